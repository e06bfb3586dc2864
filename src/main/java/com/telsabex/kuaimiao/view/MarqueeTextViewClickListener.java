package com.telsabex.kuaimiao.view;

import android.view.View;

import com.telsabex.kuaimiao.bean.AdVo;

/**
 * Told which title of a MarqueeTextView was clicked.
 */
public interface MarqueeTextViewClickListener extends View.OnClickListener {

    void onClick(View textView, AdVo text, int position);
}
