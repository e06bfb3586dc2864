/*
 * Holds one comment with its author details and a list of SubDisVo entries; every field is set and
 * read through plain accessors with no validation. The fields user_id, name, avatar, content and
 * create_time match SubDisVo's in name and type, so the outer comment and each list entry carry
 * the same author and text shape.
 */
package com.telsabex.kuaimiao.bean;

import java.util.List;

public class DiscussVo {

    private String commentId;
    private String memberId;
    private String image_head;
    private String tel;
    private String content;
    /**
     * is_good is stored as text, not a boolean, so callers compare the string value themselves.
     */
    private String is_good;
    /**
     * create_time is a long here, unlike the String create_time of several sibling beans; unset,
     * it reads 0.
     */
    private long create_time;
    private String name;
    private String avatar;
    private int user_id;
    /**
     * Null until setList is called; the setter stores the given list reference as is.
     */
    private List<SubDisVo> list;

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getImage_head() {
        return image_head;
    }

    public void setImage_head(String image_head) {
        this.image_head = image_head;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIs_good() {
        return is_good;
    }

    public void setIs_good(String is_good) {
        this.is_good = is_good;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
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

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public List<SubDisVo> getList() {
        return list;
    }

    public void setList(List<SubDisVo> list) {
        this.list = list;
    }
}
