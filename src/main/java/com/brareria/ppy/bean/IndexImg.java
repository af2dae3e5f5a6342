/*
 * Jackson reads app_welcome_img into indexImgs and app_start_img into splashImg, and skips any
 * other keys. SystemConfig carries the same two JSON keys under their unrenamed names.
 */
package com.brareria.ppy.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * description:首页引导图与 首次加载图
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class IndexImg {

    @JsonProperty(value = "app_welcome_img")
    private String indexImgs;

    @JsonProperty(value = "app_start_img")
    private String splashImg;

    public String getSplashImg() {
        return splashImg;
    }

    public void setSplashImg(String splashImg) {
        this.splashImg = splashImg;
    }

    public String getIndexImgs() {
        return indexImgs;
    }

    public void setIndexImgs(String indexImgs) {
        this.indexImgs = indexImgs;
    }
}
