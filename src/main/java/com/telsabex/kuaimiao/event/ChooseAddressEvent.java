package com.telsabex.kuaimiao.event;

/**
 * Address chosen as a filter of the buy hall (province, city, area).
 */
public class ChooseAddressEvent {

    public String pro;
    public String city;
    public String area;

    public ChooseAddressEvent(String pro, String city, String area) {
        this.pro = pro;
        this.city = city;
        this.area = area;
    }
}
