package com.brareria.ppy.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * description: 存放我的相册信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MyPhotoBean {
}
