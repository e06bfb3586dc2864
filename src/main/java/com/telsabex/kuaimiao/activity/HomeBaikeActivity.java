package com.telsabex.kuaimiao.activity;

/**
 * 百科: the same news list as HomeZiXunActivity, for the "styleId" its caller passes (2).
 */
public class HomeBaikeActivity extends HomeZiXunActivity {

    @Override
    protected String getTitleText() {
        return "百科";
    }
}
