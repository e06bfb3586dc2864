/*
 * Holds one notice keyed by noticeId with a title, content and creation time, all Strings; it
 * shares noticeId, title and create_time with MsgHotVo but has content in place of intro and image
 * path.
 */
package com.telsabex.kuaimiao.bean;

public class MsgSystemVo {

    private String noticeId;
    private String title;
    private String content;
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
}
