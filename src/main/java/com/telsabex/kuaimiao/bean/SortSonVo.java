/*
 * A serializable entry for an area under a product type, carrying a nested mAllList of the same
 * type for child entries. Equality compares product_type_id together with area_id and ignores the
 * remaining fields.
 */
package com.telsabex.kuaimiao.bean;

import java.io.Serializable;
import java.util.List;

public class SortSonVo implements Serializable {


    String area_name;
    String area_title;
    int product_type_id;//主键
    int first_product_type_id;
    int area_id;//主键

    public int getArea_id() {
        return area_id;
    }

    public void setArea_id(int area_id) {
        this.area_id = area_id;
    }

    public int getFirst_product_type_id() {
        return first_product_type_id;
    }

    public void setFirst_product_type_id(int first_product_type_id) {
        this.first_product_type_id = first_product_type_id;
    }

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public String getArea_title() {
        return area_title;
    }

    public void setArea_title(String area_title) {
        this.area_title = area_title;
    }

    public List<SortSonVo> getmAllList() {
        return mAllList;
    }

    public void setmAllList(List<SortSonVo> mAllList) {
        this.mAllList = mAllList;
    }

    public int getProduct_type_id() {
        return product_type_id;
    }

    public void setProduct_type_id(int product_type_id) {
        this.product_type_id = product_type_id;
    }

    /**
     * The child list is stored and returned as given. For serialization to succeed, the concrete
     * list and every element in it must be serializable.
     */
    List<SortSonVo> mAllList;

    /**
     * Two entries match when both ids are equal, so (3, 7) equals (3, 7) but not (3, 8); names,
     * titles and children are ignored. Any other object, including null, falls through to identity
     * comparison and is not equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof SortSonVo) {
            SortSonVo s = (SortSonVo) obj;
            return (this.product_type_id == s.getProduct_type_id()) && (this.area_id == s.getArea_id());
        }
        return super.equals(obj);
    }
}
