/*
 * Holds a name, a type and content, all Strings; VipVo keeps a list of these as its list field.
 */
package com.telsabex.kuaimiao.bean;

public class VipContentVo {

    private String name;
    /**
     * type is free text; no set of values is enforced.
     */
    private String type;
    private String content;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
