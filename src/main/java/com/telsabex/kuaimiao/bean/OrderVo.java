/*
 * Holds a name, intro, logo and duration, all Strings with plain accessors and no checks.
 */
package com.telsabex.kuaimiao.bean;

public class OrderVo {

    private String name;
    private String intro;
    private String logo;
    /**
     * duration is text, so its unit and format come from whoever calls setDuration; PeopleVo has a
     * String duration too.
     */
    private String duration;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
