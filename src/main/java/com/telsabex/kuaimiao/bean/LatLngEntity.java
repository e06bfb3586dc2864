/*
 * An immutable longitude/latitude pair, built from comma-separated text, from two doubles, or from
 * an AMap LatLonPoint.
 */
package com.telsabex.kuaimiao.bean;

import com.amap.api.services.core.LatLonPoint;

public class LatLngEntity {

    private final double longitude;
    private final double latitude;

    /**
     * The text is read as longitude, then latitude: "120.1,30.2" gives longitude 120.1. Text
     * without a comma throws ArrayIndexOutOfBoundsException, and non-numeric parts throw
     * NumberFormatException.
     */
    public LatLngEntity(String commaText) {
        longitude = Double.parseDouble(commaText.split(",")[0]);
        latitude = Double.parseDouble(commaText.split(",")[1]);
    }

    /**
     * This constructor takes latitude first, the reverse of the text order.
     */
    public LatLngEntity(double latitude, double longitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public LatLngEntity(LatLonPoint llp) {
        this.longitude = llp.getLongitude();
        this.latitude = llp.getLatitude();
    }


    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
