/*
 * Holds one pop-up activity entry from the pop-ups endpoint; Jackson fills img_url and ignores any
 * other JSON keys.
 */
package com.brareria.ppy.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * description: 活动弹窗
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ActivityBean implements Serializable {

    private String img_url;

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }
}
