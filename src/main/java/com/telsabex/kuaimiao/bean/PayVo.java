/*
 * Holds one record keyed by recordId with a type, a num value, content and a creation time, all
 * Strings behind plain accessors.
 */
package com.telsabex.kuaimiao.bean;

public class PayVo {

    private String recordId;
    /**
     * type is text, so no fixed set of values is enforced here.
     */
    private String type;
    /**
     * num is a String; numeric use needs parsing first.
     */
    private String num;
    private String content;
    private String create_time;

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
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
