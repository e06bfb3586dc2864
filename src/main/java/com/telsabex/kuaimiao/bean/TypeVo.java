/*
 * Wraps a single title string, stored and returned unchanged.
 */
package com.telsabex.kuaimiao.bean;

public class TypeVo {

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
