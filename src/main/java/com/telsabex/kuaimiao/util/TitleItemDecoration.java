/*
 * Draws a letter heading for a RecyclerView whose rows are the breeds in mData, in the same order.
 * getItemOffsets opens a gap of mTitleHeight above each row that hasTitle picks, and onDraw paints
 * a band with the letter into that gap for each child on screen. The list is held by reference and
 * indexed by adapter position, so it must match the adapter and stay grouped by letter (as
 * PinyinComparator sorts it), or headings land on the wrong rows.
 */
package com.telsabex.kuaimiao.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import com.telsabex.kuaimiao.R;
import com.telsabex.kuaimiao.bean.BreedVo;

import java.util.List;

/**
 * Draws the letter title above the first breed of each letter group of a sorted list.
 */
public class TitleItemDecoration extends RecyclerView.ItemDecoration {

    private List<BreedVo> mData;
    private Paint mPaint;
    private Rect mBounds;
    private int mTitleHeight;
    private int mTitleBgColor;
    private int mTitleFontColor;
    private int mPaddingLeft;

    public TitleItemDecoration(Context context, List<BreedVo> data) {
        mData = data;
        // Sizes are turned into pixels here: at a density of 2 the band is 60 px high and the
        // letter starts 30 px in from the left.
        mTitleHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, context.getResources().getDisplayMetrics());
        mPaddingLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, context.getResources().getDisplayMetrics());
        mTitleBgColor = ContextCompat.getColor(context, R.color.meg_bg);
        mTitleFontColor = ContextCompat.getColor(context, R.color.gray_dark);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, context.getResources().getDisplayMetrics()));
        mBounds = new Rect();
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int position = params.getViewLayoutPosition();
            if (hasTitle(position)) {
                // The gap above the child ends where its top margin begins, so the band is drawn
                // upward from that point.
                int bottom = child.getTop() - params.topMargin;
                String letter = mData.get(position).getLetters();
                mPaint.setColor(mTitleBgColor);
                c.drawRect(left, bottom - mTitleHeight, right, bottom, mPaint);
                mPaint.setColor(mTitleFontColor);
                mPaint.getTextBounds(letter, 0, letter.length(), mBounds);
                // The baseline sits half the spare height above the band's bottom: with a 60 px
                // band and a letter 24 px tall it is 18 px up, which centres the glyph.
                c.drawText(letter, left + mPaddingLeft, bottom - (mTitleHeight - mBounds.height()) / 2, mPaint);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        if (hasTitle(position)) {
            outRect.set(0, mTitleHeight, 0, 0);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    /** The first item, and every item whose letter differs from the one before it, gets a title. */
    private boolean hasTitle(int position) {
        // Positions out of range, such as NO_POSITION (-1), and items with no letter get no
        // heading.
        if (position < 0 || position >= mData.size() || mData.get(position).getLetters() == null) {
            return false;
        }
        return position == 0 || !TextUtils.equals(mData.get(position).getLetters(), mData.get(position - 1).getLetters());
    }
}
