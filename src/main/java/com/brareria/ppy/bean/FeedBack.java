/*
 * Holds one past feedback entry from the feedback list: the user's text, its creation time text,
 * attached image urls, and the reply with its time. All are strings passed through exactly as the
 * server sends them.
 */
package com.brareria.ppy.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * description: 我的反馈
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FeedBack implements Serializable {

    private String content;
    private String create_time_tran;
    // urls joined by |
    private String img_url;
    // empty = 待回复
    private String reply_content;
    private String reply_time;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreate_time_tran() {
        return create_time_tran;
    }

    public void setCreate_time_tran(String create_time_tran) {
        this.create_time_tran = create_time_tran;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    /**
     * A missing key leaves this null rather than empty, so a test for "no reply yet" has to cover
     * both cases.
     */
    public String getReply_content() {
        return reply_content;
    }

    public void setReply_content(String reply_content) {
        this.reply_content = reply_content;
    }

    public String getReply_time() {
        return reply_time;
    }

    public void setReply_time(String reply_time) {
        this.reply_time = reply_time;
    }
}
