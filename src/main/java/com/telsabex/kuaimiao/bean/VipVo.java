/*
 * Holds one entry keyed by typeId with a name, a text price, an image path and a list of
 * VipContentVo items, all through plain accessors.
 */
package com.telsabex.kuaimiao.bean;

import java.util.List;

public class VipVo {

    private String typeId;
    private String name;
    /**
     * price is a String, so arithmetic on it needs parsing first.
     */
    private String price;
    private String image_path;
    /**
     * Null until setList is called; the setter keeps the caller's list reference.
     */
    private List<VipContentVo> list;

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getImage_path() {
        return image_path;
    }

    public void setImage_path(String image_path) {
        this.image_path = image_path;
    }

    public List<VipContentVo> getList() {
        return list;
    }

    public void setList(List<VipContentVo> list) {
        this.list = list;
    }
}
