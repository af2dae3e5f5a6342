/*
 * Pairs a report reason's title with a sel flag for a picker. sel starts false, so a new reason
 * stays unselected until setSel(true) is called.
 */
package com.brareria.ppy.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * description: 举报原因 (local list)
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Report implements Serializable {

    private String title;
    private boolean sel;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isSel() {
        return sel;
    }

    public void setSel(boolean sel) {
        this.sel = sel;
    }
}
