/*
 * Builds a bottom sheet in steps: builder() inflates the layout and creates the Dialog,
 * addSheetItem appends rows, and show() displays it. Calls chain, and builder() has to come first
 * because setCancelable, setCanceledOnTouchOutside, addSheetItem and show all use the dialog and
 * row container it creates. A tap on a row or on cancel dismisses the dialog before the listener
 * is called.
 */
package com.telsabex.kuaimiao.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsabex.kuaimiao.R;

/**
 * A list of choices sliding up from the bottom of the screen, with a cancel button below it.
 * Items are numbered from 1 in the order they are added.
 */
public class ActionSheetDialog {
    private Context mContext;
    private Dialog mDialog;
    private LinearLayout mItems;
    /**
     * Optional; set only through builder(OnCancelClickListener).
     */
    private OnCancelClickListener mCancelListener;
    /**
     * Count of rows added so far, used to number them; the first row gets 1.
     */
    private int mCount;

    public ActionSheetDialog(Context context) {
        this.mContext = context;
    }

    public ActionSheetDialog builder(OnCancelClickListener cancelListener) {
        mCancelListener = cancelListener;
        return builder();
    }

    public ActionSheetDialog builder() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_action_sheet, null);
        mItems = (LinearLayout) view.findViewById(R.id.view_sheet_items);
        view.findViewById(R.id.view_sheet_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (mCancelListener != null) {
                    mCancelListener.onCancel();
                }
            }
        });
        mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(view);
        Window window = mDialog.getWindow();
        // The window is made transparent and pinned to the bottom at full width, so only the
        // inflated layout shows and the sheet spans the screen.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        mDialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        mDialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color, final OnSheetItemClickListener listener) {
        float density = mContext.getResources().getDisplayMetrics().density;
        // A 1 px divider goes before every row but the first, so three rows make five children.
        if (mItems.getChildCount() > 0) {
            View line = new View(mContext);
            line.setBackgroundResource(R.color.gray_light);
            mItems.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        // Captured by the click listener; the third row added reports 3.
        final int which = ++mCount;
        TextView item = new TextView(mContext);
        item.setText(strItem);
        item.setTextSize(16);
        item.setTextColor(color.color);
        item.setGravity(Gravity.CENTER);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (listener != null) {
                    listener.onClick(which);
                }
            }
        });
        // Each row is 45 dp high, which is 90 px at a density of 2.
        mItems.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (45 * density)));
        return this;
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /**
     * Receives the number, counted from 1, of the tapped row.
     */
    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    public interface OnCancelClickListener {
        void onCancel();
    }

    public enum SheetItemColor {
        /**
         * An opaque colour in ARGB form, used for the row text.
         */
        Blue(0xFF037BFF);

        private int color;

        SheetItemColor(int color) {
            this.color = color;
        }
    }
}
