/*
 * Shows a paged card banner from a copy of a VipVo list: a ViewPager fills this frame, and a row
 * of dot views lies over its bottom centre. finishConfig turns the stored settings into padding,
 * margins and dots, installs the adapter and starts auto-advance. One Runnable posted on this view
 * drives auto-advance; startTimer, touches, attach and detach remove or repost it, keeping at most
 * one post pending. Page changes update the selected dot and tell the listener which card shows;
 * each card loads its image from a URL made of the server_url string and the item's image path.
 */
package com.telsabex.kuaimiao.adapter.views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telsabex.kuaimiao.R;
import com.telsabex.kuaimiao.adapter.transformer.ZoomPageTransformer;
import com.telsabex.kuaimiao.bean.VipVo;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner of cards (one per VIP plan) set up in a chain: initBanner, then the add... settings,
 * then finishConfig. The cards turn by themselves; the listener hears of clicks and of the card
 * now shown.
 */
public class BannerViewPager extends FrameLayout {
    private ViewPager mViewPager;
    private LinearLayout mPoints;
    /**
     * Starts empty, so the timer and adapter see zero items if initBanner was never called;
     * initBanner replaces it with a copy, so later changes to the caller's list do not show.
     */
    private List<VipVo> mList = new ArrayList<>();
    private boolean mZoom;
    /**
     * This and the other size fields hold pixels, already converted from dp by dp().
     */
    private int mPageMargin;
    private int mSideWidth;
    private int mPointSize;
    private int mPointBottom;
    /**
     * Milliseconds between advances; 0 or less means no auto-advance, since both startTimer and
     * the timer require it to be positive.
     */
    private long mDelay;
    private int mCorner;
    private OnClickBannerListener mListener;

    private final Runnable mTimer = new Runnable() {
        @Override
        public void run() {
            // Advances only with two or more cards; the modulo wraps the last card to the first,
            // e.g. with 3 cards item 2 goes to (2+1)%3 = 0. It reposts itself, so it keeps running
            // until removed.
            if (mList.size() > 1 && mDelay > 0) {
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mList.size());
                postDelayed(this, mDelay);
            }
        }
    };

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        // Lets cards draw into the side padding set in finishConfig, so the neighbouring cards
        // stay visible at the edges.
        mViewPager.setClipToPadding(false);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mPoints = new LinearLayout(context);
        addView(mPoints, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Dots are indexed like pages; with one card no dots exist and the loop does
                // nothing.
                for (int i = 0; i < mPoints.getChildCount(); i++) {
                    mPoints.getChildAt(i).setSelected(i == position);
                }
                if (mListener != null) {
                    mListener.onBannerShowNow(position);
                }
            }
        });
    }

    private int dp(int value) {
        // Scales dp by the screen density and truncates, e.g. 10 dp at density 2.75 gives 27 px.
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    /**
     * @param zoom true to show the cards beside the current one smaller
     */
    public BannerViewPager initBanner(List<VipVo> list, boolean zoom) {
        mList = new ArrayList<>(list);
        mZoom = zoom;
        return this;
    }

    /**
     * @param pageMargin gap between cards, dp
     * @param sideWidth  width of the neighbouring cards left visible on each side, dp
     */
    public BannerViewPager addPageMargin(int pageMargin, int sideWidth) {
        mPageMargin = dp(pageMargin);
        mSideWidth = dp(sideWidth);
        return this;
    }

    /** @param size diameter of the page dots, dp */
    public BannerViewPager addPoint(int size) {
        mPointSize = dp(size);
        return this;
    }

    /** @param seconds time each card stays before the next one comes */
    public BannerViewPager addStartTimer(int seconds) {
        mDelay = seconds * 1000L;
        return this;
    }

    /** @param bottom distance of the dots from the bottom edge, dp */
    public BannerViewPager addPointBottom(int bottom) {
        mPointBottom = dp(bottom);
        return this;
    }

    /** @param radius corner radius of the cards, dp */
    public BannerViewPager addRoundCorners(int radius) {
        mCorner = dp(radius);
        return this;
    }

    public BannerViewPager finishConfig() {
        mViewPager.setPageMargin(mPageMargin);
        // The same padding on both sides narrows each page to the view width minus twice the side
        // width, e.g. 360 px wide with 30 px sides gives 300 px cards.
        mViewPager.setPadding(mSideWidth, 0, mSideWidth, 0);
        // Without zoom any earlier transformer is cleared.
        mViewPager.setPageTransformer(false, mZoom ? new ZoomPageTransformer() : null);
        // Keeps two pages on each side of the current one built, so the neighbours shown in the
        // padding already exist.
        mViewPager.setOffscreenPageLimit(2);
        ((LayoutParams) mPoints.getLayoutParams()).bottomMargin = mPointBottom;
        mPoints.removeAllViews();
        // The size check in the condition stops the loop at once for 0 or 1 card, so dots appear
        // only for two or more. Half the dot size as margin on each side puts dot centres two
        // sizes apart, e.g. 8 px dots sit 16 px apart.
        for (int i = 0; mList.size() > 1 && i < mList.size(); i++) {
            View point = new View(getContext());
            point.setBackgroundResource(R.drawable.view_dot);
            point.setSelected(i == 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mPointSize, mPointSize);
            params.leftMargin = mPointSize / 2;
            params.rightMargin = mPointSize / 2;
            mPoints.addView(point, params);
        }
        // A new adapter on each call, so calling finishConfig again rebuilds the pages from mList.
        mViewPager.setAdapter(new BannerAdapter());
        // Auto-advance starts here even if the view is not yet attached; onAttachedToWindow calls
        // startTimer again, which first removes the earlier post.
        startTimer();
        return this;
    }

    public BannerViewPager addBannerListener(OnClickBannerListener listener) {
        mListener = listener;
        return this;
    }

    private void startTimer() {
        // Removing first keeps at most one post of mTimer pending.
        removeCallbacks(mTimer);
        if (mDelay > 0) {
            postDelayed(mTimer, mDelay);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // Pressing stops auto-advance so the card does not move under the finger; lifting or
        // cancelling restarts the full delay. The event still goes on to the children in every
        // case.
        if (action == MotionEvent.ACTION_DOWN) {
            removeCallbacks(mTimer);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            startTimer();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes auto-advance when the view returns to a window after detach stopped it.
        startTimer();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops posting once the view leaves the window.
        removeCallbacks(mTimer);
        super.onDetachedFromWindow();
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page object is the card view itself, as returned by instantiateItem.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            CardView card = new CardView(getContext());
            // Pixels from addRoundCorners; 0 when it was never called, which gives square corners.
            card.setRadius(mCorner);
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            card.addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // The position is this card's index in mList, fixed when the card was
                        // built.
                        mListener.onBannerClick(position);
                    }
                }
            });
            // Universal Image Loader loads the image into the view in the background; the URL is
            // the server_url string followed by the item's image path.
            ImageLoader.getInstance().displayImage(
                    getContext().getString(R.string.server_url) + mList.get(position).getImage_path(), imageView);
            container.addView(card);
            return card;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the card created by instantiateItem, since the page object is that card.
            container.removeView((View) object);
        }
    }

    public interface OnClickBannerListener {

        void onBannerClick(int postion);

        void onBannerShowNow(int postion);
    }
}
