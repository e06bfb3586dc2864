/*
 * Wraps a single name string with no checks on its value.
 */
package com.telsabex.kuaimiao.bean;

public class SortChooseVo {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
