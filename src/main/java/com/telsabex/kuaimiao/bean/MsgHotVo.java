/*
 * Holds a notice keyed by noticeId with a title, intro, image path and text creation time, plus
 * three further id strings; every field is a String that starts null and is set without checks.
 */
package com.telsabex.kuaimiao.bean;

public class MsgHotVo {

    private String noticeId;
    private String title;
    private String intro;
    private String image_path;
    private String memberId;
    /**
     * rentId has the same name as SellVo's rentId field, and memberId matches the field in HotVo,
     * NearHotVo and SellVo.
     */
    private String rentId;
    private String needId;
    /**
     * Text, not a long, so ordering by time needs parsing first.
     */
    private String create_time;

    public String getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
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

    public String getImage_path() {
        return image_path;
    }

    public void setImage_path(String image_path) {
        this.image_path = image_path;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getRentId() {
        return rentId;
    }

    public void setRentId(String rentId) {
        this.rentId = rentId;
    }

    public String getNeedId() {
        return needId;
    }

    public void setNeedId(String needId) {
        this.needId = needId;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}
