/*
 * Holds one entry of DiscussVo's list, with the author's int user_id, name and avatar, the content
 * and a long creation time.
 */
package com.telsabex.kuaimiao.bean;

public class SubDisVo {

    /**
     * An int, so an unset id reads 0; DiscussVo and NumberVo also keep user_id as an int, while
     * ShowVo keeps it as a String.
     */
    private int user_id;
    private String name;
    private String avatar;
    private String content;
    private long create_time;

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }
}
