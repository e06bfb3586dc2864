/*
 * Holds one member entry with identity, contact, grade, location and flag fields, every one kept
 * as a String behind getter and setter pairs with no logic. Its memberId, tel, nickName,
 * image_head, member_type, member_grade, grade_img, province, city, is_top and looks fields have
 * the same names and String types as SellVo's member fields.
 */
package com.telsabex.kuaimiao.bean;

public class NearHotVo {

    private String memberId;
    private String tel;
    private String nickName;
    private String image_head;
    private String member_type;
    /**
     * member_grade and grade_img are separate fields, so nothing here keeps the image in step with
     * the grade.
     */
    private String member_grade;
    private String grade_img;
    private String looks;
    private String breeds;
    private String province;
    private String city;
    /**
     * is_top and is_hot are Strings, not booleans, so callers decide which text counts as set; an
     * unset flag is null, not false.
     */
    private String is_top;
    private String is_hot;
    /**
     * distance is text, so sorting by it as a number needs parsing, and Double.parseDouble throws
     * on null or non-numeric text.
     */
    private String distance;

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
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

    public String getGrade_img() {
        return grade_img;
    }

    public void setGrade_img(String grade_img) {
        this.grade_img = grade_img;
    }

    public String getLooks() {
        return looks;
    }

    public void setLooks(String looks) {
        this.looks = looks;
    }

    public String getBreeds() {
        return breeds;
    }

    public void setBreeds(String breeds) {
        this.breeds = breeds;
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

    public String getIs_top() {
        return is_top;
    }

    public void setIs_top(String is_top) {
        this.is_top = is_top;
    }

    public String getIs_hot() {
        return is_hot;
    }

    public void setIs_hot(String is_hot) {
        this.is_hot = is_hot;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }
}
