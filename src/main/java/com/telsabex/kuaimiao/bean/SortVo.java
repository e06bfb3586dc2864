/*
 * A mutable bean for a product category within a company. It holds a company string, a company key
 * id, a category id and name, a list of SortSon children, a selection flag, a letter flag and a
 * product type id.
 */
package com.telsabex.kuaimiao.bean;

import java.util.List;

public class SortVo {
    /**
     * 企业ID
     */
    private String company;
    /**
     * 企业主键ID
     */
    private int id;
    /**
     * 商品分类id
     */
    private int sid;
    /**
     * 商品分类名称
     */
    private String name;

    /**
     * The children are SortSon, not SortSonVo, and the list is stored and returned as given.
     */
    private List<SortSon> list;
    /**
     * 默认false未选中，true为选中
     */
    private boolean isChoosed;

    /**
     * 是否位字母
     */
    private boolean isF;
    /**
     * Kept apart from sid and id; nothing in this class ties the three together.
     */
    private int product_type_id;

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public boolean isF() {
        return isF;
    }

    public void setIsF(boolean f) {
        isF = f;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<SortSon> getList() {
        return list;
    }

    public void setList(List<SortSon> list) {
        this.list = list;
    }

    public boolean isChoosed() {
        return isChoosed;
    }

    public void setIsChoosed(boolean isChoosed) {
        this.isChoosed = isChoosed;
    }

    public int getProduct_type_id() {
        return product_type_id;
    }

    public void setProduct_type_id(int product_type_id) {
        this.product_type_id = product_type_id;
    }
}
