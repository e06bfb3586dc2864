/*
 * Holds one entry keyed by helpId with a title and content; nothing here checks that helpId is set
 * or unique.
 */
package com.telsabex.kuaimiao.bean;

public class GuideVo {

    /**
     * helpId is a String, so id comparison needs equals, not ==.
     */
    private String helpId;
    private String title;
    private String content;

    public String getHelpId() {
        return helpId;
    }

    public void setHelpId(String helpId) {
        this.helpId = helpId;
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
}
