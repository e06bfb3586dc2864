/*
 * Robolectric tests for the home tab and the screens it opens, followed by static helpers that
 * BrowseTest also imports. The tests log in, tap views, wait for asynchronously filled
 * RecyclerViews and read what the rows show. Several tests queue canned JSON through reply before
 * a refresh to cover edge data. The helpers build on each other: at scrolls and lays out a list to
 * reach one row, rows joins every row's text through at, row waits on rows and then returns the
 * first matching row, and page waits for a pager fragment that has a view. opened consumes the
 * next started intent, so each call reads a different launch.
 */
package com.telsabex.kuaimiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.telsabex.kuaimiao.activity.AppServiceActivity;
import com.telsabex.kuaimiao.activity.HomeBuyHallActivity;
import com.telsabex.kuaimiao.activity.HomeHistoryActivity;
import com.telsabex.kuaimiao.activity.HomeHotActivity;
import com.telsabex.kuaimiao.activity.HomeNewsActivity;
import com.telsabex.kuaimiao.activity.HomeSearchActivity;
import com.telsabex.kuaimiao.activity.HomeSellHallActivity;
import com.telsabex.kuaimiao.activity.MainActivity;
import com.telsabex.kuaimiao.activity.ZYSportActivity;
import com.telsabex.kuaimiao.adapter.OrderAdapter;
import com.telsabex.kuaimiao.adapter.OrderPersonAdapter;
import com.telsabex.kuaimiao.adapter.SortSonAdapter;
import com.telsabex.kuaimiao.bean.OrderVo;
import com.telsabex.kuaimiao.bean.SortSon;
import com.telsabex.kuaimiao.fragment.HomeBuyFragment;
import com.telsabex.kuaimiao.fragment.HomeSellFragment;
import com.telsabex.kuaimiao.fragment.ReleaseFragment;
import com.telsabex.kuaimiao.view.MarqueeTextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;


/** The home tab and what it opens: the halls, the search and the Release tab. */
public class HomeTest extends AppTest {

    /**
     * Each row list, the marquee, the banner slides and each entry button must open the right
     * screen with the right id.
     */
    @Test
    public void homeTabOpensWhatItShows() throws Exception {
        Activity main = logIn("13800138000", "123456");
        RecyclerView sell = main.findViewById(R.id.rv_home_sell), buy = main.findViewById(R.id.rv_home_buy);
        RecyclerView hot = main.findViewById(R.id.rv_home_hot);
        // All three lists are filled from the home reply, and tapping before they have rows would
        // get null from at.
        waitUntil(() -> sell.getAdapter().getItemCount() > 0 && buy.getAdapter().getItemCount() > 0 && hot.getAdapter().getItemCount() > 0);

        String breed = text(at(sell, 0), R.id.tv_tree_name);
        at(sell, 0).performClick();
        Activity listing = next(main);
        waitUntil(() -> breed.equals(text(listing, R.id.tv_tree_name)));
        String need = text(at(buy, 0), R.id.tv_tree_name);
        at(buy, 0).performClick();
        Activity request = next(main);
        waitUntil(() -> need.equals(text(request, R.id.tv_tree_title)));
        at(hot, 0).performClick();
        Activity shop = next(main);
        waitUntil(() -> text(shop, R.id.tv_user_tel).contains("****"));

        ((MarqueeTextView) main.findViewById(R.id.mv_text_ad)).getCurrentView().performClick();
        // opened cuts the launch down to its simple class name plus the id extra, which here is
        // news 301.
        assertEquals("NewsDetailActivity 301", opened(main));

        ViewPager banner = (ViewPager) ((ViewGroup) main.findViewById(R.id.iv_banner)).getChildAt(0);
        // Switches to item 1 without animation, before the pager's children are tapped.
        banner.setCurrentItem(1, false);
        // A TreeSet sorts the launches and drops duplicates, so the check does not depend on child
        // order, and a slide reached twice counts once.
        TreeSet<String> slides = new TreeSet<>();
        for (int i = 0; i < banner.getChildCount(); i++) {
            banner.getChildAt(i).performClick();
            slides.add(opened(main));
        }
        // WebAdActivity has a url extra, so opened shows the part of the url after api.php/.
        assertEquals("[HomeSellDetailActivity 101, OthersShopActivity 3, WebAdActivity Detail/slide/slideId/1]", slides.toString());

        // Each pair holds a button id and the screen it must start. The comparison uses the bare
        // simple name, so these launches must carry neither an id nor a url extra.
        Object[][] entries = {{R.id.tv_sell_hall, HomeSellHallActivity.class}, {R.id.iv_buy_hall, HomeBuyHallActivity.class},
                {R.id.tv_search, HomeSearchActivity.class}, {R.id.ll_notice, HomeNewsActivity.class},
                {R.id.tv_home_history, HomeHistoryActivity.class}, {R.id.tv_home_hot_more, HomeHotActivity.class},
                {R.id.tv_call, AppServiceActivity.class}};
        for (Object[] entry : entries) {
            main.findViewById((Integer) entry[0]).performClick();
            assertEquals(((Class<?>) entry[1]).getSimpleName(), opened(main));
        }
        // 客服: the service page shows the service's number, and its call button opens the dialer with it.
        Activity service = open(main, R.id.tv_call);
        String tel = service.getString(R.string.service_tel);
        assertTrue(texts(service.getWindow().getDecorView()).contains(tel));
        service.findViewById(R.id.tv_call).performClick();
        Intent dial = shadowOf(service).getNextStartedActivity();
        // The action and the data are joined into one string, so a single assertion checks both.
        assertEquals(Intent.ACTION_DIAL + " tel:" + tel, dial.getAction() + " " + dial.getDataString());
    }

    @Test
    public void sellHallFilterStaysOnRefresh() throws Exception {
        Activity hall = open(logIn("13800138000", "123456"), R.id.tv_sell_hall);
        RecyclerView seedlings = page(hall, 0).getView().findViewById(R.id.rv_qiuggou);
        waitUntil(() -> seedlings.getAdapter().getItemCount() > 0);

        // ll_select opens the filter panel whose fields are filled next.
        hall.findViewById(R.id.ll_select).performClick();
        ((EditText) hall.findViewById(R.id.et_low_price)).setText("200");
        ((EditText) hall.findViewById(R.id.et_high_price)).setText("300");
        Activity picker = open(hall, R.id.rl_address);
        pick(picker, "山东省", "潍坊市", "青州市");
        answer(hall, picker);
        // The picker's result is shown as three names joined by spaces.
        assertEquals("山东省 潍坊市 青州市", text(hall, R.id.tv_address));
        Activity specs = open(hall, R.id.rl_type_title);
        // 胸径 is chosen in the spec screen and confirmed with tv_more. Its row then appears in the
        // hall's rv_type list with low and high fields.
        row(specs.findViewById(R.id.rv_hot_breed), "胸径").performClick();
        specs.findViewById(R.id.tv_more).performClick();
        answer(hall, specs);
        View spec = row(hall.findViewById(R.id.rv_type), "胸径");
        ((EditText) spec.findViewById(R.id.et_low)).setText("9");
        ((EditText) spec.findViewById(R.id.et_high)).setText("12");
        hall.findViewById(R.id.tv_commit).performClick();
        // 国槐 (260 yuan, 10 cm, 青州) fits; 白蜡 costs 180 and 樱花 grows elsewhere.
        waitUntil(() -> rows(seedlings).contains("国槐") && !rows(seedlings).contains("樱花"));
        assertFalse(rows(seedlings).contains("白蜡"));

        // The user pulls the list down: the layout calls its refresh listener, the page.
        ((HomeSellFragment) page(hall, 0)).onRefresh();
        // Once the refresh has stopped spinning, the filter must still apply: 国槐 stays, and 樱花 and
        // 白蜡 stay out.
        SwipeRefreshLayout pull = page(hall, 0).getView().findViewById(R.id.sf_data);
        waitUntil(() -> !pull.isRefreshing());
        assertTrue(rows(seedlings).contains("国槐"));
        assertFalse(rows(seedlings).contains("樱花") || rows(seedlings).contains("白蜡"));
    }

    @Test
    public void buyHallFiltersByArea() throws Exception {
        Activity hall = open(logIn("13800138000", "123456"), R.id.tv_buy_hall);
        RecyclerView seedlings = page(hall, 0).getView().findViewById(R.id.rv_gongying);
        waitUntil(() -> rows(seedlings).contains("紫薇"));

        Activity picker = open(hall, R.id.tv_address);
        // With 不限 as the area, the address text ends after the city with a trailing space, as the
        // assertion below shows.
        pick(picker, "河南省", "郑州市", "不限");
        answer(hall, picker);
        waitUntil(() -> rows(seedlings).contains("白蜡") && !rows(seedlings).contains("紫薇"));
        assertEquals("河南省 郑州市 ", text(hall, R.id.tv_address));
        reply(BrowseTest.TWO_SPEC_REQUEST); // a request shows all its specs
        ((HomeBuyFragment) page(hall, 0)).onRefresh();
        // The canned reply replaces what the refresh would load, so its two-spec row must show.
        waitUntil(() -> rows(seedlings).contains("地径:6公分  冠幅:150公分"));
    }

    /**
     * An empty search only gives a toast. A hot keyword fills the box and searches the sell hall,
     * the popup switches the search to requests, and later searches are checked against the
     * history list.
     */
    @Test
    public void searchOpensTheHallsAndKeepsItsHistoryInOrder() throws Exception {
        Activity main = logIn("13800138000", "123456");
        Activity search = open(main, R.id.tv_search);
        search.findViewById(R.id.tv_search).performClick();
        assertEquals("请输入搜索的关键字", toast());
        row(search.findViewById(R.id.rv_hot_search), "樱花").performClick();
        assertEquals("樱花", text(search, R.id.et_search));
        Activity hall = open(search, R.id.tv_search);
        assertEquals(HomeSellHallActivity.class, hall.getClass());
        RecyclerView seedlings = page(hall, 0).getView().findViewById(R.id.rv_qiuggou);
        waitUntil(() -> rows(seedlings).contains("樱花") && !rows(seedlings).contains("白蜡"));
        assertTrue(rows(seedlings).contains("地径:6公分  冠幅:150公分"));

        search = open(main, R.id.tv_search);
        search.findViewById(R.id.tv_choose).performClick();
        // The type chooser is a PopupWindow, taken as the app's latest one. tv_release_qiu makes
        // the next search open the buy hall.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_release_qiu).performClick();
        ((EditText) search.findViewById(R.id.et_search)).setText("紫薇");
        hall = open(search, R.id.tv_search);
        assertEquals(HomeBuyHallActivity.class, hall.getClass());
        RecyclerView requests = page(hall, 0).getView().findViewById(R.id.rv_gongying);
        waitUntil(() -> rows(requests).contains("紫薇") && !rows(requests).contains("白蜡"));

        // Later visits: the latest search shows first, and a repeated one is kept once.
        for (String keyword : new String[]{"白蜡", "樱花"}) {
            search = open(main, R.id.tv_search);
            ((EditText) search.findViewById(R.id.et_search)).setText(keyword);
            search.findViewById(R.id.tv_search).performClick();
        }
        search = open(main, R.id.tv_search);
        assertEquals("白蜡\n紫薇\n樱花\n", rows(search.findViewById(R.id.rv_history)));
    }

    @Test
    public void releaseTabOpensOnceItsPermissionsAreGranted() throws Exception {
        MainActivity main = (MainActivity) logIn("13800138000", "123456");
        main.findViewById(R.id.iv_release).performClick();
        // The system asks the member, who allows all, and answers the screen.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // The result is delivered by hand with an int array of zeros, which is PERMISSION_GRANTED
        // for every permission asked.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        waitUntil(() -> true);
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        // The Release fragment must be the one in fl_container and visible.
        assertTrue(shown instanceof ReleaseFragment && shown.isVisible());
    }

    /**
     * Edits a real home reply: every slide's href_type is set to 0, and the first rent gets images
     * null and tel 12345. Banner taps must then start nothing, and the call dialog must show the
     * short number.
     */
    @Test
    public void homeTakesABannerWithoutLinkAListingWithoutImagesAndAShortNumber() throws Exception {
        MainActivity main = (MainActivity) logIn("13800138000", "123456");
        remake(main.getSupportFragmentManager().findFragmentById(R.id.fl_container));
        JSONObject home = api("Index/index", "memberId", "1"), data = home.getJSONObject("data");
        for (int i = 0; i < data.getJSONArray("slide").length(); i++) {
            data.getJSONArray("slide").getJSONObject(i).put("href_type", "0");
        }
        JSONObject rent = data.getJSONArray("rent").getJSONObject(0).put("images", JSONObject.NULL).put("tel", "12345");
        // calls adds the call-pricing fields, so the call dialog can open for this member.
        reply(calls(home).toString());
        main.findViewById(R.id.ll_home).performClick();
        settle();
        RecyclerView sell = main.findViewById(R.id.rv_home_sell);
        assertTrue(rows(sell).contains(rent.getString("breed")));
        ViewPager banner = (ViewPager) ((ViewGroup) main.findViewById(R.id.iv_banner)).getChildAt(0);
        while (shadowOf(main).getNextStartedActivity() != null) ;
        for (int i = 0; i < banner.getChildCount(); i++) {
            banner.getChildAt(i).performClick();
            assertNull(shadowOf(main).getNextStartedActivity());
        }
        assertEquals("12345", callTitle(at(sell, 0), R.id.tv_tree_tel));
    }

    @Test
    public void listsStopSpinningWhenARequestFailsAndShowAShortNumber() throws Exception {
        Activity main = logIn("13800138000", "123456");
        Activity sell = open(main, R.id.tv_sell_hall), buy = open(main, R.id.tv_buy_hall), shops = open(main, R.id.tv_home_hot_more);
        Object[][] lists = {{page(sell, 0), "Index/rentList", R.id.rv_qiuggou, R.id.tv_tree_tel}, {page(buy, 0), "Index/needList", R.id.rv_gongying, R.id.tv_tree_tel},
                {page(shops, 0), "Index/hotstore", R.id.rv_hot, R.id.iv_tel}, {page(shops, 1), "Index/nearstore", R.id.rv_near, R.id.iv_tel}};
        // n keeps each list's number distinct, giving 10000 through 10003. The number is checked
        // in the call dialog of each list's first row.
        for (int n = 0; n < lists.length; n++) {
            Fragment list = (Fragment) lists[n][0];
            remake(list);
            refreshFails(((SwipeRefreshLayout.OnRefreshListener) list)::onRefresh, list.getView());
            // The canned page is built from a real first page of the same endpoint, with only the
            // first row's tel and images changed.
            JSONObject page = api((String) lists[n][1], "memberId", "1", "type", "1", "page", "1");
            page.getJSONObject("data").getJSONArray("list").getJSONObject(0).put("tel", "1000" + n).put("images", JSONObject.NULL);
            reply(calls(page).toString());
            ((SwipeRefreshLayout.OnRefreshListener) list).onRefresh();
            settle();
            assertEquals("1000" + n, callTitle(at(list.getView().findViewById((Integer) lists[n][2]), 0), (Integer) lists[n][3]));
            online();
        }
    }

    @Test
    public void screensKeepTheirTabAndPagesWhenRecreated() throws Exception {
        MainActivity main = (MainActivity) logIn("13800138000", "123456");
        main.findViewById(R.id.ll_message).performClick();
        main = (MainActivity) recreate(main);
        StringBuilder pages = new StringBuilder();
        // Appends each fragment's simple name, followed by "+" if it is visible and "-" if it is
        // hidden.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            pages.append(f.getClass().getSimpleName()).append(f.isVisible() ? "+ " : "- ");
        }
        // After recreation the home page is still there but hidden, and the message page is
        // visible.
        assertEquals("HomeFragment- MessageFragment+ ", pages.toString());
        FragmentActivity sport = (FragmentActivity) recreate(start(ZYSportActivity.class, null));
        // The recreated sport screen holds one fragment.
        assertEquals(1, sport.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void rankingsTakeShortListsAndTheSortGridShowsASelection() {
        Context app = RuntimeEnvironment.getApplication();
        List<OrderVo> two = Arrays.asList(new OrderVo(), new OrderVo());
        // Each ranking adapter is given two items and must report none.
        assertEquals(0, new OrderAdapter(app, two).getItemCount());
        assertEquals(0, new OrderPersonAdapter(app, two).getItemCount());
        RecyclerView grid = new RecyclerView(app);
        grid.setLayoutManager(new LinearLayoutManager(app));
        grid.setAdapter(new SortSonAdapter(app, Arrays.asList(new SortSon())));
        // A layout at 400 by 400 makes the grid create its row without an attached window, so the
        // row can be tapped.
        grid.layout(0, 0, 400, 400);
        TextView son = grid.getChildAt(0).findViewById(R.id.tv_sort_name);
        grid.getChildAt(0).performClick();
        assertEquals(Color.WHITE, son.getCurrentTextColor());
    }

    /** The fragment's view is made again, the fragment kept, as a pager or the back stack does; its replies land. */
    private static void remake(Fragment f) throws Exception {
        // commitNow runs each transaction at once, so the detach completes before the attach.
        // settle then lets the reload started by the new view finish.
        f.getFragmentManager().beginTransaction().detach(f).commitNow();
        f.getFragmentManager().beginTransaction().attach(f).commitNow();
        settle();
    }

    /** The reply with what the call dialog asks too: a member, who calls for free. */
    private static JSONObject calls(JSONObject reply) throws Exception {
        // Writes tel_price, beans_price, wallet, beans and member_grade into data. The reply is
        // changed in place and returned for chaining.
        reply.getJSONObject("data").put("tel_price", 1).put("beans_price", 1).put("wallet", 0).put("beans", 0).put("member_grade", 1);
        return reply;
    }

    /** Taps the row's call button and returns the number its call dialog shows. */
    private static String callTitle(View row, int call) throws Exception {
        row.findViewById(call).performClick();
        // Lets any reply started by the tap arrive before the newest dialog is read.
        settle();
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_pop_title);
    }

    /** The screen after the system recreated it, as on a rotation. */
    private static Activity recreate(Activity screen) throws Exception {
        // Reads Robolectric's controller from the shadow by its private field name. After
        // recreate, controller.get() returns the new activity, and the old reference must not be
        // used.
        ActivityController<?> controller = ReflectionHelpers.getField(shadowOf(screen), "controller");
        controller.recreate();
        settle();
        return controller.get();
    }

    // ---------------------------------------------------------------- helpers (BrowseTest uses them too)

    /** Taps the view and returns the screen it opens. */
    static Activity open(Activity from, int id) throws Exception {
        // next(from) supplies the activity that the tap starts.
        from.findViewById(id).performClick();
        return next(from);
    }

    /** The screen the activity asked for last, with its "id" extra (or the backend path of its "url"). */
    static String opened(Activity from) {
        // Consumes the next started intent. The class part keeps only what follows the last dot.
        // With a url, the 8 characters of api.php/ are skipped, so
        // .../api.php/Detail/slide/slideId/1 gives Detail/slide/slideId/1. Without a url, the id
        // extra is added, or nothing.
        Intent i = shadowOf(from).getNextStartedActivity();
        String url = i.getStringExtra("url");
        return i.getComponent().getShortClassName().replaceAll(".*\\.", "")
                + (url != null ? " " + url.substring(url.indexOf("api.php/") + 8) : i.hasExtra("id") ? " " + i.getStringExtra("id") : "");
    }

    static String text(Object in, int id) {
        // Looks the id up in an activity or under a view. A missing id yields null, and getText
        // then throws NullPointerException.
        View v = in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    /** The page of a hall's (or shop's) ViewPager, once it is there. */
    static Fragment page(Activity a, int index) throws Exception {
        // Waits until the FragmentManager holds more than index fragments and the one at index has
        // a view. The index follows the manager's list order.
        waitUntil(() -> ((FragmentActivity) a).getSupportFragmentManager().getFragments().size() > index
                && ((FragmentActivity) a).getSupportFragmentManager().getFragments().get(index).getView() != null);
        return ((FragmentActivity) a).getSupportFragmentManager().getFragments().get(index);
    }

    /** The row at the position, scrolled into view as a user scrolls to it. */
    static View at(RecyclerView rv, int position) {
        // Scrolls, then measures and lays out at the list's current size so that a holder for the
        // position is bound. Returns null if none is bound, for example before the adapter has
        // rows.
        rv.scrollToPosition(position);
        rv.measure(View.MeasureSpec.makeMeasureSpec(rv.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(rv.getHeight(), View.MeasureSpec.EXACTLY));
        rv.layout(rv.getLeft(), rv.getTop(), rv.getRight(), rv.getBottom());
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** The texts of all rows of the list. */
    static String rows(RecyclerView rv) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View row = at(rv, i);
            // Rows that are not bound add nothing instead of failing.
            out.append(row == null ? "" : texts(row));
        }
        return out.toString();
    }

    /** The first row that shows the text, once the list has it. */
    static View row(RecyclerView rv, String text) throws Exception {
        waitUntil(() -> rows(rv).contains(text));
        // The loop has no end test. It relies on the wait above having found the text, and it
        // calls at again to return the same laid-out row.
        for (int i = 0; ; i++) {
            if (texts(at(rv, i)).contains(text)) {
                return at(rv, i);
            }
        }
    }

    /** Picks province, city and area in ChooseAddressActivity and confirms. */
    static void pick(Activity picker, String province, String city, String area) throws Exception {
        // Each call to row waits for its list, so the city list is read only after the province
        // tap fills it, and the area list only after the city tap. tv_more confirms the choice.
        row(picker.findViewById(R.id.rv_province), province).performClick();
        row(picker.findViewById(R.id.rv_city), city).performClick();
        row(picker.findViewById(R.id.rv_area), area).performClick();
        picker.findViewById(R.id.tv_more).performClick();
    }

    /** Hands the result the finished screen set back to the screen that asked for it. */
    static void answer(Activity caller, Activity finished) {
        assertTrue(finished.isFinishing());
        // receiveResult matches the finished screen's intent to the caller's pending request, then
        // delivers the result code and intent that the finished screen set.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

}
