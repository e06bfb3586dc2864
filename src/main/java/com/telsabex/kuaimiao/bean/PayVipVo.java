/*
 * Holds one payment record keyed by payId with a name, price, status, order number and creation
 * time, every field a String set without checks.
 */
package com.telsabex.kuaimiao.bean;

public class PayVipVo {

    private String payId;
    private String name;
    /**
     * price is text, so arithmetic means parsing, and null or non-numeric text makes BigDecimal or
     * Double parsing throw.
     */
    private String price;
    /**
     * pay_status is a String, not an enum, so any value is accepted.
     */
    private String pay_status;
    private String order_number;
    private String create_time;

    public String getPayId() {
        return payId;
    }

    public void setPayId(String payId) {
        this.payId = payId;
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

    public String getPay_status() {
        return pay_status;
    }

    public void setPay_status(String pay_status) {
        this.pay_status = pay_status;
    }

    public String getOrder_number() {
        return order_number;
    }

    public void setOrder_number(String order_number) {
        this.order_number = order_number;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}
