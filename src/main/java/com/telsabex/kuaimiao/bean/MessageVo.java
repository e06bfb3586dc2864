/*
 * Holds message content, a text creation time and an int is_check value, each behind plain
 * accessors.
 */
package com.telsabex.kuaimiao.bean;

public class MessageVo {

    private String content;
    private String create_time;
    /**
     * An int rather than a boolean, so unset it reads 0 and any other int is stored unchecked.
     */
    private int is_check;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public int getIs_check() {
        return is_check;
    }

    public void setIs_check(int is_check) {
        this.is_check = is_check;
    }
}
