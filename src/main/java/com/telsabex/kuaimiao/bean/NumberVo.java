/*
 * Holds an avatar string and an int user_id, which reads 0 until set; the same pair appears in
 * DiscussVo and SubDisVo.
 */
package com.telsabex.kuaimiao.bean;

public class NumberVo {

    private String avatar;
    private int user_id;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }
}
