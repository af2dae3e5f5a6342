/*
 * Holds one 超文 article list entry from the catalog article list: its id, title and photo string.
 * The id is what the detail request sends as artic_id.
 */
package com.brareria.ppy.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * description: 超文 article list item
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ChaoWen implements Serializable {

    private String id;
    private String title;
    // urls joined by |
    private String photo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the joined string as is; splitting it on | is left to the caller.
     */
    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }
}
