/*
 * Tests the account flows end to end under Robolectric. Each test starts the login screen with
 * launch(), acts as a user through the private helpers and checks toasts, the screens started next
 * and stored preferences. Screens the app opens are started with next(), which waits for their
 * intent. home() also consumes the second start of MainActivity, so a later next() can't mistake
 * it for a new screen. Codes sent by SMS are read back from the "SMSSDK" log lines. The network is
 * cut and restored with offline() and online(), and each test that registers uses its own phone
 * number.
 */
package com.telsabex.kuaimiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.telsabex.kuaimiao.activity.BindTelActivity;
import com.telsabex.kuaimiao.activity.LoginActivity;
import com.telsabex.kuaimiao.activity.MainActivity;
import com.telsabex.kuaimiao.activity.PersonInfoActivity;
import com.telsabex.kuaimiao.activity.SettingActivity;
import com.telsabex.kuaimiao.activity.UserAuthActivity;
import com.telsabex.kuaimiao.activity.UserHasAuthActivity;
import com.telsabex.kuaimiao.activity.WebAdActivity;
import com.telsabex.kuaimiao.fragment.MineFragment;
import com.telsabex.kuaimiao.util.PerferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;


/** Account jobs: first start, logging in four ways, binding a phone, registering, resetting, settings, profile. */
public class AccountTest extends AppTest {

    /**
     * The welcome image hides after 1200 ms and the agreement dialog follows. Its positive button
     * opens the agreement page. The dialog comes back on every launch until its negative button is
     * tapped.
     */
    @Test
    public void firstStartAsksForTheAgreementUntilAgreed() throws Exception {
        Activity login = launch();
        assertTrue(login.findViewById(R.id.iv_wel).isShown());
        // later() moves the main looper's clock on, which runs the delayed step that hides the
        // welcome image.
        later(1200);
        assertFalse(login.findViewById(R.id.iv_wel).isShown());
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(texts(ask.getWindow().getDecorView()).contains("用户协议和隐私政策"));
        tap(ask.getWindow().getDecorView(), R.id.btn_alert_pos); // 查看
        Activity page = next(login);
        assertEquals(WebAdActivity.class, page.getClass());
        // The WebView is the first child of the wv_content container, and its shadow records the
        // last URL loaded.
        WebView web = (WebView) ((ViewGroup) page.findViewById(R.id.wv_content)).getChildAt(0);
        assertEquals("file:///android_asset/xieyi.html", shadowOf(web).getLastLoadedUrl());

        launch();
        later(1200);
        Dialog again = ShadowDialog.getLatestDialog();
        // A second launch before agreeing builds a new dialog instance.
        assertNotSame(ask, again);
        tap(again.getWindow().getDecorView(), R.id.btn_alert_neg); // 同意
        launch();
        later(1200);
        // After agreeing, a third launch shows no newer dialog, so the latest one is still the
        // same object.
        assertSame(again, ShadowDialog.getLatestDialog());
    }

    /**
     * Checks run in order: phone first, then password, both before any request. A wrong password
     * stores no account, and no network gives the network toast. A correct login stores the id,
     * the account, the member type and a 32-character token.
     */
    @Test
    public void passwordLogin() throws Exception {
        Activity login = launch();
        tap(login, R.id.ll_pwd_login);
        tap(login, R.id.tv_to_pay_call);
        assertEquals("请输入有效电话号码", toast());
        type(login, R.id.et_tel, "13800138000");
        tap(login, R.id.tv_to_pay_call);
        assertEquals("请输入密码", toast());
        type(login, R.id.et_pwd, "654321");
        tap(login, R.id.tv_to_pay_call);
        // toasted() waits while the looper runs, because the reply arrives from okhttp's threads.
        // The form checks above are shown at once, so toast() can be read directly for them.
        toasted("密码错误");
        assertEquals("", pref("user_account"));
        offline();
        tap(login, R.id.tv_to_pay_call);
        toasted("网络异常，请稍后重试");
        online();

        pwdLogin(login, "13800138000", "123456");
        // The password itself is not kept in preferences after a login.
        assertEquals("", pref("user_pwd"));
        assertEquals("1", pref("user_id"));
        assertEquals("13800138000", pref("user_account"));
        assertFalse(pref("member_type").isEmpty());
        assertEquals(32, pref("user_token").length());
    }

    @Test
    public void smsCodeLoginRegistersANewPhone() throws Exception {
        String tel = "15810100001";
        Activity login = launch();
        assertTrue(texts(login.getWindow().getDecorView()).contains("登录时自动注册"));
        tap(login, R.id.tv_to_pay_call);
        assertEquals("请输入有效电话号码", toast());
        // A number with only 7 digits is rejected before any code is sent.
        type(login, R.id.et_tel, "1581010");
        tap(login, R.id.tv_get_code);
        assertEquals("请输入正确手机号", toast());
        type(login, R.id.et_tel, tel);
        tap(login, R.id.tv_to_pay_call);
        assertEquals("请输入验证码", toast());

        TextView getCode = login.findViewById(R.id.tv_get_code);
        tap(login, R.id.tv_get_code);
        toasted("验证码发送成功");
        // After a code is sent, the button counts down from 60 seconds and can't be clicked.
        assertEquals("60秒后重新获取", getCode.getText().toString());
        assertFalse(getCode.isClickable());
        type(login, R.id.et_auth_code, "0");
        tap(login, R.id.tv_to_pay_call);
        later(100);
        toasted("验证码错误");
        // A wrong code ends the countdown and puts back the label for getting a new code.
        assertEquals("重新获取验证码", getCode.getText().toString());
        assertEquals("", pref("user_account"));

        type(login, R.id.et_auth_code, smsCode(tel));
        tap(login, R.id.tv_to_pay_call);
        later(100);
        home(login);
        assertEquals(tel, pref("user_account"));
        // A new phone gets a new id, not 1, the id of the account used in passwordLogin.
        assertFalse(pref("user_id").isEmpty() || pref("user_id").equals("1"));
    }

    @Test
    public void weChatLoginBindsAPhone() throws Exception {
        String tel = "15810100002";
        // The system properties give the WeChat login its openid and nickname. nanoTime makes the
        // openid new on each run, so the first login always reaches the bind screen. The finally
        // block clears both properties so other tests don't see them.
        System.setProperty("wechat.openid", "o-h10-" + System.nanoTime());
        System.setProperty("wechat.nickname", "苗友");
        try {
            Activity login = launch();
            type(login, R.id.et_tel, "15810100092"); // typed on the form before the member chose WeChat
            tap(login, R.id.iv_wx);
            Activity bind = next(login);
            // Pauses the login screen as the system does when the bind screen opens over it. The
            // check on the login screen below relies on that pause.
            cover(login);
            assertEquals(BindTelActivity.class, bind.getClass());
            type(bind, R.id.et_user_phone, "1581010");
            tap(bind, R.id.tv_req_code);
            assertEquals("请输入正确手机号", toast());
            type(bind, R.id.et_user_phone, tel);
            tap(bind, R.id.tv_req_code);
            toasted("验证码发送成功");
            type(bind, R.id.et_user_code, "0");
            tap(bind, R.id.tv_to_register);
            later(100);
            toasted("验证码错误");
            type(bind, R.id.et_user_code, smsCode(tel));
            tap(bind, R.id.tv_to_register);
            later(100);
            home(bind);
            // Waits until no request is in flight, so any late reply to the login screen has
            // landed before it is checked.
            settle();
            assertEquals(tel, pref("user_account"));
            assertNull(shadowOf(login).getNextStartedActivity()); // the form under the bind screen logged nobody in

            // The bound WeChat account now logs in straight to the home screen.
            PerferencesUtils.putString("user_account", "");
            Activity again = launch();
            tap(again, R.id.iv_wx);
            home(again);
        } finally {
            System.clearProperty("wechat.openid");
            System.clearProperty("wechat.nickname");
        }
    }

    @Test
    public void registerMemberThenLogIn() throws Exception {
        String tel = "15810100003";
        Activity login = launch();
        tap(login, R.id.tv_user_register);
        Activity reg = next(login);
        tap(reg, R.id.tv_to_register);
        assertEquals("请输入手机号", toast());
        type(reg, R.id.et_user_tel, tel);
        tap(reg, R.id.tv_to_register);
        assertEquals("请输入密码", toast());
        type(reg, R.id.et_user_pwd, "reg123");
        tap(reg, R.id.tv_to_register);
        assertEquals("请输入验证码", toast());
        submitCode(reg, tel, R.id.ed_auth_code, R.id.tv_to_register);
        // The register screen finishes itself on success, and the login screen under it is then
        // used for the password login.
        waitUntil(() -> reg.isFinishing());
        toasted("注册成功");
        pwdLogin(login, tel, "reg123");
    }

    @Test
    public void registerCompanyThenLogIn() throws Exception {
        String tel = "15810100004";
        Activity login = launch();
        tap(login, R.id.tv_bus_register);
        Activity bus = next(login);
        // Each pass taps submit with the fields filled so far, expects the message for the first
        // missing one and then fills it. The null entry is the address, which is chosen on another
        // screen. For example, i = 2 expects 请选择企业地址 and goes through the chooser.
        int[] fields = {R.id.et_bus_code, R.id.et_bus_name, R.id.tv_bus_address, R.id.et_bus_detail_add,
                R.id.et_user_name, R.id.et_user_card, R.id.et_user_tel, R.id.et_user_pwd};
        String[] missing = {"请输入企业代码", "请输入企业名字", "请选择企业地址", "请输入详细地址", "请输入申请人姓名",
                "请输入申请人身份证号", "请输入申请人手机号", "请输入密码", "请输入验证码"};
        String[] values = {"91370781MA3C", "青州春华苗木有限公司", null, "弥河镇苗木市场8号", "李春华",
                "110101199003070011", tel, "bus123"};
        for (int i = 0; i < fields.length; i++) {
            tap(bus, R.id.tv_to_register);
            assertEquals(missing[i], toast());
            if (values[i] != null) {
                type(bus, fields[i], values[i]);
                continue;
            }
            tap(bus, R.id.tv_bus_address);
            Activity choose = next(bus);
            // Rows 2, 0 and 1 of the province, city and area lists give the text checked below.
            row(choose, R.id.rv_province, 2);
            row(choose, R.id.rv_city, 0);
            row(choose, R.id.rv_area, 1);
            tap(choose, R.id.tv_more);
            // The chooser's result is not delivered on its own here, so its result code and intent
            // are handed to the company screen as its activity result.
            shadowOf(bus).receiveResult(choose.getIntent(), shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
            assertEquals("河北省 石家庄市 长安区", ((TextView) bus.findViewById(R.id.tv_bus_address)).getText().toString());
        }
        // Once all eight fields are filled, only the code is missing: missing[8].
        tap(bus, R.id.tv_to_register);
        assertEquals(missing[8], toast());
        offline();
        // The code is still sent offline, because submitCode waits for its toast, but the
        // registration request fails. The retry below reuses the code already typed.
        submitCode(bus, tel, R.id.ed_auth_code, R.id.tv_to_register);
        toasted("网络异常，请稍后重试");
        online();
        tap(bus, R.id.tv_to_register);
        later(100);
        // On success the company screen opens a login screen rather than just finishing.
        Activity back = next(bus);
        assertEquals(LoginActivity.class, back.getClass());
        pwdLogin(back, tel, "bus123");
    }

    @Test
    public void resetPassword() throws Exception {
        String tel = "15810100005";
        register(tel, "old111");
        Activity login = launch();
        tap(login, R.id.ll_pwd_login);
        tap(login, R.id.tv_to_forget);
        Activity reset = next(login);
        type(reset, R.id.et_user_tel, tel);
        tap(reset, R.id.tv_to_register);
        // With only the phone filled, the first check reports the new password.
        assertEquals("请输入新密码", toast());
        type(reset, R.id.et_user_pwd, "new222");
        submitCode(reset, tel, R.id.ed_auth_code, R.id.tv_to_register);
        waitUntil(() -> reset.isFinishing());
        toasted("密码已重置");

        // The old password is refused after the reset, and the new one logs in.
        type(login, R.id.et_tel, tel);
        type(login, R.id.et_pwd, "old111");
        tap(login, R.id.tv_to_pay_call);
        toasted("密码错误");
        pwdLogin(login, tel, "new222");
    }

    @Test
    public void settingsShowTheAgreementAndLogOut() throws Exception {
        // Built directly rather than through start(), so it is not in AppTest's list of screens
        // and this test alone controls its lifecycle.
        ActivityController<LoginActivity> first = Robolectric.buildActivity(LoginActivity.class).setup();
        Activity setting = settings(pwdLogin(first.get(), "13800138000", "123456"));
        first.pause().stop().destroy(); // the system destroys the login screen that finished
        tap(setting, R.id.rl_yinsi);
        Activity page = next(setting);
        assertEquals("file:///android_asset/xieyi.html", page.getIntent().getStringExtra("url"));
        // Logging out starts the login screen, finishes settings and clears the stored account.
        tap(setting, R.id.tv_logout);
        Activity login = next(setting);
        assertEquals(LoginActivity.class, login.getClass());
        assertTrue(setting.isFinishing());
        assertEquals("", pref("user_account"));
        // A real sleep followed by one idle pass gives any delayed reply time to land. The new
        // login screen must then not have opened another screen by itself, and must show its form.
        Thread.sleep(500);
        waitUntil(() -> true);
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(login.findViewById(R.id.et_tel).isShown());

        // Only the login screen on show answers a code (one no longer shown would also log its old phone in).
        type(login, R.id.et_tel, "15810100008");
        int before = ShadowToast.shownToastCount();
        tap(login, R.id.tv_get_code);
        toasted("验证码发送成功");
        assertEquals(1, ShadowToast.shownToastCount() - before);
    }

    @Test
    public void deleteAccount() throws Exception {
        String tel = "15810100006";
        register(tel, "del123");
        Activity setting = settings(pwdLogin(launch(), tel, "del123"));
        offline();
        // The first pass is offline and fails with the network toast. The second pass, back
        // online, deletes the account.
        for (int i = 0; i < 2; i++) {
            tap(setting, R.id.rl_about_me);
            // The first dialog's negative button leads to a second confirmation.
            tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.btn_alert_neg); // 删除
            Dialog sure = ShadowDialog.getLatestDialog();
            assertTrue(texts(sure.getWindow().getDecorView()).contains("该操作无法恢复"));
            tap(sure.getWindow().getDecorView(), R.id.btn_alert_neg); // 删除
            if (i == 0) {
                toasted("网络异常，请稍后重试");
                online();
            }
        }
        // This comes after the loop, so it takes the login start from the successful pass.
        Activity login = next(setting);
        assertEquals(LoginActivity.class, login.getClass());
        assertEquals("", pref("user_account"));
        tap(login, R.id.ll_pwd_login);
        type(login, R.id.et_tel, tel);
        type(login, R.id.et_pwd, "del123");
        tap(login, R.id.tv_to_pay_call);
        // The deleted phone is then reported as not registered.
        toasted("该手机号未注册");
    }

    @Test
    public void profileAndVerificationFromTheMineTab() throws Exception {
        String tel = "15810100007";
        register(tel, "me1234");
        Activity main = pwdLogin(launch(), tel, "me1234");
        View mine = mineTab(main);
        TextView state = mine.findViewById(R.id.tv_user_auth);
        // An unverified member's label reads 去认证>> once the Mine tab's data arrive.
        waitUntil(() -> "去认证>>".equals(state.getText().toString()));
        tap(mine, R.id.iv_head);
        Activity info = next(main);
        assertEquals(PersonInfoActivity.class, info.getClass());
        waitUntil(() -> tel.equals(((TextView) info.findViewById(R.id.tv_tel)).getText().toString()));

        tap(mine, R.id.tv_user_auth);
        Activity auth = next(main);
        assertEquals(UserAuthActivity.class, auth.getClass());
        tap(auth, R.id.tv_commit);
        assertEquals("请输入真实姓名", toast());
        type(auth, R.id.et_true_name, "赵树林");
        tap(auth, R.id.tv_commit);
        assertEquals("请输入身份证号", toast());
        type(auth, R.id.et_id_card, "11010519491231002X");
        tap(auth, R.id.tv_commit);
        waitUntil(() -> auth.isFinishing());
        toasted("认证通过");

        // The member comes back to the app (the stored account logs in by itself) and opens the Mine tab.
        Activity back = home(launch());
        View mine2 = mineTab(back);
        waitUntil(() -> "已认证".equals(((TextView) mine2.findViewById(R.id.tv_user_auth)).getText().toString()));
        tap(mine2, R.id.tv_user_auth);
        Activity has = next(back);
        assertEquals(UserHasAuthActivity.class, has.getClass());
        // The verified screen fills in the ID number after its reply, and the name is checked
        // after that.
        waitUntil(() -> "11010519491231002X".equals(((TextView) has.findViewById(R.id.tv_id_card)).getText().toString()));
        assertEquals("赵树林", ((TextView) has.findViewById(R.id.tv_true_name)).getText().toString());
    }

    // ---------------------------------------------------------------- a user's steps

    private static Activity launch() {
        // The intent is null, as when the app is opened from the launcher; AppTest.start records
        // the screen so it is destroyed after the test.
        return start(LoginActivity.class, null);
    }

    private static void tap(Activity a, int id) {
        tap(a.getWindow().getDecorView(), id);
    }

    private static void tap(View root, int id) {
        // performClick runs the click listener at once, with no touch events and no layout.
        root.findViewById(id).performClick();
    }

    /**
     * setText replaces the whole text, so typing into a field again overwrites it, as in
     * smsCodeLoginRegistersANewPhone.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void later(long ms) {
        // Unlike waitUntil, this only moves the looper's clock and runs tasks due within ms; it
        // doesn't wait for the network.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String pref(String key) {
        // A missing key reads as "", which the tests take to mean no one is logged in.
        return PerferencesUtils.getString(key, "");
    }

    /** The code the SMS stand-in sent to the phone last. */
    private static String smsCode(String tel) {
        // Keeps the last SMSSDK log line that contains " tel: " and takes the text after its last
        // space as the code. If no line matches, it returns null.
        String code = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SMSSDK")) {
            if (item.msg.contains(" " + tel + ": ")) {
                code = item.msg.substring(item.msg.lastIndexOf(' ') + 1);
            }
        }
        return code;
    }

    /** Asks for a code on the screen's own button, types the one received and submits the form. */
    private static void submitCode(Activity a, String tel, int codeField, int submit) throws Exception {
        // Every screen passed to this helper uses tv_get_code as its button for getting a code.
        tap(a, R.id.tv_get_code);
        toasted("验证码发送成功");
        type(a, codeField, smsCode(tel));
        tap(a, submit);
        // The 100 ms let the posted tasks run; callers still wait with toasted or waitUntil for
        // the reply.
        later(100);
    }

    /** Logs in on the login screen's password form and returns the home screen. */
    private static Activity pwdLogin(Activity login, String tel, String password) throws Exception {
        tap(login, R.id.ll_pwd_login);
        type(login, R.id.et_tel, tel);
        type(login, R.id.et_pwd, password);
        tap(login, R.id.tv_to_pay_call);
        return home(login);
    }

    /**
     * The home screen that a login opened. A login starts it twice (at once and again when the chat service
     * connects); the screen is a single task, so the system hands the second start to the one running.
     */
    private static Activity home(Activity from) throws Exception {
        // next() takes the first start. The wait below takes the second, so a later next() can't
        // return it.
        Activity main = next(from);
        assertEquals(MainActivity.class, main.getClass());
        Intent[] again = new Intent[1];
        waitUntil(() -> (again[0] = shadowOf(from).getNextStartedActivity()) != null);
        // The target's launch mode in the manifest must be singleTask, which is why the second
        // start is not made into another screen.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, main.getPackageManager().getActivityInfo(again[0].getComponent(), 0).launchMode);
        return main;
    }

    private static void toasted(String text) throws Exception {
        // showedToast looks at every toast shown so far, not only the latest, so an earlier toast
        // with the same text also satisfies it.
        waitUntil(() -> ShadowToast.showedToast(text));
    }

    /** Registers a member on the launcher's register screen. */
    private static void register(String tel, String password) throws Exception {
        // The login screen stays open and is destroyed with the others after the test.
        Activity login = launch();
        tap(login, R.id.tv_user_register);
        Activity reg = next(login);
        type(reg, R.id.et_user_tel, tel);
        type(reg, R.id.et_user_pwd, password);
        submitCode(reg, tel, R.id.ed_auth_code, R.id.tv_to_register);
        waitUntil(() -> reg.isFinishing());
    }

    private static View mineTab(Activity main) throws Exception {
        tap(main, R.id.ll_mine);
        // A condition that holds at once gives one idle pass, which commits the tab's fragment
        // before the fragments are listed.
        waitUntil(() -> true);
        for (Fragment f : ((MainActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no Mine tab");
    }

    private static Activity settings(Activity main) throws Exception {
        tap(mineTab(main), R.id.iv_setting);
        Activity setting = next(main);
        assertEquals(SettingActivity.class, setting.getClass());
        return setting;
    }

    /** Taps the row at the position of a list, laid out as on a screen. */
    private static void row(Activity a, int list, int position) {
        RecyclerView rv = a.findViewById(list);
        // Measuring and laying the list out at 480 by 4000 px makes it bind view holders for its
        // rows. Without a layout, findViewHolderForAdapterPosition finds none.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
    }
}
