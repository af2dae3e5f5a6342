/*
 * Wraps a response holding a browse list of users who viewed the current user's appointment.
 * Jackson builds the outer object, then one BrowseBean per element of the browse array. The nested
 * class is static so that Jackson can create it without an enclosing instance.
 */
package com.brareria.ppy.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * description: 看过我约会的用户 (getBrowseAppointmentUserList)
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SeeMyAppointmentBean implements Serializable {

    /**
     * Null when the key is absent and an empty list for []. Callers must check for null before
     * iterating.
     */
    private List<BrowseBean> browse;

    public List<BrowseBean> getBrowse() {
        return browse;
    }

    public void setBrowse(List<BrowseBean> browse) {
        this.browse = browse;
    }

    /**
     * one viewer
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class BrowseBean implements Serializable {

        /**
         * The same viewer fields as a SeeMeBean row, without the visit count.
         */
        private String user_id;
        private String nickname;
        private String head_img;
        private String age;
        /**
         * Reads 0 when the key is absent.
         */
        private int sex;
        /**
         * Viewing time as text in the server's format. Nothing here parses it.
         */
        private String create_time;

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
    }
}
