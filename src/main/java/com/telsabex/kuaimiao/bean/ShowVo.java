/*
 * Holds one post with its author's user_id, name and avatar, a title, a long creation time and a
 * list of ImageVo images, all set through plain accessors.
 */
package com.telsabex.kuaimiao.bean;

import java.util.List;

/**
 * user_id is text: ShowAdapter hands it to UserCenterActivity as the "id" extra unconverted.
 */
public class ShowVo {

    private String user_id;
    private String name;
    private String avatar;
    private String title;
    /**
     * A long, unlike the String create_time in most sibling beans, so unset it reads 0.
     */
    private long create_time;
    /**
     * Null until setList; the stored reference is the caller's list, not a copy.
     */
    private List<ImageVo> list;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public List<ImageVo> getList() {
        return list;
    }

    public void setList(List<ImageVo> list) {
        this.list = list;
    }
}
