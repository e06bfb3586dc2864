/*
 * Wraps a plain Dialog built from an inflated layout and exposes chained setters for its title,
 * message and buttons. builder() must run first: it creates the four views and the Dialog that
 * every other method uses, so calling setTitle or show() before it fails with a
 * NullPointerException. Each button's click goes through a wrapper that runs the caller's listener
 * and then closes the dialog.
 */
package com.telsabex.kuaimiao.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.telsabex.kuaimiao.R;

/**
 * Confirm dialog: a title, an HTML message and two buttons; either button runs its listener and
 * closes the dialog. Use: new AlertDialog(context).builder().setTitle(..).setHtmlMsg(..)
 * .setPositiveButton(..).setNegativeButton(..).show()
 */
public class AlertDialog {

    private Context context;
    private Dialog dialog;
    private TextView mTvTitle;
    private TextView mTvMsg;
    private Button mBtnNeg;
    private Button mBtnPos;

    public AlertDialog(Context context) {
        this.context = context;
    }

    public AlertDialog builder() {
        // The parent is null because the dialog window becomes the parent once setContentView
        // runs. Calling builder() again replaces the views and the dialog, which drops any text
        // set earlier.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_alert_layout, null);
        mTvTitle = (TextView) view.findViewById(R.id.tv_alert_title);
        mTvMsg = (TextView) view.findViewById(R.id.tv_alert_msg);
        mBtnNeg = (Button) view.findViewById(R.id.btn_alert_neg);
        mBtnPos = (Button) view.findViewById(R.id.btn_alert_pos);

        dialog = new Dialog(context);
        // Android requires window features to be requested before content is added, so this line
        // must stay above setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        return this;
    }

    public AlertDialog setTitle(String title) {
        mTvTitle.setText(title);
        return this;
    }

    public AlertDialog setHtmlMsg(String msg) {
        mTvMsg.setText(Html.fromHtml(msg));
        return this;
    }

    public AlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
        mBtnPos.setText(text);
        mBtnPos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener is allowed; the button then only closes the dialog.
                if (listener != null)
                    listener.onClick(v);
                // The dismiss runs after the listener, so the listener still sees the dialog on
                // screen.
                dialog.dismiss();
            }
        });
        return this;
    }

    public AlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
        mBtnNeg.setText(text);
        mBtnNeg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    public void show() {
        dialog.show();
    }
}
