/*
 * One recharge package pairing a price with a coin count, both as Strings. Parse them before any
 * arithmetic, for example Integer.parseInt on coin.
 */
package com.brareria.ppy.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * description: 皮币充值套餐
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PiBiListBean implements Serializable {

    private String price;
    // number of coins
    private String coin;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }
}
