/*
 * Generic envelope that Jackson fills from a JSON response. It holds a text code, a message, and a
 * payload typed by T, which the caller's target type has to fix.
 */
package com.brareria.ppy.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * description: 接口响应 {"code":"0","message":"...","data":...}; code "0" is success
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HttpResponse<T> implements Serializable {

    /**
     * Kept as a String, so a success check compares text such as "0" and never the number 0.
     */
    private String code;
    private String message;
    private T data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
