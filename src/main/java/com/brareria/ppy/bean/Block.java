/*
 * Maps one blacklist row to Java names through @JsonProperty: user_id becomes userId, head_img
 * becomes headimg and create_time becomes date, so the JSON keys stay fixed while the Java names
 * differ. The sel flag has no mapping annotation, so it starts false unless the response carries a
 * sel key. Removing users sends their ids joined by |.
 */
package com.brareria.ppy.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * description: 黑名单
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Block implements Serializable {

    @JsonProperty(value = "user_id")
    private String userId;
    @JsonProperty(value = "nickname")
    private String nickName;
    @JsonProperty(value = "head_img")
    private String headimg;
    @JsonProperty(value = "create_time")
    private String date;
    // selected in the list (client side)
    private boolean sel;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isSel() {
        return sel;
    }

    public void setSel(boolean sel) {
        this.sel = sel;
    }
}
