/*
 * Holds one entry of the city list returned when the area endpoint is called with no fields.
 * Entries form a tree: parentId points at another entry's cityId, and 0 marks the top level.
 * initials and pinyin are carried as plain strings with no processing here.
 */
package com.brareria.ppy.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * description: 城市 (parentId 0 = top level)
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class City implements Serializable {

    /**
     * An int, so a missing key also reads as 0 and makes the entry look top-level.
     */
    private int parentId;
    private int cityId;
    private String cityName;
    private String initials;
    private String pinyin;

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getInitials() {
        return initials;
    }

    public void setInitials(String initials) {
        this.initials = initials;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }
}
