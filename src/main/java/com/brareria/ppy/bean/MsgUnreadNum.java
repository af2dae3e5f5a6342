/*
 * Wraps the unread letter count from one response. A missing number key leaves 0, which looks the
 * same as having no unread letters.
 */
package com.brareria.ppy.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * description: 未读信件数
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MsgUnreadNum implements Serializable {

    private int number;

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
