/*
 * Plain holder of six strings with getters and setters. ImageCycleView passes url to its
 * listener's displayImage to load the slide's picture, and hands the whole object to onImageClick,
 * where the other fields can pick what a tap on that slide opens.
 */
package com.telsabex.kuaimiao.view;

/**
 * One slide of an ImageCycleView: its image path and where a click on it leads.
 */
public class ADInfo {
    private String url;
    private String href_type;
    private String slideId;
    private String rentId;
    private String needId;
    private String memberId;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getHref_type() {
        return href_type;
    }

    public void setHref_type(String href_type) {
        this.href_type = href_type;
    }

    public String getSlideId() {
        return slideId;
    }

    public void setSlideId(String slideId) {
        this.slideId = slideId;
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

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }
}
