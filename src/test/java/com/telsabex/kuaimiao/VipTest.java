/*
 * Drives the member screens through Robolectric: the Mine tab and its entries, the VIP tab's
 * plans, VIP orders that Billing leaves unpaid, service prices, wallet top-up, bean records, and
 * paid or free calls to sellers. Each test logs in through the static helpers, either with a fresh
 * number from newMember or a seeded account from member. It then reaches screens by clicking and
 * takes each started activity with next. callDialog empties the started-activity queue before a
 * tap, so assertDials reads the intent that the tap produced. The paid-call test keeps running
 * bean and money counts that pay checks and lowers call by call.
 */
package com.telsabex.kuaimiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.telsabex.kuaimiao.activity.AppServiceActivity;
import com.telsabex.kuaimiao.activity.ChargeActivity;
import com.telsabex.kuaimiao.activity.ChooseVipActivity;
import com.telsabex.kuaimiao.activity.MainActivity;
import com.telsabex.kuaimiao.activity.OthersShopActivity;
import com.telsabex.kuaimiao.activity.PayHistoryActivity;
import com.telsabex.kuaimiao.activity.PayMoneyHistoryActivity;
import com.telsabex.kuaimiao.activity.PayVipHistoryActivity;
import com.telsabex.kuaimiao.fragment.MineFragment;
import com.telsabex.kuaimiao.fragment.VipFragment;
import com.telsabex.kuaimiao.view.SwipeRefreshLayout;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import standin.billing.Billing;

/**
 * VIP, wallet, beans and the paid phone call. The tests run in name order: only paidCall... spends the demo
 * member's (13800138000) seed beans and money, after beans... has read them.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class VipTest extends AppTest {

    /**
     * Added to the nanoTime-derived part in newMember, so two numbers made in the same microsecond
     * still differ; being static, it keeps counting across tests in one JVM.
     */
    private static int members;

    /**
     * Runs after every test and puts Billing back to answering unpaid, so the paid answer switched
     * on in buyingVipIsRecordedUnpaid cannot reach a later test.
     */
    @After
    public void billingUnpaid() {
        Billing.answerPaidForTests = false;
    }

    /**
     * A fresh member sees a zero wallet, zero beans, zero collections and the no-grade icon, and
     * every entry in the table must start the activity named after it.
     */
    @Test
    public void mineTabShowsTheMemberAndOpensEachEntry() throws Exception {
        MainActivity main = newMember();
        View mine = tab(main, R.id.ll_mine, MineFragment.class);
        waitUntil(() -> text(mine, R.id.tv_tel).startsWith("159****"));
        assertEquals("0.00", text(mine, R.id.tv_wallet));
        assertEquals("0", text(mine, R.id.tv_bean));
        assertEquals("0", text(mine, R.id.tv_collect));
        assertEquals("去认证>>", text(mine, R.id.tv_user_auth));
        assertEquals(R.drawable.bg_def_h, resId((ImageView) mine.findViewById(R.id.iv_type)));
        // Pairs of a clickable view id and the simple name of the activity it must start, without
        // the Activity suffix; two entries reach WelFriends and two reach UserAuth.
        Object[][] entries = {{R.id.iv_head, "PersonInfo"}, {R.id.rl_my_vip, "MyVip"}, {R.id.rl_shop, "MyShop"},
                {R.id.rl_buy_vip, "BuyVip"}, {R.id.ll_my_beans, "MyBeans"}, {R.id.ll_my_wallet, "MyWallet"},
                {R.id.ll_collect, "MyCollect"}, {R.id.iv_wel_friends, "WelFriends"}, {R.id.rl_wel_friends, "WelFriends"},
                {R.id.rl_my_sell, "MyTreeSell"}, {R.id.rl_my_buy, "MyTreeBuy"}, {R.id.rl_new_guide, "NewGuide"},
                {R.id.iv_setting, "Setting"}, {R.id.rl_my_black, "MyBlack"}, {R.id.rl_my_hot, "MyHot"},
                {R.id.rl_to_auth, "UserAuth"}, {R.id.tv_user_auth, "UserAuth"}};
        for (Object[] entry : entries) {
            // getNextStartedActivity takes the oldest queued intent off the queue, so checking
            // right after each click pairs every click with its own intent.
            mine.findViewById((int) entry[0]).performClick();
            assertEquals("com.telsabex.kuaimiao.activity." + entry[1] + "Activity",
                    shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        // The wallet and beans entries also pass the shown balances on as string extras, read here
        // from the intents these second clicks queue.
        mine.findViewById(R.id.ll_my_wallet).performClick();
        assertEquals("0.00", shadowOf(main).getNextStartedActivity().getStringExtra("money"));
        mine.findViewById(R.id.ll_my_beans).performClick();
        assertEquals("0", shadowOf(main).getNextStartedActivity().getStringExtra("beans"));
    }

    /**
     * Banner page 0 shows one grade and its rights. Paging to item 1 switches the grade label and
     * replaces the rights list, and the show toggle hides and restores that list.
     */
    @Test
    public void vipTabShowsEachPlanWithItsRights() throws Exception {
        MainActivity main = member("13800138000");
        View vip = tab(main, R.id.ll_vip, VipFragment.class);
        waitUntil(() -> text(vip, R.id.tv_type).equals("青铜会员标识"));
        String rights = texts(vip.findViewById(R.id.rv_vip));
        assertTrue(rights, rights.contains("每日发布") && rights.contains("每日可发布五十条信息"));
        // The banner view wraps a ViewPager as its first child, and setting its item drives the
        // same change a swipe would.
        ViewPager banner = (ViewPager) ((ViewGroup) vip.findViewById(R.id.bp_pager)).getChildAt(0);
        banner.setCurrentItem(1);
        waitUntil(() -> text(vip, R.id.tv_type).equals("白银会员标识"));
        rights = texts(vip.findViewById(R.id.rv_vip));
        assertTrue(rights, rights.contains("发布视频") && !rights.contains("每日发布"));

        // Each tap flips both the toggle's label and whether the rights list is shown.
        vip.findViewById(R.id.tv_vip_content_show).performClick();
        assertEquals("点击展开", text(vip, R.id.tv_vip_content_show));
        assertFalse(vip.findViewById(R.id.rv_vip).isShown());
        vip.findViewById(R.id.tv_vip_content_show).performClick();
        assertEquals("点击收起", text(vip, R.id.tv_vip_content_show));
        assertTrue(vip.findViewById(R.id.rv_vip).isShown());
    }

    /**
     * A plan in the VIP tab's banner opens the order with the tab's order number; the billing stand-in answers unpaid,
     * so the order is listed unpaid and the grade stays. Only a test may have it answer paid.
     */
    @Test
    public void buyingVipIsRecordedUnpaid() throws Exception {
        MainActivity main = newMember();
        View vip = tab(main, R.id.ll_vip, VipFragment.class);
        waitUntil(() -> text(vip, R.id.tv_type).equals("青铜会员标识"));
        ((ViewGroup) ((ViewGroup) vip.findViewById(R.id.bp_pager)).getChildAt(0)).getChildAt(0).performClick();
        // The tap on the first banner page's child starts ChooseVipActivity, whose intent carries
        // the order number that the order list must later show.
        Activity choose = next(main);
        assertEquals(ChooseVipActivity.class, choose.getClass());
        String order = choose.getIntent().getStringExtra("order_number");
        RadioGroup plans = choose.findViewById(R.id.rg_vip);
        // Four plan buttons appear once the plans have loaded, and index 1 is the second grade at
        // 399.
        waitUntil(() -> plans.getChildCount() == 4);
        assertEquals("白银会员  399元", ((TextView) plans.getChildAt(1)).getText().toString());
        // Paying with no plan chosen only toasts a prompt. After a choice, Billing answers unpaid,
        // so the screen stays open.
        choose.findViewById(R.id.tv_pay).performClick();
        assertEquals("请选择会员类型", toast());
        plans.getChildAt(1).performClick();
        choose.findViewById(R.id.tv_pay).performClick();
        waitUntil(() -> "未支付".equals(toast()));
        assertFalse(choose.isFinishing());

        View mine = tab(main, R.id.ll_mine, MineFragment.class);
        waitUntil(() -> text(mine, R.id.tv_tel).contains("****"));
        assertEquals(R.drawable.bg_def_h, resId((ImageView) mine.findViewById(R.id.iv_type)));
        mine.findViewById(R.id.rl_my_vip).performClick();
        Activity myVip = next(main);
        myVip.findViewById(R.id.rl_buy_vip).performClick();
        Activity orders = next(myVip);
        RecyclerView list = orders.findViewById(R.id.rv_data);
        // Exactly one row, since a new member has made just this order.
        waitUntil(() -> list.getChildCount() == 1);
        String row = texts(list.getChildAt(0));
        assertTrue(row, row.contains("白银会员\n未支付399\n"));
        // (?s) lets . match newlines, so the order-time line with its yyyy-MM-dd HH:mm stamp may
        // sit anywhere in the row's text.
        assertTrue(row, row.matches("(?s).*下单时间:\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d\n.*"));
        assertTrue(row, row.contains("订单号码：" + order));

        // With Billing answering paid, the same screen toasts success and finishes; billingUnpaid
        // resets the flag afterwards.
        Billing.answerPaidForTests = true;
        choose.findViewById(R.id.tv_pay).performClick();
        waitUntil(() -> "支付成功".equals(toast()));
        assertTrue(choose.isFinishing());
    }

    @Test
    public void myVipShowsTheGradeAndListsOrdersPageByPage() throws Exception {
        MainActivity main = newMember();
        View mine = tab(main, R.id.ll_mine, MineFragment.class);
        waitUntil(() -> text(mine, R.id.tv_tel).contains("****"));
        mine.findViewById(R.id.rl_my_vip).performClick();
        Activity myVip = next(main);
        // Eleven unpaid orders, one more than the first page of ten checked below, so the eleventh
        // only appears once the list is scrolled to its end and the next page loads.
        for (int i = 0; i < 11; i++) {
            myVip.findViewById(R.id.rl_up_vip).performClick();
            Activity choose = next(myVip);
            RadioGroup plans = choose.findViewById(R.id.rg_vip);
            waitUntil(() -> plans.getChildCount() == 4);
            plans.getChildAt(0).performClick();
            // Clears the last toast, so the wait below sees this round's unpaid answer and not the
            // one left by the round before.
            ShadowToast.reset();
            choose.findViewById(R.id.tv_pay).performClick();
            waitUntil(() -> "未支付".equals(toast()));
            // Finishing the chooser returns to the my-VIP screen, whose upgrade entry the next
            // round taps.
            choose.finish();
        }
        myVip.findViewById(R.id.rl_buy_vip).performClick();
        Activity orders = next(myVip);
        assertEquals(PayVipHistoryActivity.class, orders.getClass());
        RecyclerView list = orders.findViewById(R.id.rv_data);
        waitUntil(() -> list.getAdapter().getItemCount() == 10);
        toBottom(list);
        waitUntil(() -> list.getAdapter().getItemCount() == 11);

        // A seeded account with a grade shows ic_head_2 both on the Mine tab and on the my-VIP
        // screen.
        MainActivity vip = member("13900001111");
        View vipMine = tab(vip, R.id.ll_mine, MineFragment.class);
        waitUntil(() -> text(vipMine, R.id.tv_tel).equals("139****1111"));
        assertEquals(R.mipmap.ic_head_2, resId((ImageView) vipMine.findViewById(R.id.iv_type)));
        vipMine.findViewById(R.id.rl_my_vip).performClick();
        assertEquals(R.mipmap.ic_head_2, resId((ImageView) next(vip).findViewById(R.id.iv_head_type)));
    }

    @Test
    public void servicePricesAndCustomerService() throws Exception {
        MainActivity main = member("13800138000");
        View mine = tab(main, R.id.ll_mine, MineFragment.class);
        mine.findViewById(R.id.rl_buy_vip).performClick();
        Activity prices = next(main);
        // Waits on the first price because the prices come from a load; once it shows, the other
        // three are read directly.
        waitUntil(() -> text(prices.getWindow().getDecorView(), R.id.tv_kai_jing).equals("30元/月"));
        assertEquals("50元/月", text(prices.getWindow().getDecorView(), R.id.tv_kai_dong));
        assertEquals("100元/周", text(prices.getWindow().getDecorView(), R.id.tv_index_week));
        assertEquals("300元/月", text(prices.getWindow().getDecorView(), R.id.tv_index_month));
        prices.findViewById(R.id.tv_more).performClick();
        Activity service = next(prices);
        assertEquals(AppServiceActivity.class, service.getClass());
        assertTrue(texts(service.getWindow().getDecorView()).contains("客服中心"));
    }

    /** A new member has no beans or money: the call offers VIP or a top-up, and the top-up answers unpaid. */
    @Test
    public void walletTopUpIsUnpaidAndACallWithoutMoneyOffersIt() throws Exception {
        // The home tab's sell list shows right after login, so its rows can be called without
        // switching tabs; a fresh member has no beans or money.
        MainActivity main = newMember();
        RecyclerView sell = main.findViewById(R.id.rv_home_sell);
        waitUntil(() -> sell.getChildCount() > 0);
        // The dialog's title is the seller's masked number and its text reports a short balance;
        // its first button leads to ChooseVipActivity.
        Dialog call = callDialog(row(sell, "白蜡").findViewById(R.id.tv_tree_tel));
        assertEquals("139****1111", text(call.getWindow().getDecorView(), R.id.tv_pop_title));
        assertEquals("余额不足\n成为会员后可免费拨打电话", text(call.getWindow().getDecorView(), R.id.tv_pop_content));
        call.findViewById(R.id.tv_to_be_vip).performClick();
        assertEquals(ChooseVipActivity.class, next(main).getClass());
        // A new dialog is requested for the top-up button, which starts ChargeActivity.
        call = callDialog(row(sell, "白蜡").findViewById(R.id.tv_tree_tel));
        assertEquals("钱包充值", text(call.getWindow().getDecorView(), R.id.tv_to_pay_call));
        call.findViewById(R.id.tv_to_pay_call).performClick();
        Activity charge = next(main);
        assertEquals(ChargeActivity.class, charge.getClass());
        // An empty amount only toasts a prompt. An amount of 50 reaches Billing, which answers
        // unpaid, so the charge screen stays open and the wallet still reads 0.00.
        charge.findViewById(R.id.tv_pay).performClick();
        assertEquals("请输入充值金额", toast());
        ((EditText) charge.findViewById(R.id.et_money)).setText("50");
        charge.findViewById(R.id.tv_pay).performClick();
        assertEquals("未支付", toast());
        assertFalse(charge.isFinishing());

        View mine = tab(main, R.id.ll_mine, MineFragment.class);
        waitUntil(() -> text(mine, R.id.tv_tel).contains("****"));
        assertEquals("0.00", text(mine, R.id.tv_wallet));
        mine.findViewById(R.id.ll_my_wallet).performClick();
        Activity wallet = next(main);
        assertEquals("0.00元", text(wallet.getWindow().getDecorView(), R.id.tv_money_left));
        // From the wallet screen, one entry leads to AppServiceActivity and the charge entry to
        // ChargeActivity.
        wallet.findViewById(R.id.tv_user_auth).performClick();
        assertEquals(AppServiceActivity.class, next(wallet).getClass());
        wallet.findViewById(R.id.rl_charge).performClick();
        assertEquals(ChargeActivity.class, next(wallet).getClass());
    }

    @Test
    public void beansShowTheBalanceAndTheRewards() throws Exception {
        MainActivity main = member("13800138000");
        View mine = tab(main, R.id.ll_mine, MineFragment.class);
        waitUntil(() -> text(mine, R.id.tv_tel).contains("****"));
        // The Mine tab's bean count is the value the beans screen must show, with a unit suffix
        // added.
        String beans = text(mine, R.id.tv_bean);
        mine.findViewById(R.id.ll_my_beans).performClick();
        Activity myBeans = next(main);
        assertEquals(beans + "颗", text(myBeans.getWindow().getDecorView(), R.id.tv_beans));
        myBeans.findViewById(R.id.rl_reward).performClick();
        Activity rewards = next(myBeans);
        assertEquals("奖励记录", text(rewards.getWindow().getDecorView(), R.id.tv_title));
        RecyclerView list = rewards.findViewById(R.id.rv_msg_sys);
        waitUntil(() -> list.getChildCount() > 0);
        // A reward record from the account's seed data, matched as title, time and amount, each
        // line ended by a newline.
        assertTrue(texts(list).contains("邀请注册奖励\n2024-03-01 09:00\n+10颗"));
        myBeans.findViewById(R.id.rl_consume).performClick();
        assertEquals("消费记录", text(next(myBeans).getWindow().getDecorView(), R.id.tv_title));
    }

    /** The bean, wallet and VIP-order records stop their spinner and say why when a load fails or the server refuses. */
    @Test
    public void historiesStopTheirSpinnerWhenALoadFails() throws Exception {
        member("13800138000");
        // Each screen is started on its own. Its first load must end with the spinner stopped
        // before refreshFails gets the screen's refresh callback and its root view.
        for (Class<? extends Activity> screen : List.of(PayHistoryActivity.class, PayMoneyHistoryActivity.class, PayVipHistoryActivity.class)) {
            Activity records = start(screen, null);
            SwipeRefreshLayout spinner = records.findViewById(R.id.sf_data);
            waitUntil(() -> !spinner.isRefreshing());
            // The cast holds because each of these screens is the refresh listener of its own
            // SwipeRefreshLayout.
            refreshFails(((SwipeRefreshLayout.OnRefreshListener) records)::onRefresh, records.getWindow().getDecorView());
        }
    }

    /**
     * The demo member calls a seller from a listing's row, a request's row, both details and the shop, and again:
     * beans pay while they last, then the wallet; the dialer opens with the number; the balances and records change.
     */
    @Test
    public void paidCallPaysWithBeansThenTheWalletAndOpensTheDialer() throws Exception {
        MainActivity main = member("13800138000");
        View mine = tab(main, R.id.ll_mine, MineFragment.class);
        waitUntil(() -> text(mine, R.id.tv_tel).contains("****"));
        // One-element arrays hold the running bean and money counts, so pay can lower them and the
        // lambdas below can read them.
        int[] beans = {Integer.parseInt(text(mine, R.id.tv_bean))};
        double[] money = {Double.parseDouble(text(mine, R.id.tv_wallet))};
        main.findViewById(R.id.ll_home).performClick();
        RecyclerView sell = main.findViewById(R.id.rv_home_sell);
        RecyclerView buy = main.findViewById(R.id.rv_home_buy);
        waitUntil(() -> sell.getChildCount() > 0 && buy.getChildCount() > 0);

        // Calls from a sell row, a buy row, the buy detail, the sell detail and the seller's shop,
        // then seven more from the sell row: twelve calls. Each costs 5 beans while at least 5
        // remain, else 1.00 from the wallet. With, say, 23 beans, the first four calls take 20
        // beans and leave 3, and the other eight take 8.00.
        pay(callDialog(row(sell, "白蜡").findViewById(R.id.tv_tree_tel)), beans, money);
        pay(callDialog(row(buy, "紫薇").findViewById(R.id.tv_tree_tel)), beans, money);
        row(buy, "紫薇").performClick();
        Activity need = next(main);
        waitUntil(() -> text(need.getWindow().getDecorView(), R.id.tv_user_tel).equals("139****1111"));
        pay(callDialog(need.findViewById(R.id.ll_tel)), beans, money);
        row(sell, "白蜡").performClick();
        Activity rent = next(main);
        waitUntil(() -> text(rent.getWindow().getDecorView(), R.id.tv_user_tel).equals("139****1111"));
        pay(callDialog(rent.findViewById(R.id.ll_tel)), beans, money);
        rent.findViewById(R.id.rl_user_shop).performClick();
        Activity shop = next(rent);
        assertEquals(OthersShopActivity.class, shop.getClass());
        waitUntil(() -> text(shop.getWindow().getDecorView(), R.id.tv_user_tel).contains("139****1111"));
        pay(callDialog(shop.findViewById(R.id.ll_call)), beans, money);
        for (int i = 0; i < 7; i++) {
            pay(callDialog(row(sell, "白蜡").findViewById(R.id.tv_tree_tel)), beans, money);
        }
        View mine2 = tab(main, R.id.ll_mine, MineFragment.class);
        // The Mine tab must show the counts that pay tracked, and the wait covers the balances
        // reloading.
        waitUntil(() -> text(mine2, R.id.tv_bean).equals(String.valueOf(beans[0])));
        assertEquals(String.format("%.2f", money[0]), text(mine2, R.id.tv_wallet));

        mine2.findViewById(R.id.ll_my_beans).performClick();
        Activity myBeans = next(main);
        myBeans.findViewById(R.id.rl_consume).performClick();
        RecyclerView spent = next(myBeans).findViewById(R.id.rv_msg_sys);
        waitUntil(() -> spent.getChildCount() > 0);
        // The newest bean record is a call deduction of 5.
        assertTrue(texts(spent.getChildAt(0)).matches("拨打电话扣除颗\n.*\n-5颗\n"));

        mine2.findViewById(R.id.ll_my_wallet).performClick();
        Activity wallet = next(main);
        assertEquals(String.format("%.2f元", money[0]), text(wallet.getWindow().getDecorView(), R.id.tv_money_left));
        wallet.findViewById(R.id.rl_pay_history).performClick();
        Activity records = next(wallet);
        assertEquals(PayMoneyHistoryActivity.class, records.getClass());
        RecyclerView cash = records.findViewById(R.id.rv_msg_sys);
        // The first page of wallet records holds ten, and the newest is a 1.00 call to one seller.
        waitUntil(() -> cash.getAdapter().getItemCount() == 10);
        assertTrue(texts(cash.getChildAt(0)).matches("拨打电话：青州绿源苗圃\n.*\n-1.00元\n"));
        main.findViewById(R.id.ll_home).performClick();
        // One more paid call, to a seller found through the search hall, so after a refresh a
        // different seller's call heads the records; scrolling to the end then loads past the
        // first ten.
        pay(callDialog(row(hall(main, "樱花"), "樱花").findViewById(R.id.tv_tree_tel)), beans, money);
        // The member pulls the list down: the layout calls its refresh listener, the screen.
        ((PayMoneyHistoryActivity) records).onRefresh();
        waitUntil(() -> texts(cash.getChildAt(0)).startsWith("拨打电话：沭阳花木园艺场\n"));
        toBottom(cash);
        waitUntil(() -> cash.getAdapter().getItemCount() > 10);
    }

    /** A VIP grade calls free: straight from a listing's detail, and after the free-call note in a shop. */
    @Test
    public void vipCallsFree() throws Exception {
        MainActivity main = member("13900001111");
        RecyclerView sell = hall(main, "樱花");
        row(sell, "樱花").performClick();
        // The detail is started from the search screen that holds the list, so next is asked of
        // the list's context and not of main.
        Activity detail = next((Activity) sell.getContext());
        waitUntil(() -> text(detail.getWindow().getDecorView(), R.id.tv_user_tel).equals("137****2222"));
        while (shadowOf(main).getNextStartedActivity() != null) ;
        // After earlier intents are drained, the VIP's tap on the detail's call entry dials
        // straight away, with no dialog.
        detail.findViewById(R.id.ll_tel).performClick();
        assertDials("13700002222");
        detail.findViewById(R.id.rl_user_shop).performClick();
        Activity shop = next(detail);
        waitUntil(() -> text(shop.getWindow().getDecorView(), R.id.tv_user_tel).contains("137****2222"));
        // In the shop, a dialog with the free-call note comes first. Its left button reads cancel,
        // closes the dialog and starts nothing, while a second dialog's confirm dials.
        Dialog call = callDialog(shop.findViewById(R.id.ll_call));
        assertEquals("您是会员，拨打电话免费", text(call.getWindow().getDecorView(), R.id.tv_pop_content));
        assertEquals("取消", text(call.getWindow().getDecorView(), R.id.tv_to_be_vip));
        call.findViewById(R.id.tv_to_be_vip).performClick();
        assertFalse(call.isShowing());
        assertEquals(null, shadowOf(shop).getNextStartedActivity());
        call = callDialog(shop.findViewById(R.id.ll_call));
        call.findViewById(R.id.tv_to_pay_call).performClick();
        assertDials("13700002222");
    }

    // ---------------------------------------------------------------- helpers

    /** Logs in a phone the backend doesn't know yet with an SMS code, as a new member does: no grade, beans or money. */
    static MainActivity newMember() throws Exception {
        // Prefixes 1591 to seven digits to make an 11-digit number. If nanoTime/1000 plus the
        // counter is 123456789012, mod 10000000 gives 6789012, so the number is 15916789012. The
        // %07d pad keeps leading zeros, so 42 becomes 0000042.
        String tel = "1591" + String.format("%07d", (System.nanoTime() / 1000 + members++) % 10000000);
        Activity login = launcher();
        // Switches the login form to code login before the number is typed.
        login.findViewById(R.id.ll_auth_login).performClick();
        ((EditText) login.findViewById(R.id.et_tel)).setText(tel);
        login.findViewById(R.id.tv_get_code).performClick();
        // The SMS code is read from the last SMSSDK log line as the text after its last space;
        // waiting first ensures the request has logged.
        waitUntil(() -> !ShadowLog.getLogsForTag("SMSSDK").isEmpty());
        List<ShadowLog.LogItem> sms = ShadowLog.getLogsForTag("SMSSDK");
        String log = sms.get(sms.size() - 1).msg;
        ((EditText) login.findViewById(R.id.et_auth_code)).setText(log.substring(log.lastIndexOf(' ') + 1));
        // Submits the code form, then idles the main looper for 100 ms of clock so the login
        // answer's posted work runs before homeAfterLogin looks for the next screen.
        login.findViewById(R.id.tv_to_pay_call).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return (MainActivity) homeAfterLogin(login);
    }

    static MainActivity member(String tel) throws Exception {
        // Seeded accounts log in with a password instead of an SMS code.
        return (MainActivity) logIn(tel, "123456");
    }

    /** Opens a tab of the main screen and returns its fragment's view. */
    static View tab(MainActivity main, int tabView, Class<? extends Fragment> fragment) throws Exception {
        main.findViewById(tabView).performClick();
        // Fragment transactions commit on the looper, so it waits until the container holds the
        // wanted class before taking its view.
        waitUntil(() -> fragment.isInstance(main.getSupportFragmentManager().findFragmentById(R.id.fl_container)));
        return main.getSupportFragmentManager().findFragmentById(R.id.fl_container).getView();
    }

    static String text(View root, int id) {
        // Throws ClassCastException when the id is not a TextView, and NullPointerException when
        // root has no such view.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static int resId(ImageView image) {
        // Gives the drawable resource id the image was created from, which is comparable with
        // R.drawable and R.mipmap values.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    /** The row of a list that shows the given text. */
    /** The seedlings of the sell hall that the home search opens for a breed, once they show it. */
    static RecyclerView hall(MainActivity main, String breed) throws Exception {
        // Searches from the home screen for the breed and returns the first results page's list,
        // where callers find rows with row.
        main.findViewById(R.id.tv_search).performClick();
        Activity search = next(main);
        ((EditText) search.findViewById(R.id.et_search)).setText(breed);
        search.findViewById(R.id.tv_search).performClick();
        // HomeTest.page gives the results screen's page 0 fragment, and the wait holds until the
        // loaded rows show the breed.
        RecyclerView list = HomeTest.page(next(search), 0).getView().findViewById(R.id.rv_qiuggou);
        waitUntil(() -> texts(list).contains(breed));
        return list;
    }

    static View row(RecyclerView list, String text) {
        // Only rows currently attached to the RecyclerView are children, so a row scrolled out of
        // view is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        // Fails with every attached row's text, to show what the list held.
        throw new AssertionError("no row with " + text + " in\n" + texts(list));
    }

    /** Taps a call button and returns the call dialog that the backend's answer brings up. */
    static Dialog callDialog(View button) throws Exception {
        // Empties the started-activity queue before the tap, so assertDials later reads only the
        // dial intent this call produces.
        Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedActivity() != null) ;
        button.performClick();
        // Waits for a showing dialog that has the pop content view, so a different latest dialog
        // does not count.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_pop_content) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Checks the dialog's offer against the balances (beans first, then the wallet), confirms and sees the dialer open. */
    static void pay(Dialog call, int[] beans, double[] money) throws Exception {
        String offer = text(call.getWindow().getDecorView(), R.id.tv_pop_content);
        // Beans go first: 5 are spent while at least 5 remain. The offer shows the balance before
        // this call, formatted as a Java double, so 20 beans read as 20.0 and money 3 as 3.0.
        if (beans[0] >= 5) {
            assertTrue(offer, offer.startsWith("本次操作将消耗5.0个苗豆，剩余" + (double) beans[0] + "颗\n"));
            beans[0] -= 5;
        } else {
            assertTrue(offer, offer.startsWith("本次操作将扣除余额1.0元，剩余" + money[0] + "元\n"));
            money[0] -= 1;
        }
        call.findViewById(R.id.tv_to_pay_call).performClick();
        // The dial target follows the dialog title's masked prefix: titles starting 137 dial one
        // seeded seller, and the rest dial the other.
        assertDials(text(call.getWindow().getDecorView(), R.id.tv_pop_title).startsWith("137") ? "13700002222" : "13900001111");
    }

    static void assertDials(String tel) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] dial = new Intent[1];
        // The array lets the lambda keep the intent it pulled off the queue, since the queue gives
        // each intent only once.
        waitUntil(() -> (dial[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_DIAL, dial[0].getAction());
        assertEquals("tel:" + tel, dial[0].getDataString());
    }

    /** A finger swipes the list up until its end shows, letting it settle after each swipe. */
    static void toBottom(RecyclerView list) {
        // At most ten swipes, stopping as soon as the list can no longer scroll down.
        for (int n = 0; n < 10 && list.canScrollVertically(1); n++) {
            long t = SystemClock.uptimeMillis();
            float x = list.getWidth() / 2f;
            float h = list.getHeight();
            // Each swipe presses at 90% of the height and moves up in eight 20 ms steps of 10%
            // each, so step 8 is at 10%; it then lifts at 200 ms.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, h * 0.9f, 0));
            for (int i = 1; i <= 8; i++) {
                list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, h * (0.9f - 0.1f * i), 0));
            }
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, h * 0.1f, 0));
            // Idles three seconds of clock so the fling settles and any next page the list asks
            // for loads before the next check.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        }
    }
}
