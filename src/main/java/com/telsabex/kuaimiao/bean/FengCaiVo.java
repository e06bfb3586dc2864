/*
 * Holds one entry's title, intro, cover and creation time plus several further values, every one a
 * String, behind getter and setter pairs that assign without checks.
 */
package com.telsabex.kuaimiao.bean;

public class FengCaiVo {

    private String title;
    private String intro;
    /**
     * Like items, finish, enroll and number, visit is a String rather than a number, so arithmetic
     * on it means parsing first, and Integer.parseInt throws on null or non-digit text.
     */
    private String visit;
    /**
     * Kept as text, so no time conversion happens in this class.
     */
    private String create_time;
    private String cover;
    private String items;
    private String finish;
    private String enroll;
    private String number;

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

    public String getVisit() {
        return visit;
    }

    public void setVisit(String visit) {
        this.visit = visit;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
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

    public String getFinish() {
        return finish;
    }

    public void setFinish(String finish) {
        this.finish = finish;
    }

    public String getEnroll() {
        return enroll;
    }

    public void setEnroll(String enroll) {
        this.enroll = enroll;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
