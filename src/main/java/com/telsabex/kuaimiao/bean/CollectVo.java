/*
 * A plain record of nine String fields, each with a getter and setter and null until set. number,
 * enroll, lat and lng are text even where they hold numbers, so a reader parses them and handles
 * null or non-numeric values before counting or placing anything on a map.
 */
package com.telsabex.kuaimiao.bean;

public class CollectVo {

    private String title;
    private String items;
    private String create_time;
    private String number;
    private String enroll;
    /**
     * lat and lng are separate Strings; a reader must have both set and numeric before using them
     * as a position.
     */
    private String lat;
    private String lng;
    private String address;
    private String cover;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getItems() {
        return items;
    }

    public void setItems(String items) {
        this.items = items;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getEnroll() {
        return enroll;
    }

    public void setEnroll(String enroll) {
        this.enroll = enroll;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }
}
