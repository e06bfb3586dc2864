/*
 * Robolectric tests that log in as a member, drive the browsing screens by tapping views, wait for
 * asynchronously filled lists, and then check both the screen and the backend through direct api
 * calls. The row, list, page and launch helpers are imported from HomeTest, and the remaining
 * calls come from the AppTest base. collected reads a member's collection straight from the
 * backend, so every collect or uncollect tap is confirmed on the server side as well as by the
 * screen. Tests that switch offline always call online() before the step that must succeed.
 */
package com.telsabex.kuaimiao;

import static com.telsabex.kuaimiao.HomeTest.at;
import static com.telsabex.kuaimiao.HomeTest.open;
import static com.telsabex.kuaimiao.HomeTest.opened;
import static com.telsabex.kuaimiao.HomeTest.page;
import static com.telsabex.kuaimiao.HomeTest.row;
import static com.telsabex.kuaimiao.HomeTest.rows;
import static com.telsabex.kuaimiao.HomeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telsabex.kuaimiao.activity.HomeBuyDetailActivity;
import com.telsabex.kuaimiao.activity.HomeHistoryActivity;
import com.telsabex.kuaimiao.activity.HomeSellDetailActivity;
import com.telsabex.kuaimiao.activity.OthersShopActivity;
import com.telsabex.kuaimiao.view.SwipeRefreshLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Browsing: listing and request details, the history, hot and near shops, news, and others' shops. */
public class BrowseTest extends AppTest {

    /** The member's collection of the type (1 listings, 2 requests, 3 shops), latest first. */
    static JSONArray collected(String memberId, String type) throws Exception {
        // The reply's data.list is read with getJSONObject and getJSONArray. A reply without those
        // keys throws JSONException rather than giving an empty array.
        return api("User/collectList", "memberId", memberId, "type", type).getJSONObject("data").getJSONArray("list");
    }

    /**
     * Opens the first home listing, then switches to a similar listing on the same detail screen.
     * Every later action (collect, report, share, message, shop) must use the similar listing's
     * id, not the id the screen was started with.
     */
    @Test
    public void listingDetailActsOnTheListingShown() throws Exception {
        Activity main = logIn("13600003333", "123456");
        RecyclerView sell = main.findViewById(R.id.rv_home_sell);
        // The home list fills asynchronously, and at(sell, 0) returns null while the adapter has
        // no rows.
        waitUntil(() -> sell.getAdapter().getItemCount() > 0);
        String firstBreed = text(at(sell, 0), R.id.tv_tree_name);
        at(sell, 0).performClick();
        Activity detail = next(main);
        // The starting id is kept so the test can later prove that the actions no longer use it.
        String first = detail.getIntent().getStringExtra("id");
        RecyclerView like = detail.findViewById(R.id.rv_sell_like);
        waitUntil(() -> like.getAdapter().getItemCount() > 0);
        // Tapping the first image starts the image viewer with the image list as a serializable
        // extra. Only its first entry is checked, and it must look like an http URL.
        at(detail.findViewById(R.id.rv_img_content), 0).findViewById(R.id.iv_head).performClick();
        Intent pictures = shadowOf(detail).getNextStartedActivity();
        assertEquals("com.telsabex.kuaimiao.image.ViewPagerActivity", pictures.getComponent().getClassName());
        assertTrue(((List<?>) pictures.getSerializableExtra("data")).get(0).toString().startsWith("http"));

        // A similar listing opens on this screen; what is tapped next acts on it.
        String similar = text(at(like, 0), R.id.tv_title);
        at(like, 0).performClick();
        // Waiting on the title confirms that the screen has reloaded with the similar listing
        // before anything is collected.
        waitUntil(() -> similar.equals(text(detail, R.id.tv_tree_name)));
        TextView collect = detail.findViewById(R.id.tv_like);
        int red = detail.getResources().getColor(R.color.actionsheet_red);
        detail.findViewById(R.id.ll_like).performClick();
        // The like text turns red once the collect succeeds on screen. The backend is checked
        // separately on the next line.
        waitUntil(() -> collect.getCurrentTextColor() == red);
        // Member 4's type-1 collection is latest first, so its entry at index 0 must be the
        // similar listing. That entry's rentId becomes the id every later action is compared with.
        waitUntil(() -> collected("4", "1").length() > 0 && collected("4", "1").getJSONObject(0).getString("breed").equals(similar));
        JSONObject listing = collected("4", "1").getJSONObject(0);
        String id = listing.getString("rentId");
        assertNotEquals(first, id);
        detail.findViewById(R.id.tv_report).performClick();
        assertEquals("ReportSellActivity " + id, opened(detail));
        detail.findViewById(R.id.iv_share).performClick();
        // Sharing starts a chooser. The real share intent is its EXTRA_INTENT, and that intent's
        // text must end with the current listing's id.
        Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("rentId=" + id));
        detail.findViewById(R.id.ll_like).performClick();
        // A second tap uncollects. The quoted pattern matches only the exact id, so with id 1 a
        // remaining "rentId":"10" does not count as a match.
        waitUntil(() -> !collected("4", "1").toString().contains("\"rentId\":\"" + id + "\""));
        detail.findViewById(R.id.ll_leave_msg).performClick();
        // The message button starts a URI whose targetId query parameter must be the listing
        // owner's memberId.
        assertEquals(listing.getString("memberId"), shadowOf(detail).getNextStartedActivity().getData().getQueryParameter("targetId"));
        detail.findViewById(R.id.ll_shop).performClick();
        assertEquals("OthersShopActivity " + listing.getString("memberId"), opened(detail));
        // Opening the owner's shop also finishes the detail screen.
        assertTrue(detail.isFinishing());

        Activity history = open(main, R.id.tv_home_history);
        RecyclerView seen = page(history, 0).getView().findViewById(R.id.rv_qiuggou);
        // History page 0 must list both listings, so switching listings inside one detail screen
        // also records a view.
        waitUntil(() -> rows(seen).contains(similar) && rows(seen).contains(firstBreed));
    }

    /**
     * The same flow for a request detail: collect and uncollect against member 4's type-2
     * collection, report, share, the discuss link and the history's second page.
     */
    @Test
    public void requestDetailCollectsReportsAndShares() throws Exception {
        Activity main = logIn("13600003333", "123456");
        RecyclerView buy = main.findViewById(R.id.rv_home_buy);
        waitUntil(() -> buy.getAdapter().getItemCount() > 0);
        String breed = text(at(buy, 0), R.id.tv_tree_name);
        at(buy, 0).performClick();
        Activity detail = next(main);
        String id = detail.getIntent().getStringExtra("id");
        waitUntil(() -> breed.equals(text(detail, R.id.tv_tree_title)));
        detail.findViewById(R.id.ll_like).performClick();
        waitUntil(() -> collected("4", "2").toString().contains("\"needId\":\"" + id + "\""));
        // Lets the first tap's work finish, so that the second tap acts as an uncollect.
        settle();
        detail.findViewById(R.id.ll_like).performClick();
        waitUntil(() -> !collected("4", "2").toString().contains("\"needId\":\"" + id + "\""));
        detail.findViewById(R.id.tv_report).performClick();
        assertEquals("ReportBuyActivity " + id, opened(detail));
        detail.findViewById(R.id.iv_share).performClick();
        Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("needId=" + id));
        detail.findViewById(R.id.ll_add_discuss).performClick();
        // Only the scheme of the started URI is checked.
        assertTrue(shadowOf(detail).getNextStartedActivity().getDataString().startsWith("rong://"));

        Activity history = open(main, R.id.tv_home_history);
        // History page 1 holds requests, in the list with id rv_gongying.
        RecyclerView seen = page(history, 1).getView().findViewById(R.id.rv_gongying);
        waitUntil(() -> rows(seen).contains(breed));
    }

    @Test
    public void hotAndNearShopsOpenTheShop() throws Exception {
        // Near shops show their distance as digits followed by "m" and a newline. The distances
        // must never decrease, and the same shop's hot row and near row must both open shop 3.
        Activity hot = open(logIn("13800138000", "123456"), R.id.tv_home_hot_more);
        RecyclerView near = page(hot, 1).getView().findViewById(R.id.rv_near);
        waitUntil(() -> rows(near).contains("m\n"));
        Matcher m = Pattern.compile("(\\d+)m\n").matcher(rows(near));
        // The update expression runs after the assertion, so each match is compared with the one
        // before it, and the first match is compared with 0. Distances 120m, 350m, 350m pass; 350m
        // followed by 120m fails.
        for (long last = 0; m.find(); last = Long.parseLong(m.group(1))) {
            assertTrue(Long.parseLong(m.group(1)) >= last);
        }
        row(page(hot, 0).getView().findViewById(R.id.rv_hot), "沭阳花木园艺场").performClick();
        assertEquals("OthersShopActivity 3", opened(hot));
        row(near, "沭阳花木园艺场").performClick();
        assertEquals("OthersShopActivity 3", opened(hot));
    }

    @Test
    public void newsListLoadsMoreAndAnArticleTakesLikesAndComments() throws Exception {
        Activity main = logIn("13700002222", "123456");
        Activity news = open(main, R.id.ll_notice);
        RecyclerView list = news.findViewById(R.id.rv_home_news);
        settle(); // both page-1 replies: the list's first rows, and the counts with them
        // Page 1 holds ten rows, and the topic and knowledge counts arrive with it.
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("5条话题", text(news, R.id.tv_miao_count));
        assertEquals("6条知识", text(news, R.id.tv_nong_count));
        // The reader scrolls to the end of the list, and the next page comes; after a failure, on the next try.
        offline();
        // The first pass runs offline and expects the network-error toast. The online() call at
        // the end of that pass lets the second pass load the next page, so a failed page must load
        // again on the next scroll to the end.
        for (int i = 0; i < 2; i++) {
            boolean failing = i == 0;
            waitUntil(() -> {
                // at(list, 0) lays the list out first. The smooth scroll to row 9 and three idle
                // seconds on the main looper then carry the list to its end.
                at(list, 0);
                list.smoothScrollToPosition(9);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
                return failing ? "网络异常，请稍后重试".equals(toast()) : rows(list).contains("紫薇扦插育苗技术");
            });
            online();
        }

        Activity topics = open(news, R.id.rl_zixun);
        // Each category screen shows only its own kind: topics has no knowledge rows, and
        // knowledge has no topic rows.
        waitUntil(() -> rows(topics.findViewById(R.id.rv_home_news)).contains("春季苗木行情"));
        assertFalse(rows(topics.findViewById(R.id.rv_home_news)).contains("农业知识"));
        Activity knowledge = open(news, R.id.rl_baike);
        waitUntil(() -> rows(knowledge.findViewById(R.id.rv_home_news)).contains("大苗移栽"));
        assertFalse(rows(knowledge.findViewById(R.id.rv_home_news)).contains("快苗话题"));

        at(list, 0).performClick();
        Activity article = next(news);
        // The like count stays empty until the article reply arrives, and parseInt would fail on
        // an empty string.
        waitUntil(() -> !text(article, R.id.tv_zan_num).isEmpty());
        int likes = Integer.parseInt(text(article, R.id.tv_zan_num));
        int comments = Integer.parseInt(text(article, R.id.tv_dis_num));
        // The collect icon starts in its not-collected state.
        assertEquals(R.mipmap.ic_news_col_no, VipTest.resId(article.findViewById(R.id.iv_collect)));
        // One tap raises the likes by one and a second tap takes the like back, so a count of 7
        // goes to 8 and then back to 7.
        article.findViewById(R.id.ll_zan).performClick();
        waitUntil(() -> text(article, R.id.tv_zan_num).equals("" + (likes + 1)));
        article.findViewById(R.id.ll_zan).performClick();
        waitUntil(() -> text(article, R.id.tv_zan_num).equals("" + likes));

        // A comment sent with no network says so and waits in the box for the next try.
        for (int i = 0; i < 2; i++) {
            // Each pass reopens the comment dialog. The text typed offline in the first pass must
            // still be in the box in the second pass, which shows that a failed send keeps it.
            article.findViewById(R.id.ll_add_discuss).performClick();
            // Commits the dialog's fragment transaction, so findFragmentByTag can find the dialog.
            article.getFragmentManager().executePendingTransactions();
            DialogFragment dialog = (DialogFragment) article.getFragmentManager().findFragmentByTag("CommentDialogFragment");
            EditText box = dialog.getDialog().findViewById(R.id.et_comment);
            if (i == 0) {
                offline();
                // Clears earlier toasts, so the check after sending sees only the toast from this
                // send.
                ShadowToast.reset();
                box.setText("八公分白蜡哪里有货？");
            }
            assertEquals("八公分白蜡哪里有货？", box.getText().toString());
            dialog.getDialog().findViewById(R.id.tv_send).performClick();
            settle();
            if (i == 0) {
                assertEquals("网络异常，请稍后重试", toast());
                online();
            }
        }
        RecyclerView discuss = article.findViewById(R.id.rv_discuss);
        row(discuss, "八公分白蜡哪里有货？").findViewById(R.id.iv_zan).performClick();
        // Only the first comment in member 3's newsInfo list is checked, and its goods field must
        // become "1".
        waitUntil(() -> api("Index/newsInfo", "newsId", article.getIntent().getStringExtra("id"), "memberId", "3")
                .getJSONObject("data").getJSONArray("list").getJSONObject(0).getString("goods").equals("1"));
        // Only the second send succeeds, so the comment count rises by exactly one.
        assertEquals("" + (comments + 1), text(article, R.id.tv_dis_num));
    }

    @Test
    public void othersShopFollowsAndSearches() throws Exception {
        Activity main = logIn("13800138000", "123456");
        RecyclerView hot = main.findViewById(R.id.rv_home_hot);
        waitUntil(() -> hot.getAdapter().getItemCount() > 0);
        at(hot, 0).performClick();
        Activity shop = next(main);
        String id = shop.getIntent().getStringExtra("id");
        RecyclerView listings = page(shop, 0).getView().findViewById(R.id.rv_my_gongying);
        // A masked phone number with **** shows that the shop reply has arrived.
        waitUntil(() -> listings.getAdapter().getItemCount() > 0 && text(shop, R.id.tv_user_tel).contains("****"));
        int red = shop.getResources().getColor(R.color.actionsheet_red);
        // Before following, the like text is not red.
        assertNotEquals(red, ((TextView) shop.findViewById(R.id.tv_like)).getCurrentTextColor());
        shop.findViewById(R.id.ll_collect).performClick();
        // Member 1's type-3 collection must now contain the shop's memberId.
        waitUntil(() -> collected("1", "3").toString().contains("\"memberId\":\"" + id + "\""));

        // On the next visit the shop shows as followed, and a tap unfollows it.
        at(hot, 0).performClick();
        Activity again = next(main);
        // Tapping the same first hot shop again must start the shop screen with the same id.
        assertEquals(id, again.getIntent().getStringExtra("id"));
        waitUntil(() -> ((TextView) again.findViewById(R.id.tv_like)).getCurrentTextColor() == red);
        again.findViewById(R.id.ll_collect).performClick();
        waitUntil(() -> !collected("1", "3").toString().contains("\"memberId\":\"" + id + "\""));

        // Searches inside the shop using its first listing's title, and that listing must come
        // back on the search page.
        String breed = text(at(listings, 0), R.id.tv_title);
        Fragment supply = page(open(again, R.id.tv_search), 0);
        ((EditText) supply.getView().findViewById(R.id.et_search)).setText(breed);
        supply.getView().findViewById(R.id.tv_search).performClick();
        waitUntil(() -> rows(supply.getView().findViewById(R.id.rv_my_gongying)).contains(breed));
    }

    /**
     * A WeChat member without a phone posts (and takes it down again): its details, its shop and the history
     * show, and a call asks with the number as it is, also when tapped before the number comes. A reply that comes
     * after the member left the history is let go.
     */
    @Test
    public void callsOfAPosterWithoutAPhone() throws Exception {
        // The poster is created through weiLogin without a phone, then posts a listing and a
        // request directly through the api.
        String poster = api("Login/weiLogin", "openid", "browse", "nickName", "无号苗圃").getJSONObject("data").getString("memberId");
        String rent = api("Index/addrent", "memberId", poster, "breed", "无号苗", "price", "1", "images", "a.png").getJSONObject("data").getString("id");
        String need = api("Index/addneed", "memberId", poster, "breed", "无号苗", "num", "1", "days", "1").getJSONObject("data").getString("id");
        // Both posts are changed before any screen opens, so every screen below shows them in that
        // changed state.
        api("User/dochange", "type", "6", "status", "3", "rentId", rent);
        api("User/dochange", "type", "8", "needId", need);
        // The screens are opened while logged in as a different member, and these visits fill the
        // history read below.
        logIn("13900001111", "123456");
        Activity sell = start(HomeSellDetailActivity.class, new Intent().putExtra("id", rent));
        waitUntil(() -> text(sell, R.id.tv_tree_name).equals("无号苗"));
        // Each case holds the screen class, its id extra and the id of its call button.
        Object[][] cases = {{HomeBuyDetailActivity.class, need, R.id.ll_tel}, {OthersShopActivity.class, poster, R.id.ll_call}};
        for (Object[] c : cases) {
            Activity screen = start(((Class<?>) c[0]).asSubclass(Activity.class), new Intent().putExtra("id", (String) c[1]));
            // asks runs before settle, so the dialog opens before the screen's reply has arrived.
            // The poster has no phone, so an empty number is expected.
            assertEquals("", asks(screen.findViewById((int) c[2])));
            settle();
        }
        for (int i = 0; i < 6; i++) { // each list: the call; the price comes after the member left; so does the call's answer
            // Each pass builds a new history screen. An even i picks page 0 (rv_qiuggou) and an
            // odd i picks page 1 (rv_gongying), so i from 0 to 5 covers both lists in three ways.
            ActivityController<HomeHistoryActivity> history = Robolectric.buildActivity(HomeHistoryActivity.class).setup();
            View tel = row(page(history.get(), i % 2).getView().findViewById(i % 2 == 0 ? R.id.rv_qiuggou : R.id.rv_gongying), "无号苗")
                    .findViewById(R.id.tv_tree_tel);
            // Passes 0–1 read the dialog's number. Passes 2–3 tap the number, so its request is
            // still pending when the screen is destroyed. Passes 4–5 confirm the call in the
            // dialog, so its reply comes after the screen is gone.
            if (i < 2) {
                assertEquals("", asks(tel));
            } else if (i < 4) {
                tel.performClick();
            } else {
                VipTest.callDialog(tel).findViewById(R.id.tv_to_pay_call).performClick();
            }
            // The screen is destroyed before settle, so settle delivers those replies to a screen
            // that no longer exists. The test passes only if nothing throws.
            history.pause().stop().destroy();
            settle();
        }
    }

    /** The history's and the news' lists stop their spinner and say so when a request fails or the server refuses. */
    @Test
    public void historyAndNewsListsWhenARequestFails() throws Exception {
        Activity main = logIn("13700002222", "123456");
        Activity history = open(main, R.id.tv_home_history);
        // The two history pages and the news activity are all cast to the refresh listener. Their
        // spinner view is the fragment's view or the activity's decor view.
        Object[] lists = {page(history, 0), page(history, 1), open(main, R.id.ll_notice)};
        settle();
        for (Object list : lists) {
            refreshFails(((SwipeRefreshLayout.OnRefreshListener) list)::onRefresh,
                    list instanceof Activity ? ((Activity) list).getWindow().getDecorView() : ((Fragment) list).getView());
        }
        // A listing without images (null) shows, and the listings after it.
        String item = "{\"rentId\":\"9\",\"breed\":\"%s\",\"price\":\"1\",\"memberId\":\"3\",\"price_type\":\"棵\","
                + "\"province\":\"\",\"city\":\"\",\"store_count\":\"1\",\"create_time\":\"\",\"tel\":\"13700002222\","
                + "\"nickName\":\"\",\"image_head\":\"\",\"member_type\":\"1\",\"member_grade\":\"0\",\"grade_img\":\"\","
                + "\"is_collect\":\"2\",\"is_top\":\"1\",\"specs\":[],\"images\":%s}";
        // Queues a canned list with 无图苗 (images null) before 有图苗 (images []). The row after the
        // null entry must still show.
        reply("{\"code\":200,\"message\":\"\",\"data\":{\"list\":[" + String.format(item, "无图苗", "null") + ","
                + String.format(item, "有图苗", "[]") + "]}}");
        ((SwipeRefreshLayout.OnRefreshListener) lists[0]).onRefresh();
        RecyclerView seen = ((Fragment) lists[0]).getView().findViewById(R.id.rv_qiuggou);
        waitUntil(() -> rows(seen).contains("无图苗") && rows(seen).contains("有图苗"));
        // A request shows all its specs.
        reply(TWO_SPEC_REQUEST);
        ((SwipeRefreshLayout.OnRefreshListener) lists[1]).onRefresh();
        RecyclerView asked = ((Fragment) lists[1]).getView().findViewById(R.id.rv_gongying);
        // A request's two specs are joined with two spaces in its row.
        waitUntil(() -> rows(asked).contains("地径:6公分  冠幅:150公分"));
    }

    /** A list reply of one request with two specs, which its row shows as "地径:6公分  冠幅:150公分". */
    static final String TWO_SPEC_REQUEST = "{\"code\":200,\"message\":\"\",\"data\":{\"list\":[{\"needId\":\"9\",\"breed\":\"两规格苗\","
            + "\"province\":\"\",\"city\":\"\",\"num\":\"1\",\"memberId\":\"3\",\"create_time\":\"\",\"tel\":\"13700002222\","
            + "\"nickName\":\"\",\"image_head\":\"\",\"member_type\":\"1\",\"is_collect\":\"2\",\"is_top\":\"1\",\"specs\":["
            + "{\"specs_name\":\"地径\",\"specs_value\":\"6公分\"},{\"specs_name\":\"冠幅\",\"specs_value\":\"150公分\"}]}]}}";

    /** The number that the call dialog, which the button brings up, shows. */
    private static String asks(View button) throws Exception {
        // Opens the call dialog from the button, reads its title and dismisses it, so each call
        // leaves no dialog open for the next tap.
        Dialog call = VipTest.callDialog(button);
        String tel = text(call.getWindow().getDecorView(), R.id.tv_pop_title);
        call.dismiss();
        return tel;
    }
}
