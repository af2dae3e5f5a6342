package com.brareria.ppy.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * description: 我喜欢的 (the same fields as a like-me row)
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MyLikeBean extends LikeMeBean {
}
