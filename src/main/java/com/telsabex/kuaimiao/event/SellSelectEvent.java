package com.telsabex.kuaimiao.event;

/**
 * Filter of the sell hall (name, address, price range, price type), posted by HomeSellHallActivity.
 */
public class SellSelectEvent {

    public String mName;
    public String mPro;
    public String mCity;
    public String mArea;
    public String mLow;
    public String mHigh;
    public String mType;

    public SellSelectEvent(String mName, String mPro, String mCity, String mArea, String mLow, String mHigh, String mType) {
        this.mName = mName;
        this.mPro = mPro;
        this.mCity = mCity;
        this.mArea = mArea;
        this.mLow = mLow;
        this.mHigh = mHigh;
        this.mType = mType;
    }
}
