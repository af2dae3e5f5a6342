/*
 * Carries one integer tag read from JSON. Unknown keys are skipped, and a missing tag leaves it at
 * 0.
 */
package com.brareria.ppy.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * description: 首次标记
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Frist implements Serializable {

    private int tag;

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }
}
