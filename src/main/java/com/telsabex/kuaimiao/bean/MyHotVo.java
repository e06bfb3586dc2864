/*
 * A mutable bean for one notice entry. It holds the ids of the notice, its member, and its rent
 * and need records, along with a title, intro, image path, creation time, and view and call
 * counts. Every value is a string with plain getters and setters.
 */
package com.telsabex.kuaimiao.bean;

public class MyHotVo {

    /**
     * The fields are package-private, so code in this package can read and write them without
     * going through the accessors.
     */
    String noticeId;
    String title;
    String intro;
    String memberId;
    String image_path;
    /**
     * rentId and needId are independent strings; nothing here requires either one to be set.
     */
    String rentId;
    String needId;
    String create_time;
    /**
     * looks and calls are counts stored as text, so callers must parse them before doing
     * arithmetic.
     */
    String looks;
    String calls;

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

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getImage_path() {
        return image_path;
    }

    public void setImage_path(String image_path) {
        this.image_path = image_path;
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

    public String getLooks() {
        return looks;
    }

    public void setLooks(String looks) {
        this.looks = looks;
    }

    public String getCalls() {
        return calls;
    }

    public void setCalls(String calls) {
        this.calls = calls;
    }
}
