/*
 * Items of this type sit in CityVo's list; each holds its own name plus proName and cityName as
 * plain strings, all null until set.
 */
package com.telsabex.kuaimiao.bean;

public class AreaVo {

    private String name;
    private String proName;
    private String cityName;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProName() {
        return proName;
    }

    public void setProName(String proName) {
        this.proName = proName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
}
