/*
 * Scales and fades ViewPager pages by their offset from the center. Pages one or more positions
 * away sit at 0.85 scale and the minimum alpha. Pages in between grow linearly to full size and
 * opacity at position 0.
 */
package com.telsabex.kuaimiao.adapter.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ZoomPageTransformer implements ViewPager.PageTransformer {
    /**
     * Alpha used for pages one or more positions away; the default of 1 turns fading off.
     */
    private float mMinAlpha = 1F;
    private static final float MIN_SCALE = 0.85f;
    private static final float MAX_SCALE = 1f;

    public ZoomPageTransformer() {
    }

    public ZoomPageTransformer(float alpha) {
        this.mMinAlpha = alpha;
    }


    @Override
    public void transformPage(View page, float position) {
        if (position < -1) {
            page.setScaleX(MIN_SCALE);
            page.setScaleY(MIN_SCALE);
            page.setAlpha(mMinAlpha);
        } else if (position < 1) {
            // The scale runs linearly from 0.85 at position ±1 to 1 at 0; for example, position
            // 0.5 gives 0.85 + 0.5 * 0.15 = 0.925.
            float scaleX = MIN_SCALE + (1 - Math.abs(position)) * (MAX_SCALE - MIN_SCALE);
            if (position > 0) {
                // The translation is the scale value in pixels, so a right-side page shifts left
                // under one pixel and a left-side page shifts right; at exactly 0 it is left
                // untouched.
                page.setTranslationX(-scaleX);
            } else if (position < 0) {
                page.setTranslationX(scaleX);
            }
            page.setScaleY(scaleX);
            page.setScaleX(scaleX);
            // Alpha climbs from mMinAlpha to 1 at the center; with mMinAlpha 0.5, position 0.5
            // gives 0.75.
            float alpha = mMinAlpha + (1 - mMinAlpha) * (1 - Math.abs(position));
            page.setAlpha(alpha);

        } else {
            page.setScaleX(MIN_SCALE);
            page.setScaleY(MIN_SCALE);
            page.setAlpha(mMinAlpha);
        }
    }
}
