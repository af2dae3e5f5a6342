/*
 * Describes a user both as the server returns it and as the cached logged-in account, so one
 * object mixes session data, profile fields and counters. Jackson maps user_id, head_img and
 * nickname onto camelCase fields through @JsonProperty, and every other field keeps its snake_case
 * key as its name. Int fields read 0 when their key is missing, and that 0 can clash with real
 * codes. No serialVersionUID is declared, so any field change alters the computed one and earlier
 * Java-serialized copies no longer load.
 */
package com.brareria.ppy.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * description: 用户信息 (login, meDetail, userDetails, 资料修改); also the cached login user
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserInfo implements Serializable {

    @JsonProperty(value = "user_id")
    private String userId;
    /**
     * Stays null when a response omits it. Replacing the cached user with a freshly parsed one
     * would drop the token unless it is copied across.
     */
    private String token;
    private String mobile;
    // md5, kept locally only
    private String password;
    /**
     * Bound to head_img for both reading and writing.
     */
    @JsonProperty(value = "head_img")
    private String headImg;
    /**
     * Bound to the all-lower-case key nickname, while the field and its accessors use nickName.
     */
    @JsonProperty(value = "nickname")
    private String nickName;
    /**
     * An int here, whereas list rows such as LikeMeBean hold age as a String.
     */
    private int age;
    // 1 男, otherwise 女
    private int sex;
    // 1 = vip
    private int is_vip;
    /**
     * vip_begin_time and vip_end_time are text bounds in the server's format. Nothing here parses
     * or compares them.
     */
    private String vip_begin_time;
    private String vip_end_time;
    // 皮币余额
    private int p_money;
    // yyyy-MM-dd
    private String date_birth;
    // 0 资料未完善, 2 已完善
    private int is_perfect;
    private int is_appointment_first;
    // 1 = 完善资料奖励了皮币
    private int is_reward;
    private String wx;
    /**
     * height and weight read 0 when absent, so 0 cannot be told apart from "not filled in".
     */
    private int height;
    private int weight;
    private String education;
    /**
     * Industry is free text here rather than an Industry object or id.
     */
    private String industry;
    private String sex_orientation;
    private String emotion_status;
    private String sign;
    private String number_no;
    /**
     * me_love_count, love_me_count and look_me_count are counters that default to 0 when missing.
     */
    private int me_love_count;
    private int love_me_count;
    private int look_me_count;
    // 相册, urls joined by |
    private String photo;
    /**
     * city_name, time_tran and distance come as display strings. distance needs parsing before any
     * numeric comparison.
     */
    private String city_name;
    private String time_tran;
    private String distance;
    // 0/2 我未喜欢, 1 我喜欢, 3 互相喜欢
    private int is_mutual_love;
    private int see_photo;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * Returns whatever was stored. Nothing in this class hashes it.
     */
    public String getPassword() {
        return password;
    }

    /**
     * Stores the value as given, so callers pass the md5 string the field is meant to hold.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    /**
     * Any value other than 1 counts as 女. That includes the 0 a missing key gives, so an unset sex
     * displays as 女.
     */
    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    /**
     * Compare with 1. A missing key gives 0, which reads as not VIP.
     */
    public int getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(int is_vip) {
        this.is_vip = is_vip;
    }

    public String getVip_begin_time() {
        return vip_begin_time;
    }

    public void setVip_begin_time(String vip_begin_time) {
        this.vip_begin_time = vip_begin_time;
    }

    public String getVip_end_time() {
        return vip_end_time;
    }

    public void setVip_end_time(String vip_end_time) {
        this.vip_end_time = vip_end_time;
    }

    /**
     * The balance as an int, whereas ledger rows in PiBiDetailBean carry amounts as Strings.
     */
    public int getP_money() {
        return p_money;
    }

    public void setP_money(int p_money) {
        this.p_money = p_money;
    }

    /**
     * Kept as text. The separate age field is not recomputed when this changes.
     */
    public String getDate_birth() {
        return date_birth;
    }

    public void setDate_birth(String date_birth) {
        this.date_birth = date_birth;
    }

    /**
     * A missing key also yields 0, so an absent value reads as 资料未完善.
     */
    public int getIs_perfect() {
        return is_perfect;
    }

    public void setIs_perfect(int is_perfect) {
        this.is_perfect = is_perfect;
    }

    public int getIs_appointment_first() {
        return is_appointment_first;
    }

    public void setIs_appointment_first(int is_appointment_first) {
        this.is_appointment_first = is_appointment_first;
    }

    public int getIs_reward() {
        return is_reward;
    }

    public void setIs_reward(int is_reward) {
        this.is_reward = is_reward;
    }

    public String getWx() {
        return wx;
    }

    public void setWx(String wx) {
        this.wx = wx;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public String getSex_orientation() {
        return sex_orientation;
    }

    public void setSex_orientation(String sex_orientation) {
        this.sex_orientation = sex_orientation;
    }

    public String getEmotion_status() {
        return emotion_status;
    }

    public void setEmotion_status(String emotion_status) {
        this.emotion_status = emotion_status;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getNumber_no() {
        return number_no;
    }

    public void setNumber_no(String number_no) {
        this.number_no = number_no;
    }

    public int getMe_love_count() {
        return me_love_count;
    }

    public void setMe_love_count(int me_love_count) {
        this.me_love_count = me_love_count;
    }

    public int getLove_me_count() {
        return love_me_count;
    }

    public void setLove_me_count(int love_me_count) {
        this.love_me_count = love_me_count;
    }

    public int getLook_me_count() {
        return look_me_count;
    }

    public void setLook_me_count(int look_me_count) {
        this.look_me_count = look_me_count;
    }

    /**
     * Returns the joined string. Split it with "\\|", because in String.split a bare "|" is a
     * regex matching the empty string and would split every character.
     */
    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getTime_tran() {
        return time_tran;
    }

    public void setTime_tran(String time_tran) {
        this.time_tran = time_tran;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    /**
     * Codes 0 and 2 both mean not liked by me. To find a like, test for 1 or 3, not for nonzero.
     */
    public int getIs_mutual_love() {
        return is_mutual_love;
    }

    public void setIs_mutual_love(int is_mutual_love) {
        this.is_mutual_love = is_mutual_love;
    }

    public int getSee_photo() {
        return see_photo;
    }

    public void setSee_photo(int see_photo) {
        this.see_photo = see_photo;
    }
}
