/*
 * Serializable holder for one spec option: an id, a name, a type, low and high bounds kept as
 * strings, and a selection flag.
 */
package com.telsabex.kuaimiao.bean;

import java.io.Serializable;

//成品和饲料种类
public class BreedTypeVo implements Serializable{

    String specsId;
    String specs_name;
    /**
     * The selection state starts false and is serialized with the other fields, since it is not
     * transient.
     */
    boolean b_select;

    String specs_type;
    /**
     * low and high are raw strings; nothing here parses them or checks that low is below high.
     */
    String low;
    String high;

    public String getSpecsId() {
        return specsId;
    }

    public void setSpecsId(String specsId) {
        this.specsId = specsId;
    }

    public String getSpecs_name() {
        return specs_name;
    }

    public void setSpecs_name(String specs_name) {
        this.specs_name = specs_name;
    }

    public boolean isB_select() {
        return b_select;
    }

    public String getSpecs_type() {
        return specs_type;
    }

    public void setSpecs_type(String specs_type) {
        this.specs_type = specs_type;
    }

    public void setB_select(boolean b_select) {
        this.b_select = b_select;
    }

    public String getLow() {
        return low;
    }

    public void setLow(String low) {
        this.low = low;
    }

    public String getHigh() {
        return high;
    }

    public void setHigh(String high) {
        this.high = high;
    }
}
