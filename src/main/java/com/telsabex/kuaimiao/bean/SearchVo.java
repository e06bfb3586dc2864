/*
 * Holds one search entry as a single name string with plain accessors.
 */
package com.telsabex.kuaimiao.bean;

/**
 * 搜索记录实体
 */

public class SearchVo {

    String name;


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


}
