/*
 * Holds a signed location's name, address and coordinates; getLocation builds a new Baidu LatLng
 * from latitude and longitude on each call.
 */
package com.fenvoza.crm.model;

import com.baidu.mapapi.model.LatLng;

import java.io.Serializable;

public class SignResultBean implements Serializable {
    public String name;
    public String address;
    public double latitude;
    public double longitude;

    public LatLng getLocation(){
        return new LatLng(latitude,longitude);
    }
}
