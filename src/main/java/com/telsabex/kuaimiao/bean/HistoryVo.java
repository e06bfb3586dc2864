package com.telsabex.kuaimiao.bean;

public class HistoryVo {

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public boolean equals(Object obj) {
        // Equal when the searched text is the same, so a repeated search is kept once.
        if (obj instanceof HistoryVo) {
            return content == null ? ((HistoryVo) obj).content == null : content.equals(((HistoryVo) obj).content);
        }
        return false;
    }
}
