/*
 * Holds a name, a money string and two long times, with no check that the end comes after the
 * start.
 */
package com.telsabex.kuaimiao.bean;

public class PayModel {

    private String name;
    /**
     * money is a String, so amounts are not rounded or validated here.
     */
    private String money;
    private long startTime;
    private long endTime;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
