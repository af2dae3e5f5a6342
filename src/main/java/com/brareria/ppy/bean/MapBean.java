/*
 * Holds the text of one map marker's info window. It has no no-argument constructor, so every
 * instance starts with the content passed to the constructor, which setContent can replace.
 */
package com.brareria.ppy.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * description: 地图标记信息 (the text of a marker's info window)
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MapBean implements Serializable {

    private String content;

    public MapBean(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
