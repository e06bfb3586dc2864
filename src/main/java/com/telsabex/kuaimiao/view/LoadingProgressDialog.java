package com.telsabex.kuaimiao.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.telsabex.kuaimiao.R;

/**
 * A spinner with a message, shown while something is being uploaded.
 */
public class LoadingProgressDialog extends Dialog {

    public LoadingProgressDialog(Context context, int theme, String msg) {
        super(context, theme);
        setContentView(R.layout.view_loading_progress);
        ((TextView) findViewById(R.id.view_loading_msg)).setText(msg);
    }
}
