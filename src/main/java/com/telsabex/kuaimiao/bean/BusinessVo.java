package com.telsabex.kuaimiao.bean;

public class BusinessVo {

    private String title;
    /**
     * The only int field: it is 0 when never set, while every String field here is null until set.
     */
    private int is_sd;
    /**
     * tel, memberTel and users_tel are separate fields; nothing here keeps them in step.
     */
    private String tel;
    private String memberTel;
    private String realName;
    private String users_tel;
    private String users_name;
    private String productName;
    private String address;
    private String conts;
    private String cricle_home_name;
    /**
     * price, sum and amount are all kept as text, so any arithmetic on them needs parsing first,
     * and a null, empty or non-numeric value must be handled by the reader.
     */
    private String price;
    private String company;
    private String sum;
    private String amount;
    /**
     * A time kept as a String; its format is whatever was stored, and nothing here parses it.
     */
    private String addTime;
    /**
     * Exactly three image slots, each a separate String; a slot that was never set is null, so a
     * reader showing images checks each one.
     */
    private String imgOne;
    private String imgTwo;
    private String imgThree;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIs_sd() {
        return is_sd;
    }

    public void setIs_sd(int is_sd) {
        this.is_sd = is_sd;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getMemberTel() {
        return memberTel;
    }

    public void setMemberTel(String memberTel) {
        this.memberTel = memberTel;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getUsers_tel() {
        return users_tel;
    }

    public void setUsers_tel(String users_tel) {
        this.users_tel = users_tel;
    }

    public String getUsers_name() {
        return users_name;
    }

    public void setUsers_name(String users_name) {
        this.users_name = users_name;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getConts() {
        return conts;
    }

    public void setConts(String conts) {
        this.conts = conts;
    }

    public String getCricle_home_name() {
        return cricle_home_name;
    }

    public void setCricle_home_name(String cricle_home_name) {
        this.cricle_home_name = cricle_home_name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getSum() {
        return sum;
    }

    public void setSum(String sum) {
        this.sum = sum;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getImgOne() {
        return imgOne;
    }

    public void setImgOne(String imgOne) {
        this.imgOne = imgOne;
    }

    public String getImgTwo() {
        return imgTwo;
    }

    public void setImgTwo(String imgTwo) {
        this.imgTwo = imgTwo;
    }

    public String getImgThree() {
        return imgThree;
    }

    public void setImgThree(String imgThree) {
        this.imgThree = imgThree;
    }
}
