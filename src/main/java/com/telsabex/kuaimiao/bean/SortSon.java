/*
 * Pairs a title with a selection flag that starts false and changes only through setIsSelect.
 */
package com.telsabex.kuaimiao.bean;

public class SortSon {

    private String title;
    private boolean isSelect;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }
}
