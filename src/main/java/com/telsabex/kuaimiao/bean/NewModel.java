/*
 * Holds an int type alongside several text fields, including a text creation time, plus three
 * lists of ImageVo, LinkVo and RankVo. Every field is filled and read only through accessors, and
 * nothing here ties which lists are set to the value of type.
 */
package com.telsabex.kuaimiao.bean;

import java.util.List;

public class NewModel {

    /**
     * An int, so it reads 0 until setType is called; no range is enforced.
     */
    private int type;
    private String title;
    private String intro;
    private String cover;
    private String items;
    private String comments;
    private String create_time;
    private List<ImageVo> imgs;
    /**
     * Unlike the other two lists this field carries an m prefix, so its accessors are getmLinkList
     * and setmLinkList.
     */
    private List<LinkVo> mLinkList;
    private List<RankVo> list;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getItems() {
        return items;
    }

    public void setItems(String items) {
        this.items = items;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public List<ImageVo> getImgs() {
        return imgs;
    }

    public void setImgs(List<ImageVo> imgs) {
        this.imgs = imgs;
    }

    public List<LinkVo> getmLinkList() {
        return mLinkList;
    }

    public void setmLinkList(List<LinkVo> mLinkList) {
        this.mLinkList = mLinkList;
    }

    public List<RankVo> getList() {
        return list;
    }

    public void setList(List<RankVo> list) {
        this.list = list;
    }
}
