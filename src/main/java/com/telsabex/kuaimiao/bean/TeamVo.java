/*
 * Holds a named entry with a logo, a province, city and area location, and service, avg and member
 * values, every field a String set without checks.
 */
package com.telsabex.kuaimiao.bean;

public class TeamVo {

    private String name;
    private String logo;
    private String province;
    private String city;
    /**
     * province, city and area are independent Strings, so nothing here checks that the area lies
     * in the city or the city in the province.
     */
    private String area;
    private String service;
    /**
     * avg is text, so averaging or sorting by it needs parsing first.
     */
    private String avg;
    private String member;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getAvg() {
        return avg;
    }

    public void setAvg(String avg) {
        this.avg = avg;
    }

    public String getMember() {
        return member;
    }

    public void setMember(String member) {
        this.member = member;
    }
}
