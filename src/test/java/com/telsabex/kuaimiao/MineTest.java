package com.telsabex.kuaimiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.telsabex.kuaimiao.activity.AppServiceActivity;
import com.telsabex.kuaimiao.activity.HomeBuyDetailActivity;
import com.telsabex.kuaimiao.activity.HomeSellDetailActivity;
import com.telsabex.kuaimiao.activity.MainActivity;
import com.telsabex.kuaimiao.activity.MyCollectActivity;
import com.telsabex.kuaimiao.activity.MyTreeBuyActivity;
import com.telsabex.kuaimiao.activity.MyTreeSellActivity;
import com.telsabex.kuaimiao.activity.OthersShopActivity;
import com.telsabex.kuaimiao.activity.ReleaseBuyActivity;
import com.telsabex.kuaimiao.activity.ReleaseSellActivity;
import com.telsabex.kuaimiao.activity.SetMainCaiCompanyActivity;
import com.telsabex.kuaimiao.activity.SetMainMiaoCompanyActivity;
import com.telsabex.kuaimiao.activity.WebAdActivity;
import com.telsabex.kuaimiao.bean.BreedVo;
import com.telsabex.kuaimiao.fragment.CollectBuyMiaoFragment;
import com.telsabex.kuaimiao.fragment.CollectSellMiaoFragment;
import com.telsabex.kuaimiao.fragment.MineFragment;
import com.telsabex.kuaimiao.fragment.MyGongyingFragment;
import com.telsabex.kuaimiao.fragment.MyGongyingSearchFragment;
import com.telsabex.kuaimiao.fragment.MyQiugouFragment;
import com.telsabex.kuaimiao.fragment.MyQiugouSearchFragment;
import com.telsabex.kuaimiao.fragment.MyReleaseBuyFragment;
import com.telsabex.kuaimiao.fragment.MyReleaseBuyMiaoFragment;
import com.telsabex.kuaimiao.fragment.MyReleaseSellFragment;
import com.telsabex.kuaimiao.fragment.MyReleaseSellMiaoFragment;
import com.telsabex.kuaimiao.util.PerferencesUtils;
import com.telsabex.kuaimiao.view.SwipeRefreshLayout;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.imageio.ImageIO;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** The Mine tab's own screens: listings, requests, collections, shop profile, reports, guide, invitations. */
public class MineTest extends AppTest {

    @Before
    public void grant() {
        grantAll();
    }

    /** The permissions that the launcher and the main screen ask for, granted as a user does on first start. */
    static void grantAll() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO);
    }

    /**
     * My listings: the on-shelf tab shows seedlings and materials; refresh and pin (with the checks the bar
     * makes), take off and put back on the shelf, publish again, delete.
     */
    @Test
    public void myListings() throws Exception {
        String me = api("Login/passLogin", "tel", "13800138000", "password", "123456").getJSONObject("data").getString("memberId");
        post(me, "1", "测试苗一");
        post(me, "2", "测试资材一");
        Activity main = logIn("13800138000", "123456");
        Activity list = open(main, R.id.rl_my_sell);
        assertEquals(MyTreeSellActivity.class, list.getClass());
        RecyclerView rv = list.findViewById(R.id.rv_sell);
        waitUntil(() -> texts(rv).contains("测试资材一"));
        refreshAndPin(list, rv, "供应", "测试苗一");
        // take both off the shelf: they move to the other tab, where one goes back on and the other is deleted
        row(rv, "测试资材一").findViewById(R.id.tv_to_sell).performClick();
        waitUntil(() -> !texts(rv).contains("测试资材一"));
        row(rv, "测试苗一").findViewById(R.id.tv_to_sell).performClick();
        waitUntil(() -> !texts(rv).contains("测试苗一"));
        list.findViewById(R.id.tv_shop).performClick();
        waitUntil(() -> texts(shown(list, R.id.rv_sell)).contains("测试苗一"));
        RecyclerView off = shown(list, R.id.rv_sell);
        row(off, "测试苗一").findViewById(R.id.tv_to_sell).performClick();
        waitUntil(() -> !texts(off).contains("测试苗一"));
        // publish one again: the form opens filled with it; then delete it
        row(off, "测试资材一").findViewById(R.id.tv_edit).performClick();
        Activity form = follow(list);
        assertEquals(ReleaseSellActivity.class, form.getClass());
        assertTrue(texts(form.getWindow().getDecorView()).contains("测试资材一"));
        row(off, "测试资材一").findViewById(R.id.tv_delete).performClick();
        waitUntil(() -> !texts(off).contains("测试资材一"));
        String held = api("User/myRent", "memberId", me, "status", "2").toString();
        assertTrue(held, held.contains("测试苗一") && !held.contains("测试资材一"));
        assertFalse(api("User/myRent", "memberId", me, "status", "3").toString().contains("测试资材一"));
    }

    /** My listings opened on the off-shelf tab, then recreated (as on rotation): one page per tab, the tab shown and its title selected. */
    @Test
    public void myListingsRecreated() throws Exception {
        ActivityController<MyTreeSellActivity> screen = Robolectric.buildActivity(MyTreeSellActivity.class, new Intent().putExtra("index", 1)).setup();
        screen.recreate();
        List<Fragment> pages = screen.get().getSupportFragmentManager().getFragments();
        assertEquals(2, pages.size());
        assertTrue(pages.get(0).isHidden() && !pages.get(1).isHidden());
        assertEquals(R.drawable.bg_title_select, shadowOf(screen.get().findViewById(R.id.tv_shop).getBackground()).getCreatedFromResId());
        settle();
        screen.pause().stop().destroy();
    }

    /**
     * Lists of my listings and requests, and of a shop's (with its searches): each spec shows; a failed request
     * or a refused or broken reply stops the spinner and says so; a refresh with no list empties it; a refresh
     * while the next page is loading starts again from page 1.
     */
    @Test
    public void listsWhenRequestsFail() throws Exception {
        String me = member("13500130020");
        PerferencesUtils.putString("user_id", me);
        api("Index/addrent", "memberId", me, "type", "1", "breed", "双规苗", "price", "12", "price_type", "棵", "store_count", "100",
                "images", "public/images/rent_103_1.png", "specs", "1:8公分,2:400公分");
        api("Index/addneed", "memberId", me, "type", "1", "breed", "双规苗", "num", "100棵", "days", "30", "specs", "1:8公分,2:400公分");
        String item = "{\"rentId\":\"9\",\"needId\":\"9\",\"breed\":\"占位\",\"price\":\"1\",\"price_type\":\"棵\",\"province\":\"\","
                + "\"city\":\"\",\"area\":\"\",\"store_count\":\"1\",\"num\":\"1\",\"content\":\"\",\"create_time\":\"\",\"image_path\":\"\",\"looks\":\"0\",\"specs\":[]}";
        String page = "{\"code\":200,\"message\":\"获取成功\",\"data\":{\"rent_top_count\":\"1\",\"rent_top_days\":\"1\","
                + "\"need_top_count\":\"1\",\"need_top_days\":\"1\",\"list\":";
        Fragment[] lists = {MyReleaseSellMiaoFragment.newInstance(1, 2), MyReleaseBuyMiaoFragment.newInstance(1, 2), MyGongyingFragment.newInstance(me),
                MyQiugouFragment.newInstance(me), MyGongyingSearchFragment.newInstance(me), MyQiugouSearchFragment.newInstance(me)};
        for (Fragment f : lists) {
            start(AppCompatActivity.class, null).getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
            View v = f.getView();
            SwipeRefreshLayout spinner = v.findViewById(R.id.sf_data);
            RecyclerView rv = (RecyclerView) (spinner.getChildAt(0) instanceof RecyclerView ? spinner.getChildAt(0) : spinner.getChildAt(1));
            boolean mine = v.findViewById(R.id.iv_all) != null, search = v.findViewById(R.id.et_search) != null;
            if (search) ((EditText) v.findViewById(R.id.et_search)).setText("双规");
            ((SwipeRefreshLayout.OnRefreshListener) f).onRefresh();
            waitUntil(() -> texts(rv).contains("双规苗"));
            settle();
            if (v.findViewById(R.id.rv_my_gongying) == null) assertTrue(texts(rv), texts(rv).contains("胸径:8公分  高度:400公分"));
            refreshFails(((SwipeRefreshLayout.OnRefreshListener) f)::onRefresh, v);
            if (mine) {
                reply(page + "null}}");
                ((SwipeRefreshLayout.OnRefreshListener) f).onRefresh();
                waitUntil(() -> rv.getAdapter().getItemCount() == 0);
            }
            if (mine || search) {
                reply(page + "[" + String.join(",", Collections.nCopies(10, item)) + "]}}");
                ((SwipeRefreshLayout.OnRefreshListener) f).onRefresh();
                waitUntil(() -> rv.getAdapter().getItemCount() == 10);
                rv.scrollToPosition(9);
                settle();
                online();
                rv.smoothScrollBy(0, 1);
                rv.stopScroll();
                ((SwipeRefreshLayout.OnRefreshListener) f).onRefresh();
                settle();
                assertEquals(1, rv.getAdapter().getItemCount());
            }
            online();
        }
    }

    /** The Mine page survives its view being rebuilt (its instance kept) and being left before its profile arrives. */
    @Test
    public void minePageRebuiltAndLeft() throws Exception {
        PerferencesUtils.putString("user_id", "1");
        FragmentActivity host = start(AppCompatActivity.class, null);
        MineFragment mine = MineFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();
        host.getSupportFragmentManager().beginTransaction().detach(mine).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(mine).commitNow();
        host.getSupportFragmentManager().beginTransaction().remove(mine).commitNow();
        settle();
    }

    /**
     * The containers with a seedlings tab and a materials tab (MyReleaseSellFragment, MyReleaseBuyFragment) each
     * show only their type. No screen hosts them yet, so they are shown here in a plain screen of their own.
     */
    @Test
    public void typeTabsShowTheirOwnType() throws Exception {
        String me = member("13500130001");
        post(me, "1", "类苗甲");
        post(me, "2", "类材甲");
        need(me, "1", "求苗甲");
        need(me, "2", "求材甲");
        logIn("13500130001", "123456");
        String[][] cases = {{"sell", "类苗甲", "类材甲"}, {"buy", "求苗甲", "求材甲"}};
        for (String[] c : cases) {
            FragmentActivity host = start(AppCompatActivity.class, null);
            Fragment tabs = c[0].equals("sell") ? MyReleaseSellFragment.newInstance(2) : MyReleaseBuyFragment.newInstance(2);
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tabs).commitNow();
            ViewPager pages = tabs.getView().findViewById(R.id.id_page_vp);
            FragmentPagerAdapter adapter = (FragmentPagerAdapter) pages.getAdapter();
            waitUntil(() -> texts(adapter.getItem(0).getView()).contains(c[1]));
            assertFalse(texts(adapter.getItem(0).getView()).contains(c[2]));
            TabLayout tl = tabs.getView().findViewById(R.id.tl_top);
            ((ViewGroup) tl.getChildAt(0)).getChildAt(1).performClick();
            waitUntil(() -> pages.getCurrentItem() == 1 && texts(adapter.getItem(1).getView()).contains(c[2]));
            assertFalse(texts(adapter.getItem(1).getView()).contains(c[1]));
            // its view rebuilt (as back from the back stack): still one page per title
            host.getSupportFragmentManager().beginTransaction().detach(tabs).commitNow();
            host.getSupportFragmentManager().beginTransaction().attach(tabs).commitNow();
            assertEquals(2, ((ViewPager) tabs.getView().findViewById(R.id.id_page_vp)).getAdapter().getCount());
        }
    }

    /** My requests: refresh and pin (and a pin for more days than are left refused), stop, publish again, delete. */
    @Test
    public void myRequests() throws Exception {
        String me = api("Login/passLogin", "tel", "13800138000", "password", "123456").getJSONObject("data").getString("memberId");
        need(me, "1", "测试求购一");
        Activity list = open(logIn("13800138000", "123456"), R.id.rl_my_buy);
        assertEquals(MyTreeBuyActivity.class, list.getClass());
        RecyclerView rv = list.findViewById(R.id.rv_buy);
        waitUntil(() -> texts(rv).contains("测试求购一"));
        assertTrue(texts(rv).contains("100棵"));
        refreshAndPin(list, rv, "求购", "测试求购一");
        // more days than are left are refused
        row(rv, "测试求购一").findViewById(R.id.iv_select).performClick();
        list.findViewById(R.id.tv_to_top).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_num)).setText("99");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_commit).performClick();
        waitUntil(() -> String.valueOf(toast()).startsWith("剩余置顶天数不足"));
        // stop it: it moves to the ended tab, where it can be published again or deleted
        row(rv, "测试求购一").findViewById(R.id.tv_to_buy).performClick();
        waitUntil(() -> !texts(rv).contains("测试求购一"));
        list.findViewById(R.id.tv_shop).performClick();
        waitUntil(() -> texts(shown(list, R.id.rv_buy)).contains("测试求购一"));
        RecyclerView ended = shown(list, R.id.rv_buy);
        row(ended, "测试求购一").findViewById(R.id.tv_to_buy).performClick();
        Activity form = follow(list);
        assertEquals(ReleaseBuyActivity.class, form.getClass());
        assertTrue(texts(form.getWindow().getDecorView()).contains("测试求购一"));
        row(ended, "测试求购一").findViewById(R.id.tv_delete).performClick();
        waitUntil(() -> !texts(ended).contains("测试求购一"));
        assertFalse(api("User/myNeed", "memberId", me).toString().contains("测试求购一"));
    }

    /** Collected listings, requests and shops: each opens; chat and call reach the member who posted it. */
    @Test
    public void myCollections() throws Exception {
        String me = api("Login/passLogin", "tel", "13900001111", "password", "123456").getJSONObject("data").getString("memberId");
        api("Index/dochange", "memberId", me, "type", "1", "rentId", "103");
        api("Index/dochange", "memberId", me, "type", "2", "needId", "203");
        api("Index/dochange", "memberId", me, "type", "3", "memberIds", "3");
        Activity collect = open(logIn("13900001111", "123456"), R.id.ll_collect);
        assertEquals(MyCollectActivity.class, collect.getClass());
        Object[][] tabs = {{R.id.rv_qiuggou, "樱花", HomeSellDetailActivity.class, "103"},
                {R.id.rv_gongying, "遮阳网", HomeBuyDetailActivity.class, "203"}, {R.id.rv_hot, "沭阳花木园艺场", OthersShopActivity.class, "3"}};
        for (int t = 0; t < tabs.length; t++) {
            Object[] c = tabs[t];
            ((ViewGroup) ((TabLayout) collect.findViewById(R.id.tl_top)).getChildAt(0)).getChildAt(t).performClick();
            waitUntil(() -> texts(shown(collect, (int) c[0])).contains((String) c[1]));
            View row = row(shown(collect, (int) c[0]), (String) c[1]);
            row.performClick();
            Intent open = started(collect);
            assertEquals(((Class<?>) c[2]).getName(), open.getComponent().getClassName());
            assertEquals(c[3], open.getStringExtra("id"));
            if (t == 2) break;
            row.findViewById(R.id.tv_tree_message).performClick();
            assertEquals("3", started(collect).getData().getQueryParameter("targetId"));
            Dialog before = ShadowDialog.getLatestDialog();
            row.findViewById(R.id.tv_tree_tel).performClick();
            waitUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_to_pay_call).performClick();
            Intent dial = started(collect);
            assertEquals(Intent.ACTION_DIAL, dial.getAction());
            assertEquals("tel:13700002222", dial.getDataString());
        }
    }

    /** Each collections tab stops its spinner and says why when a load fails or the server refuses; a collected request shows all its specs. */
    @Test
    public void collectionsStopTheirSpinnerWhenALoadFails() throws Exception {
        Activity collect = open(logIn("13900001111", "123456"), R.id.ll_collect);
        FragmentPagerAdapter tabs = (FragmentPagerAdapter) ((ViewPager) collect.findViewById(R.id.id_page_vp)).getAdapter();
        for (int t = 0; t < 3; t++) {
            ((ViewGroup) ((TabLayout) collect.findViewById(R.id.tl_top)).getChildAt(0)).getChildAt(t).performClick();
            Fragment tab = tabs.getItem(t);
            waitUntil(() -> tab.getView() != null);
            SwipeRefreshLayout spinner = tab.getView().findViewById(R.id.sf_data);
            waitUntil(() -> !spinner.isRefreshing());
            refreshFails(((SwipeRefreshLayout.OnRefreshListener) tab)::onRefresh, tab.getView());
            if (t != 1) continue;
            reply(BrowseTest.TWO_SPEC_REQUEST); // a collected request shows all its specs
            ((SwipeRefreshLayout.OnRefreshListener) tab).onRefresh();
            waitUntil(() -> texts(tab.getView()).contains("地径:6公分  冠幅:150公分"));
        }
    }

    /**
     * A collected listing that comes with null images and a short number shows and can be called, in the collections
     * and in the listings page no screen hosts yet (shown here in a plain screen), whose chat reaches the poster; a
     * call tapped just before a page is left is let go.
     */
    @Test
    public void collectedListingsTakeOddRepliesAndALeave() throws Exception {
        String me = api("Login/passLogin", "tel", "13900001111", "password", "123456").getJSONObject("data").getString("memberId");
        api("Index/dochange", "memberId", me, "type", "1", "rentId", "103");
        api("Index/dochange", "memberId", me, "type", "2", "needId", "203");
        JSONObject odd = api("User/collectList", "memberId", me, "type", "1");
        odd.getJSONObject("data").getJSONArray("list").getJSONObject(0).put("breed", "空图苗").put("images", JSONObject.NULL).put("tel", "1234");
        JSONObject prices = api("Index/telalert", "memberId", me).getJSONObject("data");
        for (String k : new String[]{"tel_price", "beans_price", "wallet", "beans", "member_grade"}) odd.getJSONObject("data").put(k, prices.get(k));
        Activity collect = open(logIn("13900001111", "123456"), R.id.ll_collect);
        FragmentPagerAdapter tabs = (FragmentPagerAdapter) ((ViewPager) collect.findViewById(R.id.id_page_vp)).getAdapter();
        RecyclerView sell = tabs.getItem(0).getView().findViewById(R.id.rv_qiuggou);
        waitUntil(() -> texts(sell).contains("樱花"));
        reply(odd.toString());
        ((SwipeRefreshLayout.OnRefreshListener) tabs.getItem(0)).onRefresh();
        waitUntil(() -> texts(sell).contains("空图苗"));
        assertEquals("1234", callTitle(row(sell, "空图苗")));
        assertTrue(texts(row(sell, "空图苗")).contains("地径:6公分  冠幅:150公分"));
        FragmentActivity host = start(AppCompatActivity.class, null);
        Fragment page = CollectSellMiaoFragment.newInstance(1);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        RecyclerView rows = page.getView().findViewById(R.id.rv_qiuggou);
        waitUntil(() -> texts(rows).contains("空图苗"));
        assertEquals("1234", callTitle(row(rows, "空图苗")));
        assertTrue(texts(row(rows, "空图苗")).contains("地径:6公分  冠幅:150公分"));
        online();
        host.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
        page = CollectSellMiaoFragment.newInstance(1);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        RecyclerView all = page.getView().findViewById(R.id.rv_qiuggou);
        waitUntil(() -> all.getChildCount() > 0);
        all.getChildAt(0).findViewById(R.id.tv_tree_message).performClick();
        JSONObject first = api("Index/rentList", "memberId", me, "page", "1", "type", "1").getJSONObject("data").getJSONArray("list").getJSONObject(0);
        assertEquals(first.getString("memberId"), started(host).getData().getQueryParameter("targetId"));
        for (Fragment left : new Fragment[]{page, tabs.getItem(0), tabs.getItem(1)}) {
            RecyclerView list = left.getView().findViewById(left == tabs.getItem(1) ? R.id.rv_gongying : R.id.rv_qiuggou);
            waitUntil(() -> list.getChildCount() > 0);
            list.getChildAt(0).findViewById(R.id.tv_tree_tel).performClick();
            left.getFragmentManager().beginTransaction().remove(left).commitNow();
            settle();
        }
    }

    /** The collected listings and requests, as tabs in a page of their own, come back whole after another page was shown over them. */
    @Test
    public void collectionTabsComeBackWhole() throws Exception {
        String me = api("Login/passLogin", "tel", "13900001111", "password", "123456").getJSONObject("data").getString("memberId");
        api("Index/dochange", "memberId", me, "type", "1", "rentId", "103");
        logIn("13900001111", "123456");
        FragmentActivity host = start(AppCompatActivity.class, null);
        Fragment tabs = CollectBuyMiaoFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tabs).commitNow();
        waitUntil(() -> texts(tabs.getView().findViewById(R.id.id_page_vp)).contains("樱花"));
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new Fragment()).addToBackStack(null).commit();
        settle();
        host.getSupportFragmentManager().popBackStackImmediate();
        ViewPager pages = tabs.getView().findViewById(R.id.id_page_vp);
        assertEquals(2, pages.getAdapter().getCount());
        waitUntil(() -> texts(pages).contains("樱花"));
    }

    /** The title of the call dialog that a row's call button brings up. */
    private static String callTitle(View row) throws Exception {
        Dialog before = ShadowDialog.getLatestDialog();
        row.findViewById(R.id.tv_tree_tel).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return texts(ShadowDialog.getLatestDialog().findViewById(R.id.tv_pop_title)).trim();
    }

    /** Reporting a listing and a request from their detail screens; both then show in my list of reports. */
    @Test
    public void reportsThenMyReportList() throws Exception {
        member("13500130002");
        Activity main = logIn("13500130002", "123456");
        Object[][] cases = {{HomeSellDetailActivity.class, "104", R.id.ll_2}, {HomeBuyDetailActivity.class, "203", R.id.ll_6}};
        for (Object[] c : cases) {
            Activity detail = start(((Class<?>) c[0]).asSubclass(Activity.class),
                    new Intent().putExtra("id", (String) c[1]));
            detail.findViewById(R.id.tv_report).performClick();
            Activity report = follow(detail);
            report.findViewById(R.id.tv_commit).performClick();
            assertEquals("请选择举报原因", toast());
            report.findViewById((int) c[2]).performClick();
            report.findViewById(R.id.tv_commit).performClick();
            assertEquals("请选择添加描述信息", toast());
            ((EditText) report.findViewById(R.id.et_content)).setText("与实际不符");
            ShadowToast.reset();
            report.findViewById(R.id.tv_commit).performClick();
            waitUntil(() -> "举报成功".equals(toast()));
        }
        Activity mine = open(main, R.id.rl_my_black);
        waitUntil(() -> texts(mine.findViewById(R.id.rv_black)).contains("遮阳网"));
        String shown = texts(mine.findViewById(R.id.rv_black));
        assertTrue(shown, shown.contains("红叶石楠\n3.5元/棵\n沭阳花木园艺场\n举报类型：违法信息"));
        assertTrue(shown, shown.contains("遮阳网") && shown.contains("举报类型：其他原因") && shown.contains("未处理"));
    }

    /**
     * The shop's profile: main breeds picked from the hot list, a search and the A–Z list (whose second page loads
     * when scrolled to its end), and the company's strength with an uploaded photo; both then show in my shop and
     * in its public profile tab.
     */
    @Test
    public void shopProfile() throws Exception {
        member("13500130003");
        Activity main = logIn("13500130003", "123456");
        Activity shop = open(main, R.id.rl_shop);
        waitUntil(() -> texts(shop.findViewById(R.id.tv_main)).contains("苗木:未填写"));
        shop.findViewById(R.id.rl_set_main).performClick();
        Activity choose = follow(shop);
        choose.findViewById(R.id.ll_choose_miao).performClick();
        Activity miao = follow(choose);
        RecyclerView all = miao.findViewById(R.id.rv_all_breed);
        waitUntil(() -> all.getAdapter().getItemCount() == 10 && texts(miao.findViewById(R.id.rv_hot_breed)).contains("银杏"));
        waitUntil(() -> {
            drag(all);
            return all.getAdapter().getItemCount() == 12;
        });
        row(miao.findViewById(R.id.rv_hot_breed), "银杏").performClick();
        waitUntil(() -> {
            drag(all);
            return texts(all).contains("紫薇");
        });
        row(all, "紫薇").performClick();
        ((EditText) miao.findViewById(R.id.filter_edit)).setText("金叶");
        miao.findViewById(R.id.tv_search).performClick();
        waitUntil(() -> texts(all).equals("金叶女贞\n"));
        row(all, "金叶女贞").performClick();
        waitUntil(() -> seen(miao.findViewById(R.id.rv_choose_breed)).equals("银杏\n紫薇\n金叶女贞\n"));
        answer(choose, miao);
        assertEquals("已选：银杏，紫薇，金叶女贞", texts(choose.findViewById(R.id.tv_choose_miao)).trim());
        choose.findViewById(R.id.ll_choose_cai).performClick();
        Activity cai = follow(choose);
        waitUntil(() -> texts(cai.findViewById(R.id.rv_hot_breed)).contains("遮阳网"));
        row(cai.findViewById(R.id.rv_hot_breed), "遮阳网").performClick();
        ((EditText) cai.findViewById(R.id.filter_edit)).setText("遮阳");
        cai.findViewById(R.id.tv_search).performClick();
        waitUntil(() -> texts(cai.findViewById(R.id.rv_all_breed)).equals("遮阳网\n"));
        row(cai.findViewById(R.id.rv_all_breed), "遮阳网").performClick();
        answer(choose, cai);
        choose.findViewById(R.id.tv_more).performClick();
        waitUntil(choose::isFinishing);
        // the company's strength: text and a photo from the gallery, uploaded
        shop.findViewById(R.id.rl_strength).performClick();
        Activity strength = follow(shop);
        strength.findViewById(R.id.tv_commit).performClick();
        assertEquals("请输入实力展示内容", toast());
        ((EditText) strength.findViewById(R.id.et_introduce)).setText("苗圃五十亩，常年供苗");
        RecyclerView photos = strength.findViewById(R.id.rv_img);
        strength.findViewById(R.id.tv_commit).performClick();
        assertEquals("请选择图片", toast());
        assertEquals(1, photos.getAdapter().getItemCount());
        photos.getChildAt(0).performClick();
        ViewGroup sheet = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.view_sheet_items);
        row(sheet, "从相册选择").performClick();
        Intent pick = started(strength);
        File png = new File(strength.getCacheDir(), "strength.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(strength).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        waitUntil(() -> photos.getAdapter().getItemCount() == 2);
        strength.findViewById(R.id.tv_commit).performClick();
        waitUntil(strength::isFinishing);
        // back in my shop, and in the shop's public profile tab
        Activity again = open(main, R.id.rl_shop);
        waitUntil(() -> texts(again.findViewById(R.id.tv_strength)).contains("苗圃五十亩"));
        assertEquals("苗木:银杏，紫薇，金叶女贞\n资材:遮阳网", texts(again.findViewById(R.id.tv_main)).trim());
        again.findViewById(R.id.rl_look).performClick();
        Activity profile = follow(again);
        ((ViewGroup) ((TabLayout) profile.findViewById(R.id.tl_top)).getChildAt(0)).getChildAt(2).performClick();
        waitUntil(() -> texts(shown(profile, R.id.tv_no_strength)).contains("苗圃五十亩，常年供苗"));
        assertEquals("苗木:银杏，紫薇，金叶女贞\n资材:遮阳网", texts(shown(profile, R.id.tv_main)).trim());
        waitUntil(() -> ((RecyclerView) shown(profile, R.id.rv_img)).getAdapter().getItemCount() == 1);
    }

    /** The main-breed choosers stop their spinner and loading dialog, and say why, when a load fails, is refused or is empty. */
    @Test
    public void breedChoosersStopLoadingWhenALoadFails() throws Exception {
        for (Class<? extends Activity> type : List.of(SetMainMiaoCompanyActivity.class, SetMainCaiCompanyActivity.class)) {
            Activity chooser = start(type, null);
            SwipeRefreshLayout spinner = chooser.findViewById(R.id.sf_data);
            waitUntil(() -> !spinner.isRefreshing() && !ShadowDialog.getLatestDialog().isShowing());
            String[] failures = {null, "{\"code\":500,\"message\":\"服务繁忙\"}", "<html>", "{\"code\":200,\"message\":\"\",\"data\":{\"hot\":[],\"list\":[]}}"};
            String[] told = {"网络异常，请稍后重试", "服务繁忙", "网络异常，请稍后重试", "请输入关键字"};
            for (int i = 0; i < failures.length; i++) {
                if (failures[i] == null) offline(); else reply(failures[i]);
                ((SwipeRefreshLayout.OnRefreshListener) chooser).onRefresh();
                waitUntil(() -> !spinner.isRefreshing() && !ShadowDialog.getLatestDialog().isShowing());
                assertEquals(told[i], toast());
            }
            online();
        }
    }

    /** The new-user guide lists the backend's help entries; each opens its page in the web screen. */
    @Test
    public void newUserGuide() throws Exception {
        Activity guide = open(logIn("13800138000", "123456"), R.id.rl_new_guide);
        RecyclerView list = guide.findViewById(R.id.rv_data);
        waitUntil(() -> texts(list).equals("如何发布出售信息\n如何联系卖家\n置顶和刷新有什么用\n"));
        row(list, "如何联系卖家").performClick();
        Activity web = follow(guide);
        assertEquals(WebAdActivity.class, web.getClass());
        String url = shadowOf((WebView) ((ViewGroup) web.findViewById(R.id.wv_content)).getChildAt(0)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(RuntimeEnvironment.getApplication().getString(R.string.server_url)));
        String page = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
        assertTrue(page, page.contains("如何联系卖家") && page.contains("会员免费拨打"));
        guide.findViewById(R.id.tv_more).performClick();
        assertEquals(AppServiceActivity.class.getName(), started(guide).getComponent().getClassName());
    }

    /** Inviting friends: the member's QR code of the invite link, from the backend, and the link shared to WeChat friends and moments. */
    @Test
    public void inviteFriends() throws Exception {
        Activity invite = open(logIn("13800138000", "123456"), R.id.rl_wel_friends);
        JSONObject me = api("User/index", "memberId", "1").getJSONObject("data");
        BufferedImage served = ImageIO.read(new ByteArrayInputStream(ReleaseTest.file(me.getString("erweima"))));
        ImageView code = invite.findViewById(R.id.iv_code);
        waitUntil(() -> code.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) code.getDrawable()).getBitmap().getWidth() == served.getWidth());
        int w = served.getWidth(), h = served.getHeight();
        LuminanceSource pixels = new RGBLuminanceSource(w, h, served.getRGB(0, 0, w, h, null, 0, w));
        assertEquals(me.getString("shareurl"), new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(pixels))).getText());
        List<String> shared = new ArrayList<>();
        for (String name : new String[]{Wechat.NAME, WechatMoments.NAME}) {
            ShareSDK.getPlatform(name).setPlatformActionListener(new PlatformActionListener() {
                public void onComplete(Platform p, int action, HashMap<String, Object> res) {
                    shared.add(p.getName());
                }

                public void onError(Platform p, int action, Throwable t) {
                }

                public void onCancel(Platform p, int action) {
                }
            });
        }
        invite.findViewById(R.id.tv_wel_wx).performClick();
        invite.findViewById(R.id.tv_wel_cir).performClick();
        waitUntil(() -> shared.size() == 2);
        assertEquals(Arrays.asList(Wechat.NAME, WechatMoments.NAME), shared);
    }

    /** My hot trees: the member's hot notices with their counts; each opens what it points to. */
    @Test
    public void myHotTrees() throws Exception {
        Activity hot = open(logIn("13900001111", "123456"), R.id.rl_my_hot);
        RecyclerView list = hot.findViewById(R.id.rv_my_hot);
        waitUntil(() -> texts(list).contains("热门商家：青州绿源苗圃"));
        assertTrue(texts(list), texts(list).contains("热树：八公分白蜡\n青州绿源苗圃白蜡两千棵现货\n"));
        assertTrue(texts(list), texts(list).matches("(?s).*\\d+人联系\n\\d+人浏览.*"));
        row(list, "热树：八公分白蜡").performClick();
        Intent open = started(hot);
        assertEquals(HomeSellDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("101", open.getStringExtra("id"));
        row(list, "热门商家").performClick();
        open = started(hot);
        assertEquals(OthersShopActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("2", open.getStringExtra("id"));
    }

    /** A chooser's answer (its 确定 button, each breed with its id) handed back to the screen that asked for it. */
    private static void answer(Activity asker, Activity chooser) {
        Intent asked = shadowOf(asker).getNextStartedActivityForResult().intent;
        chooser.findViewById(R.id.tv_more).performClick();
        for (Object breed : (List<?>) shadowOf(chooser).getResultIntent().getSerializableExtra("list")) assertNotNull(((BreedVo) breed).getBreedId());
        shadowOf(asker).receiveResult(asked, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
    }

    /** The texts of a view once the screen has drawn its latest changes. */
    static String seen(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return texts(v);
    }

    /** The screen that the given one opened, started as the system does (as AppTest.next, through started()). */
    static Activity follow(Activity from) throws Exception {
        Intent i = started(from);
        return start(RuntimeEnvironment.getApplication().getClassLoader().loadClass(i.getComponent().getClassName())
                .asSubclass(Activity.class), i);
    }

    /**
     * The next screen or system action that the given screen (or one of its fragments) asked for. The launcher
     * opens the main screen a second time once the chat service has connected; that one is passed over.
     */
    static Intent started(Activity a) throws Exception {
        Intent[] i = new Intent[1];
        waitUntil(() -> (i[0] = shadowOf(a).getNextStartedActivity()) != null
                && !MainActivity.class.getName().equals(String.valueOf(i[0].getComponent() == null ? null : i[0].getComponent().getClassName())));
        return i[0];
    }

    /** Refreshes all of a list's items and pins one of them, as the bottom bar of my listings and requests does. */
    private static void refreshAndPin(Activity list, RecyclerView rv, String what, String breed) throws Exception {
        // nothing selected: the screen asks for a choice first
        list.findViewById(R.id.tv_to_ref).performClick();
        assertEquals("请选择要刷新的" + what, toast());
        list.findViewById(R.id.tv_to_top).performClick();
        assertEquals("请选择要置顶的" + what, toast());
        // select all and refresh: one of the member's refreshes per item
        String refs = texts(list.findViewById(R.id.tv_ref_count)), days = texts(list.findViewById(R.id.tv_top_count));
        list.findViewById(R.id.iv_all).performClick();
        list.findViewById(R.id.tv_to_ref).performClick();
        waitUntil(() -> !texts(list.findViewById(R.id.tv_ref_count)).equals(refs));
        assertEquals(count(refs) - rv.getAdapter().getItemCount(), count(texts(list.findViewById(R.id.tv_ref_count))));
        // pin one for two days: a number of days is asked for first
        row(rv, breed).findViewById(R.id.iv_select).performClick();
        list.findViewById(R.id.tv_to_top).performClick();
        Dialog pin = ShadowDialog.getLatestDialog();
        pin.findViewById(R.id.tv_commit).performClick();
        assertEquals("请输入天数", toast());
        ((EditText) pin.findViewById(R.id.et_num)).setText("2");
        pin.findViewById(R.id.tv_commit).performClick();
        waitUntil(() -> !texts(list.findViewById(R.id.tv_top_count)).equals(days));
        assertEquals(count(days) - 2, count(texts(list.findViewById(R.id.tv_top_count))));
        assertFalse(pin.isShowing());
    }

    /** The list of the fragment that a screen shows now. */
    static <T extends View> T shown(Activity a, int id) {
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (f.isVisible() && f.getView().findViewById(id) != null) return f.getView().findViewById(id);
        }
        return null;
    }

    private static int count(String text) {
        return Integer.parseInt(text.replaceAll("\\D", ""));
    }

    /** The row of a list that shows the given text. */
    static View row(ViewGroup rv, String text) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (texts(rv.getChildAt(i)).contains(text)) return rv.getChildAt(i);
        }
        throw new AssertionError(text + " not in\n" + texts(rv));
    }

    /** The screen that a tap on the Mine tab's entry opens. */
    static Activity open(Activity main, int entry) throws Exception {
        main.findViewById(R.id.ll_mine).performClick();
        waitUntil(() -> main.findViewById(entry) != null);
        main.findViewById(entry).performClick();
        return follow(main);
    }

    /** A listing posted for the member as the publish form sends it. */
    static void post(String memberId, String type, String breed) throws Exception {
        assertEquals(200, api("Index/addrent", "memberId", memberId, "type", type, "breed", breed, "price", "12",
                "price_type", "棵", "store_count", "100", "province", "山东省", "city", "潍坊市",
                "images", "public/images/rent_103_1.png").getInt("code"));
    }

    /** A request posted for the member as the publish form sends it. */
    private static void need(String memberId, String type, String breed) throws Exception {
        assertEquals(200, api("Index/addneed", "memberId", memberId, "type", type, "breed", breed, "num", "100棵",
                "days", "30", "province", "山东省", "city", "潍坊市", "area", "青州市").getInt("code"));
    }

    /** A new member with password 123456; returns the memberId. */
    static String member(String tel) throws Exception {
        return api("Login/regist", "tel", tel, "password", "123456").getJSONObject("data").getString("memberId");
    }

}
