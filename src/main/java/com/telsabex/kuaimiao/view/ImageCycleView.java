/*
 * A FrameLayout holding a ViewPager with one page per ADInfo and a row of dots over its bottom
 * centre. setImageResources copies the list, rebuilds the dots and the adapter, and starts the
 * timer; mCycle then moves one page forward every 3 s and wraps back to the first. A finger going
 * down stops the timer and lifting it restarts the full delay; the timer also starts on attach and
 * stops on detach. The listener is needed before pages are created, since each page asks it to
 * load its image and reports taps to it.
 */
package com.telsabex.kuaimiao.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telsabex.kuaimiao.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner: slides that turn by themselves every few seconds (and by a swipe), with a dot for
 * each slide. The listener loads each slide's image and is told of clicks.
 */
public class ImageCycleView extends FrameLayout {
    private static final long CYCLE_DELAY = 3000;
    private ViewPager mViewPager;
    private LinearLayout mDots;
    /**
     * Starts empty, so the timer and adapter do nothing until setImageResources is called.
     */
    private List<ADInfo> mInfos = new ArrayList<>();
    private ImageCycleViewListener mListener;

    private final Runnable mCycle = new Runnable() {
        @Override
        public void run() {
            // With one slide or none the runnable neither moves nor reposts, so the loop stops;
            // with 3 slides, page 2 goes to (2+1)%3 = 0.
            if (mInfos.size() > 1) {
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mInfos.size());
                postDelayed(this, CYCLE_DELAY);
            }
        }
    };

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mDots = new LinearLayout(context);
        LayoutParams dotsParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        dotsParams.bottomMargin = dp(8);
        addView(mDots, dotsParams);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < mDots.getChildCount(); i++) {
                    // Only the dot of the new page is selected; with no dots this loop does
                    // nothing.
                    mDots.getChildAt(i).setSelected(i == position);
                }
            }
        });
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    public void setImageResources(ArrayList<ADInfo> infoList, ImageCycleViewListener imageCycleViewListener) {
        // A copy, so later changes to the caller's list don't change the pages.
        mInfos = new ArrayList<>(infoList);
        mListener = imageCycleViewListener;
        mDots.removeAllViews();
        // Dots are made only for two or more slides, so a single slide shows none.
        for (int i = 0; mInfos.size() > 1 && i < mInfos.size(); i++) {
            View dot = new View(getContext());
            dot.setBackgroundResource(R.drawable.view_dot);
            dot.setSelected(i == 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(7), dp(7));
            params.leftMargin = dp(3);
            params.rightMargin = dp(3);
            mDots.addView(dot, params);
        }
        mViewPager.setAdapter(new CycleAdapter());
        startCycle();
    }

    private void startCycle() {
        // Removing first keeps a single pending run, so repeated starts don't speed up the cycle.
        removeCallbacks(mCycle);
        postDelayed(mCycle, CYCLE_DELAY);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            removeCallbacks(mCycle);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            startCycle();
        }
        // The event is still passed on, so swipes and taps work while the timer is stopped.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startCycle();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mCycle);
        super.onDetachedFromWindow();
    }

    private class CycleAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mInfos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            final ADInfo info = mInfos.get(position);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // info and position are the ones fixed when this page was made.
                    mListener.onImageClick(info, position, imageView);
                }
            });
            container.addView(imageView);
            mListener.displayImage(info.getUrl(), imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages added in instantiateItem are removed here, so the ViewPager keeps only those
            // near the current page.
            container.removeView((View) object);
        }
    }

    public interface ImageCycleViewListener {

        void displayImage(String imageURL, ImageView imageView);

        void onImageClick(ADInfo info, int position, View imageView);
    }
}
