/*
 * Short toasts; show and showToast do the same, the first passing its arguments to the second.
 */
package com.telsabex.kuaimiao.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, String text) {
        showToast(context, text);
    }
}
