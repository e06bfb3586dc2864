package com.telsabex.kuaimiao.bean;

public class HistoryVo {

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
