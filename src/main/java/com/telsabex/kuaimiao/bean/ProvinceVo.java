/*
 * Adds an mCityList of CityVo to the name and code pair that CountryVo also has.
 */
package com.telsabex.kuaimiao.bean;

import java.util.List;

public class ProvinceVo {

    private String name;
    private String code;
    /**
     * Null until setmCityList; the setter keeps the passed list reference, so later changes to
     * that list show through getmCityList.
     */
    private List<CityVo> mCityList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<CityVo> getmCityList() {
        return mCityList;
    }

    public void setmCityList(List<CityVo> mCityList) {
        this.mCityList = mCityList;
    }
}
