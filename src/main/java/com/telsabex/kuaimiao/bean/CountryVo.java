/*
 * Pairs a display name with a code string; both start null and any value, including an empty one,
 * is stored unchecked.
 */
package com.telsabex.kuaimiao.bean;

public class CountryVo {

    private String name;
    private String code;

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
}
