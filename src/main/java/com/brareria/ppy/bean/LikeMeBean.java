/*
 * Models one row in the list of users who liked the current user: an id, nickname, avatar, age,
 * sex, a create_time string and a mutual flag. Age arrives as text while sex is an int. Any
 * missing int reads as 0. MyLikeBean extends this class, so any field added here appears in those
 * rows too.
 */
package com.brareria.ppy.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * description: 喜欢我的
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LikeMeBean implements Serializable {

    private String user_id;
    private String nickname;
    private String head_img;
    private String age;
    /**
     * Reads 0 when the key is absent.
     */
    private int sex;
    private String create_time;
    // 1 = mutual
    private int is_mutual_love;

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
     * Returns the raw flag. Compare it with 1 rather than testing for nonzero, since only 1 is
     * given a meaning.
     */
    public int getIs_mutual_love() {
        return is_mutual_love;
    }

    public void setIs_mutual_love(int is_mutual_love) {
        this.is_mutual_love = is_mutual_love;
    }
}
