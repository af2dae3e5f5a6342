/*
 * Holds one carousel slide, an image url and the link it points to, from the carousel endpoint,
 * whose type field picks the page; both are null when absent.
 */
package com.brareria.ppy.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * description: 轮播图
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CarouselMap implements Serializable {

    private String img_url;
    private String link;

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
