/*
 * Holds one message or letter-template row from the comment-list and template-list endpoints: an
 * id, its text and a default flag read from the JSON key is_default. The add and edit requests
 * send that flag as default instead.
 */
package com.brareria.ppy.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * description: 留言 / 信件模板
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AppointmentMsgBean implements Serializable {

    private String id;
    private String content;
    // 1 = default
    @JsonProperty(value = "is_default")
    private int isDefault;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }
}
