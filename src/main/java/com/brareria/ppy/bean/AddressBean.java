/*
 * Maps one saved appointment place from the address-list endpoint: an id, a text address, its
 * coordinates and a default flag. Jackson fills the fields through the setters and skips unknown
 * keys. The same names (id, address, default, longitude, latitude) are the form fields sent when
 * an address is saved or edited.
 */
package com.brareria.ppy.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * description: 常见泡地
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AddressBean implements Serializable {

    private String id;
    private String address;
    private double longitude;
    private double latitude;
    // 1 = default address
    @JsonProperty(value = "default")
    private int defaultX;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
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

    /**
     * Returns the value read from the JSON key "default", which cannot be a Java field name
     * because it is a keyword. A missing key reads as 0, because an int field starts at zero.
     */
    public int getDefaultX() {
        return defaultX;
    }

    public void setDefaultX(int defaultX) {
        this.defaultX = defaultX;
    }
}
