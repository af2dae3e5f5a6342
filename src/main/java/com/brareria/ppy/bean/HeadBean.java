/*
 * Holds the image string from a head-picture upload response. Jackson skips any other keys, and a
 * missing image stays null.
 */
package com.brareria.ppy.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * description: 上传头像结果
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HeadBean implements Serializable {

    // url
    private String image;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
