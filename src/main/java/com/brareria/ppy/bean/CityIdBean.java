/*
 * Holds the city id that the area endpoint returns for a reported position, kept as a string.
 */
package com.brareria.ppy.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * description: 定位城市ID
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CityIdBean implements Serializable {

    private String city_id;

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }
}
