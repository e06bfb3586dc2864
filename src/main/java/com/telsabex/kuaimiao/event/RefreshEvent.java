package com.telsabex.kuaimiao.event;

/**
 * Posted by MainActivity when a tab is chosen; code is the tab's FRAGMENT_* constant.
 */
public class RefreshEvent {

    public int code;

    public RefreshEvent(int code) {
        this.code = code;
    }
}
