/*
 * Drives the app's publish flows end to end on Robolectric: supply listings and purchase requests
 * on their seedling and materials tabs, the address, breed and spec choosers, photo and video
 * tiles, offline refusals, and the success, my-listings and hall screens. Each test gets a main
 * screen from logIn or releaseTab, then moves between screens with open, which consumes the
 * started-activity queue of the screen that launched the next one. Chooser results come back only
 * when answer is called. What reached the backend is read through api, fields and file. The device
 * setup runs before every test, and the static helpers below are the user-level steps the tests
 * are written in.
 */
package com.telsabex.kuaimiao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.telsabex.kuaimiao.activity.ChooseAddressActivity;
import com.telsabex.kuaimiao.activity.ChooseBreedActivity;
import com.telsabex.kuaimiao.activity.ChooseTypeActivity;
import com.telsabex.kuaimiao.activity.ChooseVipActivity;
import com.telsabex.kuaimiao.activity.HomeBuyHallActivity;
import com.telsabex.kuaimiao.activity.HomeSellHallActivity;
import com.telsabex.kuaimiao.activity.MyTreeBuyActivity;
import com.telsabex.kuaimiao.activity.MyTreeSellActivity;
import com.telsabex.kuaimiao.activity.ReleaseBuyActivity;
import com.telsabex.kuaimiao.activity.ReleaseSellActivity;
import com.telsabex.kuaimiao.activity.ReleaseSucActivity;
import com.telsabex.kuaimiao.activity.VideoCameraActivity;
import com.telsabex.kuaimiao.bean.BreedVo;
import com.telsabex.kuaimiao.okhttp.OkHttpUtils;
import com.telsabex.kuaimiao.view.SwipeRefreshLayout;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import javax.imageio.ImageIO;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Publishing listings and requests from the Release tab. */
public class ReleaseTest extends AppTest {

    /** A phone as members have it: location allowed, storage mounted, and a media store that takes an API 28 app's rows. */
    @Before
    public void device() {
        // Only location is granted here, so the release tab's own permission request still fires
        // unless a test calls grantReleasePermissions first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A stub media-store provider: inserts succeed with id 1 appended to the given uri, while
        // queries return no cursor and deletes and updates report zero rows.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            public boolean onCreate() {
                return true;
            }

            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                return null;
            }

            public String getType(Uri uri) {
                return null;
            }

            public Uri insert(Uri uri, ContentValues values) {
                return ContentUris.withAppendedId(uri, 1);
            }

            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
    }

    /**
     * Denies the release tab's request, checks the warning dialog, then grants and opens the VIP
     * screen and both forms, checking each form's two tab labels.
     */
    @Test
    public void releaseTabAsksForItsPermissionsThenOpensListingAndRequestForms() throws Exception {
        Activity main = logIn("13600003333", "123456");
        main.findViewById(R.id.iv_release).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // -1 is PackageManager.PERMISSION_DENIED, so every requested permission comes back
        // refused.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{-1, -1, -1, -1});
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("已禁用权限，请手动授予"));
        ShadowDialog.getLatestDialog().dismiss();

        // The permissions are granted before the second click, so this time the tab shows its
        // buttons instead of asking again.
        grantReleasePermissions();
        main.findViewById(R.id.iv_release).performClick();
        waitUntil(() -> main.findViewById(R.id.ll_release_sell).isShown());
        main.findViewById(R.id.iv_top).performClick();
        // open drains main's started queue up to the VIP screen, so the later open calls only see
        // intents started after this point.
        open(main, ChooseVipActivity.class);
        main.findViewById(R.id.ll_release_sell).performClick();
        Activity sell = open(main, ReleaseSellActivity.class);
        assertEquals("苗木\n资材\n", texts(sell.findViewById(R.id.tl_top)));
        assertTrue(texts(page(sell, 1)).contains("发布供应"));
        main.findViewById(R.id.ll_release_buy).performClick();
        Activity buy = open(main, ReleaseBuyActivity.class);
        assertEquals("苗木\n资材\n", texts(buy.findViewById(R.id.tl_top)));
        assertTrue(texts(page(buy, 1)).contains("发布求购"));
    }

    /**
     * Walks each required-field refusal in order, then fills the seedling listing. The backend
     * record must hold every typed field, the spec, two images and the exact video bytes.
     */
    @Test
    public void publishSeedlingListingWithSpecsPhotoAndVideo() throws Exception {
        Activity main = releaseTab("13900001111");
        main.findViewById(R.id.ll_release_sell).performClick();
        Activity sell = open(main, ReleaseSellActivity.class);
        View form = page(sell, 0);
        publish(form, "请选择用苗地");
        chooseAddress(sell, form, "山东省", "潍坊市", "青州市");
        publish(form, "请选择品种");
        chooseBreed(sell, form, "国槐");
        // The price check stops the form: nothing further is checked or sent without a price.
        publish(form, "请输入价格");
        type(form, R.id.et_price, "268");
        form.findViewById(R.id.tv_price_type).performClick();
        tap(form.findViewById(R.id.rv_price_type), "丛");
        publish(form, "请输入库存量");
        type(form, R.id.et_num, "800");
        publish(form, "请输入最小起订量");
        type(form, R.id.et_min_num, "20");
        publish(form, "请输入描述");
        type(form, R.id.et_content, "冠形饱满，带土球");
        chooseSpecs(sell, form, "胸径", "12公分");
        // On both tabs: deleting a member's fourth photo keeps the "+" tile; a recording that can't be read is refused.
        File video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "VID_1.mp4");
        // Both tabs, materials first: four photos are picked and index 3 is deleted. Then a video
        // is recorded before its file exists on disk, so it must be refused.
        for (View tab : new View[]{page(sell, 1), form}) {
            for (int i = 0; i < 4; i++) {
                pickPhoto(sell, tab);
            }
            deletePhoto(tab, 3);
            ShadowToast.reset();
            recordVideo(sell, tab, video);
            settle();
            assertEquals("该视频不可用", toast());
        }
        // The seedling form keeps three photos after the loop; dropping index 0 leaves two, which
        // is the images length asserted at 179.
        deletePhoto(form, 0);
        // Only now does the recorded file have content, so the second recording is accepted and
        // later compared byte for byte with what the backend serves.
        Files.write(video.toPath(), "a recorded clip".getBytes("UTF-8"));
        recordVideo(sell, form, video);
        waitUntil(() -> ((TextView) form.findViewById(R.id.tv_video)).getText().toString().equals("视频已上传"));
        publishOffline(form);
        form.findViewById(R.id.tv_to_release).performClick();

        Activity suc = open(sell, ReleaseSucActivity.class);
        assertTrue(sell.isFinishing());
        // The count of remaining publish chances varies by account, so it is matched with \d+
        // rather than a fixed number.
        assertTrue(texts(suc.findViewById(R.id.tv_count)).matches("您的货品将在60秒后展示在供求大厅！\n 您还剩\\d+次发布机会\n"));
        // The success screen's id extra is the new listing's rentId. A type of 1 at the end of the
        // field list is what the seedling tab sends.
        JSONObject rent = api("Index/rentInfo", "rentId", suc.getIntent().getStringExtra("id")).getJSONObject("data");
        assertEquals("国槐 268 丛 800 20 冠形饱满，带土球 山东省 潍坊市 青州市 1", fields(rent, "breed", "price", "price_type",
                "store_count", "min_num", "content", "province", "city", "area", "type"));
        assertEquals("胸径 12公分", fields(rent.getJSONArray("specs").getJSONObject(0), "specs_name", "specs_value"));
        assertEquals(2, rent.getJSONArray("images").length());
        assertTrue(file(rent.getJSONArray("images").getString(0)).length > 0);
        assertArrayEquals(Files.readAllBytes(video.toPath()), file(rent.getJSONObject("videos").getString("video_path")));

        // The success screen: copy the link to share, then go to my listings and publish one again.
        suc.findViewById(R.id.tv_content_url).performClick();
        assertEquals("复制成功", toast());
        ClipboardManager clipboard = (ClipboardManager) suc.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(suc.getIntent().getStringExtra("share_url"), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The copied share link is fetched from the backend, and its page must show the price
        // joined to its unit as "268元/丛".
        assertTrue(new String(file(clipboard.getPrimaryClip().getItemAt(0).getText().toString()), "UTF-8").contains("268元/丛"));
        suc.findViewById(R.id.tv_release_edit).performClick();
        Activity mine = open(suc, MyTreeSellActivity.class);
        // Editing from my listings must reopen the sell form prefilled. The address label shows
        // province and city only.
        rowOf(mine.getWindow().getDecorView(), "268元/丛").findViewById(R.id.tv_edit).performClick();
        View again = page(open(mine, ReleaseSellActivity.class), 0);
        assertEquals("山东省 潍坊市|国槐|268|丛|800|冠形饱满，带土球", text(again, R.id.tv_breed_address) + "|" + text(again, R.id.tv_breed_name)
                + "|" + text(again, R.id.et_price) + "|" + text(again, R.id.tv_price_type) + "|" + text(again, R.id.et_num)
                + "|" + text(again, R.id.et_content));
        // The success screen, still alive under the later screens, must finish on its continue
        // button.
        suc.findViewById(R.id.tv_release_go_on).performClick();
        assertTrue(suc.isFinishing());
    }

    /**
     * Uses an account the app treats as a non-member, so the video tile is refused. The materials
     * listing also needs a photo, and it must then appear under the materials tab of the supply
     * hall.
     */
    @Test
    public void publishMaterialsListingThenItIsInTheSellHall() throws Exception {
        Activity main = releaseTab("13600003333");
        main.findViewById(R.id.ll_release_sell).performClick();
        Activity sell = open(main, ReleaseSellActivity.class);
        tap(sell.findViewById(R.id.tl_top), "资材");
        View form = page(sell, 1);
        publish(form, "请选择用材地");
        form.findViewById(R.id.iv_video).performClick();
        assertEquals("对不起，发布视频功能只对会员开放", toast());
        chooseAddress(sell, form, "全国");
        chooseBreed(sell, form, "遮阳网");
        type(form, R.id.et_price, "3.6");
        form.findViewById(R.id.tv_price_type).performClick();
        // The price unit comes from the list that tv_price_type reveals; tap waits for the item to
        // show.
        tap(form.findViewById(R.id.rv_price_type), "平方米");
        type(form, R.id.et_num, "6000");
        type(form, R.id.et_min_num, "100");
        type(form, R.id.et_content, "六针加密遮阳网");
        publish(form, "请选择图片");
        // The refusal left the grid's "+" tile in place, so pickPhoto can still find it as the
        // last child.
        pickPhoto(sell, form); // the "+" tile is still there after that refusal
        pickPhoto(sell, form);
        // Two photos picked, index 0 deleted: one photo goes with the listing.
        deletePhoto(form, 0);
        publishOffline(form);
        form.findViewById(R.id.tv_to_release).performClick();
        Activity suc = open(sell, ReleaseSucActivity.class);
        suc.findViewById(R.id.tv_release_go_on).performClick();

        main.findViewById(R.id.ll_home).performClick();
        tap(main.findViewById(R.id.fl_container), "供应大厅");
        Activity hall = open(main, HomeSellHallActivity.class);
        tap(hall.findViewById(R.id.tl_top), "资材");
        waitUntil(() -> texts(page(hall, 1)).contains("遮阳网\n3.6元/平方米"));
    }

    /**
     * Publishes a seedling request, ends it and republishes it from the ended list with a new
     * term, then publishes a materials request. Both must show in the purchase hall.
     */
    @Test
    public void publishSeedlingAndMaterialsRequestsThenPublishOneAgain() throws Exception {
        Activity main = releaseTab("13700002222");
        main.findViewById(R.id.ll_release_buy).performClick();
        Activity buy = open(main, ReleaseBuyActivity.class);
        View form = page(buy, 0);
        publish(form, "请选择用苗地");
        chooseAddress(buy, form, "江苏省", "宿迁市", "沭阳县");
        publish(form, "请选择品种");
        chooseBreed(buy, form, "银杏");
        publish(form, "请输入数量");
        // Quantity is free text with its unit, stored as typed, so "120棵" is also the string rowOf
        // looks for in my requests.
        type(form, R.id.et_num, "120棵");
        publish(form, "请输入期限");
        type(form, R.id.et_date_num, "15");
        publish(form, "请输入描述");
        type(form, R.id.et_content, "求购十公分银杏");
        chooseSpecs(buy, form, "冠幅", "300公分");
        form.findViewById(R.id.tv_to_release).performClick();
        Activity suc = open(buy, ReleaseSucActivity.class);
        JSONObject need = api("Index/needInfo", "needId", suc.getIntent().getStringExtra("id")).getJSONObject("data");
        assertEquals("银杏 120棵 15 江苏省 宿迁市 沭阳县 1", fields(need, "breed", "num", "days", "province", "city", "area", "type"));
        assertEquals("冠幅 300公分", fields(need.getJSONArray("specs").getJSONObject(0), "specs_name", "specs_value"));

        // My requests: end it, then publish it again from the ended ones.
        suc.findViewById(R.id.tv_release_edit).performClick();
        Activity mine = open(suc, MyTreeBuyActivity.class);
        // tv_to_buy on a live request ends it; on the ended list the same id republishes it.
        rowOf(mine.getWindow().getDecorView(), "120棵").findViewById(R.id.tv_to_buy).performClick();
        settle(); // the request has ended before the ended tab loads its list
        mine.findViewById(R.id.tv_shop).performClick();
        // The ended list is searched inside fl_container rather than the whole window, so the row
        // matched is the ended copy, not one still on the live list.
        rowOf(mine.findViewById(R.id.fl_container), "120棵").findViewById(R.id.tv_to_buy).performClick();
        Activity again = open(mine, ReleaseBuyActivity.class);
        View refill = page(again, 0);
        assertEquals("江苏省 宿迁市 沭阳县|银杏|120棵", text(refill, R.id.tv_breed_address) + "|" + text(refill, R.id.tv_breed_name)
                + "|" + text(refill, R.id.et_num));
        type(refill, R.id.et_date_num, "10");
        type(refill, R.id.et_content, "再次求购银杏");
        refill.findViewById(R.id.tv_to_release).performClick();
        Activity republished = open(again, ReleaseSucActivity.class);
        need = api("Index/needInfo", "needId", republished.getIntent().getStringExtra("id")).getJSONObject("data");
        // type is left out here, so only the refilled and retyped fields are checked against the
        // republished record.
        assertEquals("银杏 120棵 10 江苏省 宿迁市 沭阳县", fields(need, "breed", "num", "days", "province", "city", "area"));
        republished.findViewById(R.id.tv_release_go_on).performClick();

        main.findViewById(R.id.ll_release_buy).performClick();
        Activity buyCai = open(main, ReleaseBuyActivity.class);
        tap(buyCai.findViewById(R.id.tl_top), "资材");
        View cai = page(buyCai, 1);
        chooseAddress(buyCai, cai, "河南省", "许昌市", "鄢陵县");
        chooseBreed(buyCai, cai, "无纺布美植袋");
        type(cai, R.id.et_num, "20000个");
        type(cai, R.id.et_date_num, "20");
        type(cai, R.id.et_content, "求购美植袋");
        cai.findViewById(R.id.tv_to_release).performClick();
        open(buyCai, ReleaseSucActivity.class).findViewById(R.id.tv_release_go_on).performClick();

        main.findViewById(R.id.ll_home).performClick();
        tap(main.findViewById(R.id.fl_container), "求购大厅");
        Activity hall = open(main, HomeBuyHallActivity.class);
        // The hall rows show the breed, then a label with province and city only, separated by a
        // newline.
        waitUntil(() -> texts(page(hall, 0)).contains("银杏\n用苗地:江苏省 宿迁市"));
        tap(hall.findViewById(R.id.tl_top), "资材");
        waitUntil(() -> texts(page(hall, 1)).contains("无纺布美植袋\n用苗地:河南省 许昌市"));
    }

    /**
     * Each pass builds the request screen from the intent main started, so its lifecycle can be
     * driven by hand. It publishes once offline, then taps publish with the network back and
     * destroys the screen at once. The reply is only settled after the screen is gone, and the
     * test passes if nothing throws on the way.
     */
    @Test
    public void requestsSentOfflineAreRefusedAndTheirReplyMayComeAfterTheFormIsLeft() throws Exception {
        Activity main = releaseTab("13700002222");
        String[] hot = {"银杏", "遮阳网"};
        for (int tab = 0; tab < 2; tab++) {
            main.findViewById(R.id.ll_release_buy).performClick();
            ActivityController<ReleaseBuyActivity> buy = Robolectric.buildActivity(ReleaseBuyActivity.class,
                    started(main, ReleaseBuyActivity.class)).setup();
            View form = page(buy.get(), tab);
            chooseAddress(buy.get(), form, "全国");
            // The tab index picks a hot breed that exists on that tab: seedlings on 0, materials
            // on 1.
            chooseBreed(buy.get(), form, hot[tab]);
            type(form, R.id.et_num, "50棵");
            type(form, R.id.et_date_num, "7");
            type(form, R.id.et_content, "急需");
            publishOffline(form);
            form.findViewById(R.id.tv_to_release).performClick();
            buy.pause().stop().destroy();
            settle();
        }
    }

    /**
     * Covers the breed chooser's load failures, hot list, paging, side index and keyword search,
     * and a result id. It then checks that the spec chooser also reports an offline failure.
     */
    @Test
    public void chooseBreedFromHotListIndexSearchAndMorePages() throws Exception {
        Activity main = releaseTab("13800138000");
        main.findViewById(R.id.ll_release_sell).performClick();
        Activity sell = open(main, ReleaseSellActivity.class);
        View form = page(sell, 0);
        form.findViewById(R.id.rl_choose_name).performClick();
        // Going offline after the click but before open means the chooser's first load runs
        // without network.
        offline();
        Activity chooser = open(sell, ChooseBreedActivity.class);
        SwipeRefreshLayout spinner = chooser.findViewById(R.id.sf_data);
        // A null entry stands for the offline load. The JSON entry is queued with reply and then a
        // pull-to-refresh is triggered. After either, the spinner and loading dialog must be gone
        // and the matching message toasted.
        for (String failure : new String[]{null, "{\"code\":500,\"message\":\"服务繁忙\"}"}) {
            if (failure != null) {
                reply(failure);
                ((SwipeRefreshLayout.OnRefreshListener) chooser).onRefresh();
            }
            settle();
            assertFalse(spinner.isRefreshing() || ShadowDialog.getLatestDialog().isShowing());
            assertEquals(failure == null ? "网络异常，请稍后重试" : "服务繁忙", toast());
        }
        online();
        ((SwipeRefreshLayout.OnRefreshListener) chooser).onRefresh();
        RecyclerView all = chooser.findViewById(R.id.rv_all_breed);
        // The hot list must hold exactly these four breeds, in this order, before the full list is
        // used.
        waitUntil(() -> texts(chooser.findViewById(R.id.rv_hot_breed)).equals("白蜡\n国槐\n法桐\n银杏\n") && all.getChildCount() > 0);
        assertEquals("白蜡", texts(all.getChildAt(0)).trim());
        // Scrolling to the end of the list loads the next page.
        waitUntil(() -> {
            drag(all);
            return all.getAdapter().getItemCount() == 12;
        });
        // The side index: D jumps to 大叶黄杨, which came with the second page.
        View side = chooser.findViewById(R.id.sideBar);
        // The y coordinate is the centre of the fourth of 27 equal-height slots down the side bar,
        // which is where D sits. Down and event times of 0 are enough for a single press.
        side.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, side.getWidth() / 2f, side.getHeight() * 3.5f / 27, 0));
        waitUntil(() -> {
            idle();
            return texts(all).startsWith("大叶黄杨\n");
        });

        chooser.findViewById(R.id.tv_search).performClick();
        assertEquals("请输入关键字", toast());
        // A search with an empty keyword is refused, and the full list goes back to 10 items.
        waitUntil(() -> all.getAdapter().getItemCount() == 10);
        type(chooser.getWindow().getDecorView(), R.id.filter_edit, "女贞");
        chooser.findViewById(R.id.tv_search).performClick();
        waitUntil(() -> all.getAdapter().getItemCount() == 2);
        tap(all, "金叶女贞");
        // The chooser's result carries the chosen BreedVo as the serializable extra "breed"; its
        // id must be "12" before it is handed back to the form.
        assertEquals("12", ((BreedVo) shadowOf(chooser).getResultIntent().getSerializableExtra("breed")).getBreedId());
        answer(sell, chooser);
        assertEquals("金叶女贞", text(form, R.id.tv_breed_name));

        offline();
        form.findViewById(R.id.tv_choose_type).performClick();
        open(sell, ChooseTypeActivity.class);
        settle();
        assertEquals("网络异常，请稍后重试", toast());
    }

    // ---------------------------------------------------------------- a member's steps

    static void grantReleasePermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
    }

    /** Logs in and opens the Release tab, its permissions granted; returns the main screen. */
    static Activity releaseTab(String tel) throws Exception {
        grantReleasePermissions();
        Activity main = logIn(tel, "123456");
        main.findViewById(R.id.iv_release).performClick();
        // The release view may not be inflated yet, so it is null-checked before isShown.
        waitUntil(() -> main.findViewById(R.id.ll_release_sell) != null && main.findViewById(R.id.ll_release_sell).isShown());
        return main;
    }

    /** Waits for the screen of that class that from started (other starts are passed over) and opens it. */
    static <T extends Activity> T open(Activity from, Class<T> screen) throws Exception {
        return start(screen, started(from, screen));
    }

    /** Waits for the intent of the screen of that class that from started (other starts are passed over). */
    static Intent started(Activity from, Class<? extends Activity> screen) throws Exception {
        // A one-slot array lets the lambda store the match, since a captured local must be
        // effectively final.
        Intent[] started = new Intent[1];
        waitUntil(() -> {
            // getNextStartedActivity removes each intent it returns, so intents for other classes
            // are dropped for good and cannot be matched by a later call.
            Intent i = shadowOf(from).getNextStartedActivity();
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) {
                started[0] = i;
            }
            return started[0] != null;
        });
        return started[0];
    }

    /** The form on page i of a tabbed screen. */
    static View page(Activity host, int i) {
        // Relies on the fragment manager listing the tab fragments in tab order; index 0 is the
        // seedling form and 1 the materials form in these tests.
        return ((FragmentActivity) host).getSupportFragmentManager().getFragments().get(i).getView();
    }

    /**
     * Taps publish and requires this exact toast text, so it is used for each required-field
     * refusal in turn.
     */
    static void publish(View form, String refusal) {
        form.findViewById(R.id.tv_to_release).performClick();
        assertEquals(refusal, toast());
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Province, city and district in the address chooser (or just "全国"). */
    static void chooseAddress(Activity host, View form, String... place) throws Exception {
        form.findViewById(R.id.rl_choose_address).performClick();
        Activity chooser = open(host, ChooseAddressActivity.class);
        // At most three names may be passed, one per list. A single "全国" taps only the province
        // list before confirming with tv_more.
        int[] lists = {R.id.rv_province, R.id.rv_city, R.id.rv_area};
        for (int i = 0; i < place.length; i++) {
            tap(chooser.findViewById(lists[i]), place[i]);
        }
        chooser.findViewById(R.id.tv_more).performClick();
        answer(host, chooser);
    }

    static void chooseBreed(Activity host, View form, String hot) throws Exception {
        form.findViewById(R.id.rl_choose_name).performClick();
        Activity chooser = open(host, ChooseBreedActivity.class);
        tap(chooser.findViewById(R.id.rv_hot_breed), hot);
        answer(host, chooser);
    }

    static void chooseSpecs(Activity host, View form, String spec, String value) throws Exception {
        form.findViewById(R.id.tv_choose_type).performClick();
        Activity chooser = open(host, ChooseTypeActivity.class);
        // The spec chooser reuses the id rv_hot_breed for its list of spec names. After the
        // result, the form's rv_type holds a row labelled with the spec, and the value is typed
        // into that row.
        tap(chooser.findViewById(R.id.rv_hot_breed), spec);
        chooser.findViewById(R.id.tv_more).performClick();
        answer(host, chooser);
        type(rowOf(form.findViewById(R.id.rv_type), spec), R.id.et_type_value, value);
    }

    /** Taps the "+" tile, chooses the album and picks a photo there; waits for its upload to show. */
    static void pickPhoto(Activity host, View form) throws Exception {
        RecyclerView grid = form.findViewById(R.id.rv_img);
        // The count includes the "+" tile, which is the last child. Waiting for the child count to
        // match makes sure that tile is laid out before it is clicked.
        int tiles = grid.getAdapter().getItemCount();
        waitUntil(() -> {
            idle();
            return grid.getChildCount() == tiles;
        });
        grid.getChildAt(tiles - 1).performClick();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择");
        Intent album = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        // The clock reading in the name keeps each photo in its own file as long as the clock has
        // moved since the last pick. The image is a 64×48 all-black PNG.
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "tree" + SystemClock.uptimeMillis() + ".png");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", photo);
        shadowOf(host).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // One more item means the picked photo now has its tile, with the "+" tile after it.
        waitUntil(() -> grid.getAdapter().getItemCount() == tiles + 1);
    }

    /** Deletes the i-th photo on its tile: the photos after it move up, and one "+" tile stays at the end. */
    static void deletePhoto(View form, int i) {
        RecyclerView grid = form.findViewById(R.id.rv_img);
        int tiles = grid.getAdapter().getItemCount();
        // The delete button lives inside the photo's tile, so index i counts photos from the start
        // of the grid.
        grid.getChildAt(i).findViewById(R.id.iv_delete).performClick();
        idle();
        assertEquals(tiles - 1, grid.getAdapter().getItemCount());
    }

    /** Records a video on the form's video tile (the recorder hands back this file) and agrees to upload it. */
    static void recordVideo(Activity host, View form, File video) throws Exception {
        form.findViewById(R.id.iv_video).performClick();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍摄");
        // The recorder must be VideoCameraActivity. Its result carries the file path in the "path"
        // extra, and after it the app shows a confirm dialog that is accepted with "确定".
        Intent record = shadowOf(host).getNextStartedActivity();
        assertEquals(VideoCameraActivity.class.getName(), record.getComponent().getClassName());
        shadowOf(host).receiveResult(record, Activity.RESULT_OK, new Intent().putExtra("path", video.getPath()));
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
    }

    /** Publishing with no network: the member is told, and a listing keeps its "+" tile. */
    static void publishOffline(View form) throws Exception {
        RecyclerView grid = form.findViewById(R.id.rv_img);
        // Request forms have no photo grid, so a null grid counts as zero tiles both before and
        // after.
        int tiles = grid == null ? 0 : grid.getAdapter().getItemCount();
        // Clearing shown toasts first means the assertion below reads the toast raised by this
        // attempt.
        ShadowToast.reset();
        offline();
        form.findViewById(R.id.tv_to_release).performClick();
        settle();
        // The network comes back before the assertions, so a failed assertion never leaves later
        // steps offline.
        online();
        assertEquals("网络异常，请稍后重试", toast());
        assertEquals(tiles, grid == null ? 0 : grid.getAdapter().getItemCount());
    }

    /** Hands the result a chooser screen finished with back to the screen that started it. */
    static void answer(Activity host, Activity chooser) throws Exception {
        // The chooser must already be finishing with its result set. Its own starting intent,
        // result code and data are passed to the host, and the looper is run so the host handles
        // them.
        assertTrue(chooser.isFinishing());
        shadowOf(host).receiveResult(chooser.getIntent(), shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        idle();
    }

    static void idle() {
        // Advances the main looper's clock by 100 ms and runs whatever falls due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Taps the view showing this text under root (or the row or button that holds it), as a user does. */
    static void tap(View root, String text) throws Exception {
        View[] found = new View[1];
        waitUntil(() -> {
            idle();
            // The view is searched again on each pass, so rows that appear only after data loads
            // are still found.
            return (found[0] = find(root, text)) != null;
        });
        View v = found[0];
        // A label inside a row is often not clickable itself, so the walk goes up to the nearest
        // ancestor that is.
        while (!v.hasOnClickListeners() && !v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** The list row that shows this text. */
    static View rowOf(View root, String text) throws Exception {
        View[] found = new View[1];
        waitUntil(() -> {
            idle();
            return (found[0] = find(root, text)) != null;
        });
        View v = found[0];
        // A list row is a direct child of its RecyclerView, so the walk stops at the ancestor
        // whose parent is the list.
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /**
     * Depth-first and parent before children: it returns the first visible TextView whose text
     * equals the argument exactly. Invisible and gone subtrees are skipped whole.
     */
    static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- what the backend holds

    static String fields(JSONObject o, String... keys) throws Exception {
        StringBuilder values = new StringBuilder();
        for (String key : keys) {
            // Values are joined with single spaces, so keys breed and price give "国槐 268". Any
            // missing key makes getString throw.
            values.append(values.length() > 0 ? " " : "").append(o.getString(key));
        }
        return values.toString();
    }

    /** What the backend serves at this link or path. */
    static byte[] file(String link) throws Exception {
        Request request = new Request.Builder().url(OkHttpUtils.serverUrl(link.startsWith("http") ? link : "http://backend/" + link)).build();
        // Try-with-resources closes the response even when the status assertion fails; the body is
        // read only after a 200.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            assertEquals(200, response.code());
            return response.body().bytes();
        }
    }
}
