/*
 * Stores a title, items, a creation time and a number, all as Strings that start null and are
 * replaced wholesale by each setter.
 */
package com.telsabex.kuaimiao.bean;

public class GongyiVo {

    private String title;
    private String items;
    private String create_time;
    /**
     * Text, not an int, so an empty or non-digit value is accepted as given.
     */
    private String number;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getItems() {
        return items;
    }

    public void setItems(String items) {
        this.items = items;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
