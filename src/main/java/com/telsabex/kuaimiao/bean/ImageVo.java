/*
 * Holds an int id, which reads 0 until set, and a filepath string; NewModel and ShowVo keep lists
 * of it.
 */
package com.telsabex.kuaimiao.bean;

public class ImageVo {

    private int id;
    private String filepath;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }
}
