package com.brareria.ppy.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * description: 支付下单结果
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PayInfo implements Serializable {

    // alipay order string, or the wechat pay params as a JSON string
    private String payInfo;

    /**
     * The format depends on the pay channel, so the caller must know which channel placed the
     * order.
     */
    public String getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(String payInfo) {
        this.payInfo = payInfo;
    }
}
