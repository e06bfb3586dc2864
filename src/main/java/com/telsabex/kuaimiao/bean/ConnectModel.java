/*
 * Carries a worker string, a numeric time and content text through getter and setter pairs with no
 * checks.
 */
package com.telsabex.kuaimiao.bean;

public class ConnectModel {

    private String worker;
    /**
     * A long, so an unset time reads 0, not null.
     */
    private long time;
    private String content;

    public String getWorker() {
        return worker;
    }

    public void setWorker(String worker) {
        this.worker = worker;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
