/*
 * Wraps a single float ValueAnimator. setValueAnimator must be called first, because every other
 * method dereferences the animator and throws NullPointerException before it exists. Calling it
 * again replaces the animator and drops the listeners added to the old one. Listeners therefore go
 * after setValueAnimator and before startAnimator.
 */
package com.telsabex.kuaimiao.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

/**
 * A float running from one value to another over a time, e.g. the window alpha behind a popup.
 */
public class AnimUtil {

    private ValueAnimator valueAnimator;

    public void setValueAnimator(float from, float to, long duration) {
        valueAnimator = ValueAnimator.ofFloat(from, to);
        valueAnimator.setDuration(duration);
    }

    public void addUpdateListener(final UpdateListener updateListener) {
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // ofFloat yields boxed Float values, which are unboxed here. For example, from 1
                // to 0.5 over 300 ms reports values falling from 1.0 to 0.5.
                updateListener.progress((Float) animation.getAnimatedValue());
            }
        });
    }

    public void addEndListner(final EndListener endListener) {
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Android also calls onAnimationEnd after a cancel, so this listener runs for a
                // cancelled animation too.
                endListener.endUpdate(animation);
            }
        });
    }

    public void startAnimator() {
        valueAnimator.start();
    }

    public interface UpdateListener {
        void progress(float progress);
    }

    public interface EndListener {
        void endUpdate(Animator animator);
    }
}
