/*
 * Draws the 27 entries of LETTERS in equal slots down the view's height, with the slot at mChoose
 * in the highlight color. A touch down or move turns the finger's y into a slot with the same
 * arithmetic as the drawing, so the letter reported is the one drawn there. Each change of slot is
 * stored, reported once to the listener and redrawn. Lifting or cancelling the touch sets the
 * choice back to -1, so no letter stays highlighted.
 */
package com.telsabex.kuaimiao.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.telsabex.kuaimiao.R;

/**
 * The A-Z (and #) index beside a list: the letters are spread over the height, and the letter
 * under the finger is highlighted and reported whenever it changes.
 */
public class WaveSideBar extends View {
    /**
     * The order here is the top-to-bottom drawing order and also the index that a touch maps to.
     */
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 matches no index, so every letter draws in the plain color.
     */
    private int mChoose = -1;
    private OnTouchLetterChangeListener mListener;

    public WaveSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // 12 is multiplied by scaledDensity, so the size follows the display and the user's font
        // scale, as sp units do.
        mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnTouchLetterChangeListener(OnTouchLetterChangeListener listener) {
        this.mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = getHeight() / (float) LETTERS.length;
        // ascent is negative and descent positive, so taking away their mean centres the glyphs in
        // the slot. With itemHeight 20, ascent -11 and descent 3, the baseline is 10 - (-4) = 14.
        float baseline = itemHeight / 2 - (mPaint.ascent() + mPaint.descent()) / 2;
        for (int i = 0; i < LETTERS.length; i++) {
            mPaint.setColor(getResources().getColor(i == mChoose ? R.color.main_green : R.color.gray_dark));
            canvas.drawText(LETTERS[i], getWidth() / 2f, itemHeight * i + baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // The y coordinate maps into equal slots. With a height of 540 there are 27 slots
                // of 20 px, and y = 105 gives 105 / 540 * 27 = 5.25, truncated to 5, which is "F".
                int index = (int) (event.getY() / getHeight() * LETTERS.length);
                // A finger dragged below the view gives 27 or more, which clamps to 26 ("#"). A
                // finger far above the top gives a negative value, which clamps to 0.
                index = Math.max(0, Math.min(LETTERS.length - 1, index));
                // The listener is told only on a change, so moving within one slot doesn't repeat
                // the letter.
                if (index != mChoose) {
                    mChoose = index;
                    if (mListener != null) {
                        mListener.onLetterChange(LETTERS[index]);
                    }
                    invalidate();
                }
                // Returning true on ACTION_DOWN makes the view receive the moves and the lift that
                // follow.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mChoose = -1;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    public interface OnTouchLetterChangeListener {
        void onLetterChange(String letter);
    }
}
