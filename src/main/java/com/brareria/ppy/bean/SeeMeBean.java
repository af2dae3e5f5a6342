/*
 * Models one row in the list of users who viewed the current user: the viewer's id, nickname,
 * avatar, age and sex, plus a time and a visit count. Sex is the only int and reads 0 when
 * missing. Age and the count arrive as text.
 */
package com.brareria.ppy.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * description: 看过我的
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SeeMeBean implements Serializable {

    private String user_id;
    private String nickname;
    private String head_img;
    private String age;
    /**
     * Reads 0 when the key is absent.
     */
    private int sex;
    // last visit
    private String create_time;
    // visits
    private String look_number;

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

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    /**
     * Returned as text. Parse it before sorting or summing, because as strings "10" sorts before
     * "9".
     */
    public String getLook_number() {
        return look_number;
    }

    public void setLook_number(String look_number) {
        this.look_number = look_number;
    }
}
