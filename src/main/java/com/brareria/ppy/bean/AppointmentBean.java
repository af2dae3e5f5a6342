/*
 * Carries one appointment as the nearby-list, my-appointment-list and detail endpoints return it:
 * who posted it and who accepted it, its status, place and time, the poster's profile details,
 * contact details for both sides, and a nested view record. Jackson builds it through the setters
 * and ignores unknown keys; the nested Browse and Item classes do the same for the view count and
 * the viewer avatars. Codes such as status and sex arrive as ints, while ids, age and timestamps
 * stay strings exactly as sent.
 */
package com.brareria.ppy.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * description: 约会(泡条) list item and detail
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AppointmentBean implements Serializable {

    /**
     * Sent back as appointment_id to the detail, accept, cancel, breach and sign-in calls.
     */
    private String id;
    // 发布者
    private String user_id;
    // 接受者
    private String user_id_to;
    // 0 待接受 1 待签到 2 签到中 3 成功 4 超时 5 取消 6 签到超时 7 违约
    private int status;
    /**
     * Display text sent alongside the numeric status; callers compare the int code, not this text.
     */
    private String status_content;
    /**
     * Like every int here, it stays 0 when the key is missing, so a 0 cannot be told apart from an
     * absent value.
     */
    private int from_status;
    private int to_status;
    private String appointment_address;
    /**
     * Date and time also arrive combined in appointment_datetime; all three are raw strings and
     * nothing here parses them.
     */
    private String appointment_date;
    private String appointment_time;
    private String appointment_message;
    private String appointment_datetime;
    /**
     * The server's current time, sent with the record and kept as a string; this class does no
     * conversion.
     */
    private String now_timestamp;
    /**
     * Place coordinates as doubles; each reads 0.0 when its key is missing.
     */
    private double longitude;
    private double latitude;
    private String head_img;
    /**
     * Second avatar url, sharing the to_ prefix with user_id_to, to_wx and to_phone.
     */
    private String to_head_img;
    private String nickname;
    /**
     * Kept as a String, so whatever text the server sends is shown without conversion.
     */
    private String age;
    /**
     * Same kind of sex code that the nearby-list request sends as a filter.
     */
    private int sex;
    /**
     * Read as an int flag rather than a boolean, matching the JSON number.
     */
    private int is_vip;
    private String from_wx;
    private String from_phone;
    private String to_wx;
    private String to_phone;
    // 浏览记录
    private Browse browse;

    public String getId() {
        return id;
    }

    /**
     * Setters like this one are what Jackson calls while reading the response; the bean relies on
     * the default constructor.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_id_to() {
        return user_id_to;
    }

    public void setUser_id_to(String user_id_to) {
        this.user_id_to = user_id_to;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatus_content() {
        return status_content;
    }

    public void setStatus_content(String status_content) {
        this.status_content = status_content;
    }

    public int getFrom_status() {
        return from_status;
    }

    public void setFrom_status(int from_status) {
        this.from_status = from_status;
    }

    public int getTo_status() {
        return to_status;
    }

    public void setTo_status(int to_status) {
        this.to_status = to_status;
    }

    public String getAppointment_address() {
        return appointment_address;
    }

    public void setAppointment_address(String appointment_address) {
        this.appointment_address = appointment_address;
    }

    public String getAppointment_date() {
        return appointment_date;
    }

    public void setAppointment_date(String appointment_date) {
        this.appointment_date = appointment_date;
    }

    public String getAppointment_time() {
        return appointment_time;
    }

    public void setAppointment_time(String appointment_time) {
        this.appointment_time = appointment_time;
    }

    public String getAppointment_message() {
        return appointment_message;
    }

    public void setAppointment_message(String appointment_message) {
        this.appointment_message = appointment_message;
    }

    public String getAppointment_datetime() {
        return appointment_datetime;
    }

    public void setAppointment_datetime(String appointment_datetime) {
        this.appointment_datetime = appointment_datetime;
    }

    public String getNow_timestamp() {
        return now_timestamp;
    }

    public void setNow_timestamp(String now_timestamp) {
        this.now_timestamp = now_timestamp;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getHead_img() {
        return head_img;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public String getTo_head_img() {
        return to_head_img;
    }

    public void setTo_head_img(String to_head_img) {
        this.to_head_img = to_head_img;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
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

    public int getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(int is_vip) {
        this.is_vip = is_vip;
    }

    public String getFrom_wx() {
        return from_wx;
    }

    public void setFrom_wx(String from_wx) {
        this.from_wx = from_wx;
    }

    public String getFrom_phone() {
        return from_phone;
    }

    public void setFrom_phone(String from_phone) {
        this.from_phone = from_phone;
    }

    public String getTo_wx() {
        return to_wx;
    }

    public void setTo_wx(String to_wx) {
        this.to_wx = to_wx;
    }

    public String getTo_phone() {
        return to_phone;
    }

    public void setTo_phone(String to_phone) {
        this.to_phone = to_phone;
    }

    /**
     * Returns null when the record has no browse key, so callers check it before reading the count
     * or the list.
     */
    public Browse getBrowse() {
        return browse;
    }

    public void setBrowse(Browse browse) {
        this.browse = browse;
    }

    /**
     * 浏览记录: count and the latest viewers
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Browse implements Serializable {

        /**
         * A string kept apart from list, so the displayed count does not depend on how many Item
         * entries arrive.
         */
        private String record_count;
        /**
         * Null when the key is missing; each Item carries only an avatar url.
         */
        private List<Item> list;

        public String getRecord_count() {
            return record_count;
        }

        public void setRecord_count(String record_count) {
            this.record_count = record_count;
        }

        public List<Item> getList() {
            return list;
        }

        public void setList(List<Item> list) {
            this.list = list;
        }

        /**
         * one viewer
         */
        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class Item implements Serializable {

            private String head_img;

            public String getHead_img() {
                return head_img;
            }

            public void setHead_img(String head_img) {
                this.head_img = head_img;
            }
        }
    }
}
