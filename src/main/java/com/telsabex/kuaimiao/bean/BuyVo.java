/*
 * A purchase request record of String fields plus one boolean, each with a getter and setter.
 * Since the class is Serializable and passed through an Intent, every field must stay a
 * serializable type; Strings and a boolean are. No serialVersionUID is declared, so the
 * serialization runtime derives one from the class structure, and both sides need the same class
 * shape. Values such as num, top_days, is_collect and is_top are text and are not parsed here.
 */
package com.telsabex.kuaimiao.bean;

import java.io.Serializable;

/**
 * 求购信息；经 Intent 传给发布页，所以可序列化
 */
public class BuyVo implements Serializable {

    private String needId;
    private String memberId;
    private String breed;
    /**
     * Quantity kept as text; a reader that needs a number parses it and handles null or empty.
     */
    private String num;
    private String specsDes;
    private String province;
    private String city;
    private String area;
    private String create_time;
    private String top_days;
    private String tel;
    private String nickName;
    private String image_head;
    private String member_type;
    private String member_grade;
    /**
     * is_collect and is_top are Strings, unlike is_select, so they are compared as text rather
     * than tested as booleans.
     */
    private String is_collect;
    private String is_top;
    /**
     * A boolean that starts false and is changed only through setIs_select.
     */
    private boolean is_select;

    public String getNeedId() {
        return needId;
    }

    public void setNeedId(String needId) {
        this.needId = needId;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getBreed() {
        return breed;
    }

    public void setBreed(String breed) {
        this.breed = breed;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getSpecsDes() {
        return specsDes;
    }

    public void setSpecsDes(String specsDes) {
        this.specsDes = specsDes;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getTop_days() {
        return top_days;
    }

    public void setTop_days(String top_days) {
        this.top_days = top_days;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getImage_head() {
        return image_head;
    }

    public void setImage_head(String image_head) {
        this.image_head = image_head;
    }

    public String getMember_type() {
        return member_type;
    }

    public void setMember_type(String member_type) {
        this.member_type = member_type;
    }

    public String getMember_grade() {
        return member_grade;
    }

    public void setMember_grade(String member_grade) {
        this.member_grade = member_grade;
    }

    public String getIs_collect() {
        return is_collect;
    }

    public void setIs_collect(String is_collect) {
        this.is_collect = is_collect;
    }

    public String getIs_top() {
        return is_top;
    }

    public void setIs_top(String is_top) {
        this.is_top = is_top;
    }

    /**
     * The getter is named is_select() rather than with a get or is prefix in front of the field
     * name.
     */
    public boolean is_select() {
        return is_select;
    }

    public void setIs_select(boolean is_select) {
        this.is_select = is_select;
    }
}
