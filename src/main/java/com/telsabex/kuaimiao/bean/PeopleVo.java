/*
 * Holds a person entry with an int id, a name, an avatar and two text values, add_time and
 * duration.
 */
package com.telsabex.kuaimiao.bean;

public class PeopleVo {

    /**
     * An int, so an unset id reads 0 and cannot be told apart from a real id of 0.
     */
    private int id;
    private String name;
    private String avatar;
    private String add_time;
    private String duration;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
