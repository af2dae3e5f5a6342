/*
 * Models one private letter, whether it shows in a received or sent list or in a detail view.
 * Because of that, the class carries the union of those responses' fields. Jackson sets only the
 * keys a response contains and skips unknown ones. Fields a given response lacks stay null, or 0
 * for the int fields.
 */
package com.brareria.ppy.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * description: 私信 (收到/发出的信件, 信件详情)
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MsgBean implements Serializable {

    /**
     * Letter id, kept as text exactly as sent.
     */
    private String id;
    // the other party
    private String user_id;
    private String nickname;
    private String head_img;
    private String age;
    /**
     * Reads 0 when the key is absent.
     */
    private int sex;
    // 1 = read
    private int is_read;
    private String create_time;
    /**
     * Unlike user_id, these two name both ends of the letter by id.
     */
    private String user_id_from;
    private String user_id_to;
    /**
     * wx, qq and phone are contact strings that stay null when a response omits them.
     */
    private String wx;
    private String qq;
    private String phone;
    /**
     * Letter body text, null in responses that don't include it.
     */
    private String content;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHead_img() {
        return head_img;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    /**
     * Compare with 1. Any other value counts as unread, including the 0 a missing key gives.
     */
    public int getIs_read() {
        return is_read;
    }

    public void setIs_read(int is_read) {
        this.is_read = is_read;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getUser_id_from() {
        return user_id_from;
    }

    public void setUser_id_from(String user_id_from) {
        this.user_id_from = user_id_from;
    }

    public String getUser_id_to() {
        return user_id_to;
    }

    public void setUser_id_to(String user_id_to) {
        this.user_id_to = user_id_to;
    }

    public String getWx() {
        return wx;
    }

    public void setWx(String wx) {
        this.wx = wx;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
