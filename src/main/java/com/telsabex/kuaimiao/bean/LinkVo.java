/*
 * Wraps a single url string; NewModel keeps a list of these.
 */
package com.telsabex.kuaimiao.bean;

public class LinkVo {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
