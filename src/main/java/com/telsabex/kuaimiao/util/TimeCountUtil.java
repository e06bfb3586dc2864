package com.telsabex.kuaimiao.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Count-down on the "get code" button: it shows the seconds left and can't be pressed until the
 * time is up.
 */
public class TimeCountUtil extends CountDownTimer {

    private TextView mButton;

    public TimeCountUtil(Context context, long millisInFuture, long countDownInterval, TextView button) {
        super(millisInFuture, countDownInterval);
        this.mButton = button;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mButton.setClickable(false);
        mButton.setText(millisUntilFinished / 1000 + "秒后重新获取");
    }

    @Override
    public void onFinish() {
        mButton.setText("重新获取验证码");
        mButton.setClickable(true);
    }
}
