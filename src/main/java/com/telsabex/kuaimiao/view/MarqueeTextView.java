/*
 * A ViewFlipper holding one single-line TextView per AdVo title, built by
 * setTextArraysAndClickListener. Every 3 s the next title slides up from below while the old one
 * slides out above, each move taking 0.5 s. Each title reports its own AdVo and index to the
 * listener.
 */
package com.telsabex.kuaimiao.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.telsabex.kuaimiao.bean.AdVo;

import java.util.List;

/**
 * A one-line news ticker: the titles take turns, each sliding up in place of the one before.
 */
public class MarqueeTextView extends ViewFlipper {

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(3000);
        // Offsets are fractions of the view's own height: 1 is one height below, -1 one height
        // above.
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    private static Animation slide(float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(500);
        return animation;
    }

    /**
     * Shows the titles of the contents in the given colour ("#RRGGBB") and size (sp).
     */
    public void setTextArraysAndClickListener(String textColor, int textSize, List<AdVo> contents,
                                              final MarqueeTextViewClickListener listener) {
        // Stopping and clearing first makes a second call replace the titles instead of adding to
        // them.
        stopFlipping();
        removeAllViews();
        for (int i = 0; i < contents.size(); i++) {
            final AdVo vo = contents.get(i);
            final int position = i;
            TextView textView = new TextView(getContext());
            textView.setText(vo.getTitle());
            // Color.parseColor throws IllegalArgumentException for a string it can't read.
            textView.setTextColor(Color.parseColor(textColor));
            textView.setTextSize(textSize);
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(v, vo, position);
                    }
                }
            });
            addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // A single title stays still; with none, nothing is shown.
        if (contents.size() > 1) {
            startFlipping();
        }
    }
}
