/*
 * Drives the app's Message tab end to end, against the backend. Each test seeds data first, using
 * MineTest helpers or direct api calls, then logs in. It then calls open, which taps the tab and
 * one of its entries and starts the screen that the tap asked for. Lists are checked by their
 * rendered text through texts and row, and taps are checked by the intent that started returns.
 * Every test ends by calling refreshFails with the screen's own refresh listener.
 */
package com.telsabex.kuaimiao;

import static com.telsabex.kuaimiao.MineTest.follow;
import static com.telsabex.kuaimiao.MineTest.member;
import static com.telsabex.kuaimiao.MineTest.post;
import static com.telsabex.kuaimiao.MineTest.row;
import static com.telsabex.kuaimiao.MineTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.support.v7.widget.RecyclerView;

import com.telsabex.kuaimiao.activity.HomeSellDetailActivity;
import com.telsabex.kuaimiao.activity.OthersShopActivity;
import com.telsabex.kuaimiao.view.SwipeRefreshLayout;

import org.junit.Before;
import org.junit.Test;

/** The Message tab: system messages, hot notices, and new listings of the shops a member follows. */
public class MessageTest extends AppTest {

    @Before
    public void grant() {
        MineTest.grantAll();
    }

    @Test
    public void systemMessages() throws Exception {
        member("13500130010");
        Activity messages = open(logIn("13500130010", "123456"), R.id.rl_msg_system);
        RecyclerView list = messages.findViewById(R.id.rv_msg_sys);
        // matches needs the whole text to fit, so the list must hold exactly one message: its
        // title, a time made only of digits, dashes, colons and spaces, and its body.
        waitUntil(() -> texts(list).matches("欢迎加入快苗\n[-0-9: ]+\n您已注册成功，祝您交易顺利！\n"));
        // The cast holds because the screen itself is the refresh listener, and the whole window
        // is passed so the failure message can be found anywhere on it.
        refreshFails(((SwipeRefreshLayout.OnRefreshListener) messages)::onRefresh, messages.getWindow().getDecorView());
    }

    /** Hot notices; each opens the listing, request or shop it points to. */
    @Test
    public void hotNotices() throws Exception {
        Activity hot = open(logIn("13800138000", "123456"), R.id.rl_msg_hot);
        RecyclerView list = hot.findViewById(R.id.rv_msg_hot);
        waitUntil(() -> texts(list).contains("热门商家：青州绿源苗圃\n白蜡、国槐、法桐常年供应"));
        // Each case gives the row text to tap, the screen class that tap must start, and the id
        // extra that screen must receive.
        String[][] cases = {{"热树：八公分白蜡", HomeSellDetailActivity.class.getName(), "101"},
                {"热门商家：青州绿源苗圃", OthersShopActivity.class.getName(), "2"}};
        for (String[] c : cases) {
            row(list, c[0]).performClick();
            Intent open = started(hot);
            assertEquals(c[1], open.getComponent().getClassName());
            assertEquals(c[2], open.getStringExtra("id"));
        }
        refreshFails(((SwipeRefreshLayout.OnRefreshListener) hot)::onRefresh, hot.getWindow().getDecorView());
    }

    /**
     * New listings of the shops a member follows, newest first; scrolling to the end loads the next page. Each
     * opens its listing, and chat goes to the shop that posted it.
     */
    @Test
    public void newListingsOfFollowedShops() throws Exception {
        String me = member("13500130011");
        for (String tel : new String[]{"13500130012", "13500130013"}) {
            String shop = member(tel);
            // substring(9) keeps the last two digits, so "13500130012" posts 关注苗121 to 关注苗125, and
            // each shop's listings stay distinct.
            for (int i = 1; i <= 5; i++) post(shop, "1", "关注苗" + tel.substring(9) + i);
            // Type 3 with memberIds is the call that myCollections uses to collect a shop; here it
            // makes me follow the shop.
            api("Index/dochange", "memberId", me, "type", "3", "memberIds", shop);
        }
        // Shop 3 holds listing 103 (樱花), which is asserted below.
        api("Index/dochange", "memberId", me, "type", "3", "memberIds", "3");
        Activity news = open(logIn("13500130011", "123456"), R.id.rl_msg_sell);
        RecyclerView list = news.findViewById(R.id.rv_home_news);
        // The two new shops post 2 × 5 = 10 listings, exactly one first page, so 樱花 can only show
        // after a later page loads.
        waitUntil(() -> list.getAdapter().getItemCount() == 10);
        waitUntil(() -> {
            // Each pass drags once more, so the list keeps paging until 樱花 is loaded.
            drag(list);
            return list.getAdapter().getItemCount() > 10 && texts(list).contains("樱花");
        });
        View row = row(list, "樱花");
        assertTrue(texts(row), texts(row).contains("95元/棵") && texts(row).contains("库存量:1500")
                && texts(row).contains("地径:6公分  冠幅:150公分"));
        row.findViewById(R.id.tv_look).performClick();
        assertEquals("103", started(news).getStringExtra("id"));
        row.findViewById(R.id.tv_connect).performClick();
        // The chat intent carries the poster's id as the targetId query parameter of its data Uri.
        assertEquals("3", started(news).getData().getQueryParameter("targetId"));
        refreshFails(((SwipeRefreshLayout.OnRefreshListener) news)::onRefresh, news.getWindow().getDecorView());
    }

    /** The screen that a tap on the Message tab's entry opens. */
    private static Activity open(Activity main, int entry) throws Exception {
        main.findViewById(R.id.ll_message).performClick();
        // The Message tab builds its entries after the click, so this waits until the entry can be
        // found.
        waitUntil(() -> main.findViewById(entry) != null);
        main.findViewById(entry).performClick();
        return follow(main);
    }
}
