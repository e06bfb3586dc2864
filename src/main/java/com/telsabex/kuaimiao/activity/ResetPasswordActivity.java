/*
 * Reuses the register form with its own layout, server action and empty-password hint, set before
 * onCreate reads them.
 */
package com.telsabex.kuaimiao.activity;

import com.telsabex.kuaimiao.R;

/**
 * 忘记密码：手机号、短信验证码、新密码
 */
public class ResetPasswordActivity extends UserRegisterActivity {

    public ResetPasswordActivity() {
        mLayout = R.layout.activity_reset_password_layout;
        mAction = "Login/forgetPass";
        mPwdHint = "请输入新密码";
    }
}
