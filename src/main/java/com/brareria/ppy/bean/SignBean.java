/*
 * Holds the text of one system-suggested signature. content stays null if the item lacks it.
 */
package com.brareria.ppy.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * description: 系统推荐的个性签名
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SignBean implements Serializable {

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
