/*
 * A plain data record of seven String fields, each with a getter and setter. price, price_type,
 * type, create_time and status are all stored as text, so a reader that needs a number, a date or
 * a code to compare must parse it first and handle a null or empty value. Nothing here checks or
 * converts any field.
 */
package com.telsabex.kuaimiao.bean;

public class BlackVo {

    private String breed;
    private String price;
    private String price_type;
    private String nickName;
    private String type;
    private String create_time;
    private String status;

    public String getBreed() {
        return breed;
    }

    public void setBreed(String breed) {
        this.breed = breed;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPrice_type() {
        return price_type;
    }

    public void setPrice_type(String price_type) {
        this.price_type = price_type;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
