/*
 * Stand-in for the AMap location fix (no registry serves it): error code 0 means a valid fix; see
 * AMapLocationClient for where the values come from.
 */
package com.amap.api.location;

public class AMapLocation {

    int errorCode;
    String errorInfo = "";
    double latitude;
    double longitude;
    String city = "";
    String district = "";
    String street = "";
    String streetNum = "";
    String address = "";

    AMapLocation() {
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNum() {
        return streetNum;
    }

    public String getAddress() {
        return address;
    }
}
