/*
 * Pairs a memberId with an image_head string; the same two field names appear in NearHotVo,
 * MsgHotVo, DiscussVo and SellVo.
 */
package com.telsabex.kuaimiao.bean;

public class HotVo {

    private String memberId;
    private String image_head;

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getImage_head() {
        return image_head;
    }

    public void setImage_head(String image_head) {
        this.image_head = image_head;
    }
}
