/*
 * Plain holder of four public share strings, set and read directly.
 */
package com.brareria.ppy.bean;

/**
 * description: 存放分享信息
 */

public class ShareInfoBean {
    public String share_title;
    public String share_intr;
    public String share_url;
    public String share_img;
}
