/*
 * Holds the article detail response: title, html body, a goods series id and a list of related
 * articles. Jackson fills it, and the nested ChaosBean entries, through setters and skips unknown
 * keys. Related entries carry the same id, title and photo trio as ChaoWen, so a tapped one can
 * start a new detail request with its id.
 */
package com.brareria.ppy.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * description: 超文 article detail
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ChaoWenDetail implements Serializable {

    private String title;
    // html
    private String content;
    /**
     * Kept as an opaque string; nothing in this class reads it.
     */
    private String goods_series_id;
    // related articles
    private List<ChaosBean> chaos;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getGoods_series_id() {
        return goods_series_id;
    }

    public void setGoods_series_id(String goods_series_id) {
        this.goods_series_id = goods_series_id;
    }

    /**
     * Null when the response has no chaos key; an empty array gives an empty list.
     */
    public List<ChaosBean> getChaos() {
        return chaos;
    }

    public void setChaos(List<ChaosBean> chaos) {
        this.chaos = chaos;
    }

    /**
     * related article
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ChaosBean implements Serializable {

        private String id;
        private String title;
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

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }
    }
}
