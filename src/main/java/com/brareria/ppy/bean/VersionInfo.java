/*
 * Jackson maps the update payload's new_version, type, url and info keys onto four string fields
 * with shorter names and ignores any other keys. Every field is plain text with no parsing or
 * checks, so an absent key leaves null.
 */
package com.brareria.ppy.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * description: 版本更新实体类
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VersionInfo {

    @JsonProperty(value = "new_version")
    private String newversion;//最新的版本号

    @JsonProperty(value = "type")
    private String updtype; //升级的类型

    @JsonProperty(value = "url")
    private String updurl;  //更新下载的链接

    @JsonProperty(value = "info")
    private String updinfo; //更新的相关信息

    public String getNewversion() {
        return newversion;
    }

    public void setNewversion(String newversion) {
        this.newversion = newversion;
    }

    /**
     * The type value is kept as raw text, and nothing here compares it or gives it meaning.
     */
    public String getUpdtype() {
        return updtype;
    }

    public void setUpdtype(String updtype) {
        this.updtype = updtype;
    }

    public String getUpdurl() {
        return updurl;
    }

    public void setUpdurl(String updurl) {
        this.updurl = updurl;
    }

    public String getUpdinfo() {
        return updinfo;
    }

    public void setUpdinfo(String updinfo) {
        this.updinfo = updinfo;
    }

}
