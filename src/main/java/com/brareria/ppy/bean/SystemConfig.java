/*
 * Jackson fills these fields by matching JSON keys to the snake_case property names taken from the
 * getters and setters. For example, app_start_img binds through getApp_start_img and
 * setApp_start_img, and unknown keys are dropped. AMTApplication caches one instance and loads it
 * from SystemConfigStore when unset.
 */
package com.brareria.ppy.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * description:存放系统配置信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SystemConfig {

    private String app_start_img; //启动图
    private String app_welcome_img;
    private String write_private_letter;

    /**
     * vip月费
     */
    private String vip_month;
    /**
     * vip季费
     */
    private String vip_season;
    /**
     * vip年费
     */
    private String vip_year;

    public String getWrite_private_letter() {
        return write_private_letter;
    }

    public void setWrite_private_letter(String write_private_letter) {
        this.write_private_letter = write_private_letter;
    }

    public String getApp_start_img() {
        return app_start_img;
    }

    public void setApp_start_img(String app_start_img) {
        this.app_start_img = app_start_img;
    }

    public String getApp_welcome_img() {
        return app_welcome_img;
    }

    public void setApp_welcome_img(String app_welcome_img) {
        this.app_welcome_img = app_welcome_img;
    }

    /**
     * The three VIP fees stay as strings exactly as received, so a caller doing arithmetic must
     * parse them and handle null or non-numeric text.
     */
    public String getVip_month() {
        return vip_month;
    }

    public void setVip_month(String vip_month) {
        this.vip_month = vip_month;
    }

    public String getVip_season() {
        return vip_season;
    }

    public void setVip_season(String vip_season) {
        this.vip_season = vip_season;
    }

    public String getVip_year() {
        return vip_year;
    }

    public void setVip_year(String vip_year) {
        this.vip_year = vip_year;
    }
}
