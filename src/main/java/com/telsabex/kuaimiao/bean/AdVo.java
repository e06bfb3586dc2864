/*
 * A plain data holder with one String and one int field, read and written only through its getters
 * and setters.
 */
package com.telsabex.kuaimiao.bean;

/**
 * 首页滚动资讯：标题和资讯ID（type 存的是 newsId）
 */
public class AdVo {

    private String title;
    private int type;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
