/*
 * Holds a name and code together with its proName and a nested list of AreaVo items, so one object
 * carries a whole two-level group.
 */
package com.telsabex.kuaimiao.bean;

import java.util.List;

public class CityVo {

    private String name;
    private String code;
    private String proName;
    /**
     * Null until setList is called; the getter returns the stored list itself, so changes a reader
     * makes to it show in this object.
     */
    private List<AreaVo> list;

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

    public String getProName() {
        return proName;
    }

    public void setProName(String proName) {
        this.proName = proName;
    }

    public List<AreaVo> getList() {
        return list;
    }

    public void setList(List<AreaVo> list) {
        this.list = list;
    }
}
