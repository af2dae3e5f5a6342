/*
 * Describes one industry entry by id, parent id and name. It also carries a client-side sel flag
 * for a picker.
 */
package com.brareria.ppy.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * description: 行业 (bundled asset "industry"; parentId 0 = top level)
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Industry implements Serializable {

    /**
     * Entries link upward when a parentId equals another entry's industryId.
     */
    private int industryId;
    private int parentId;
    private String name;
    // selected in the picker (client side)
    private boolean sel;

    public int getIndustryId() {
        return industryId;
    }

    public void setIndustryId(int industryId) {
        this.industryId = industryId;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSel() {
        return sel;
    }

    /**
     * Jackson sets this only if the JSON has a sel key. Otherwise it starts false, so a freshly
     * parsed entry is unselected.
     */
    public void setSel(boolean sel) {
        this.sel = sel;
    }
}
