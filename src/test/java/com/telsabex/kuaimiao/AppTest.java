package com.telsabex.kuaimiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.telsabex.kuaimiao.activity.LoginActivity;
import com.telsabex.kuaimiao.okhttp.OkHttpUtils;
import com.telsabex.kuaimiao.util.AESCrypt;
import com.telsabex.kuaimiao.util.PerferencesUtils;
import com.telsabex.kuaimiao.view.SwipeRefreshLayout;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.Dispatcher;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import standin.backend.Backend;

import com.sun.net.httpserver.HttpServer;

/** The host's part for the app's tests: the stand-in backend, and the main looper run as a device would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    private static final List<ActivityController<?>> started = new ArrayList<>();
    private static HttpServer network;

    /** The backend at the app's setting; the member has let the app use the location, as asked at the first login. */
    @Before
    public void startBackend() {
        Backend.start(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.server_url)).getPort());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** The test ends as the app's process does: replies in flight land, then its screens are destroyed, so none answers a later test. */
    @After
    public void destroyScreens() throws Exception {
        settle();
        for (int i = started.size() - 1; i >= 0; i--) {
            try {
                started.get(i).pause().stop().destroy();
            } catch (RuntimeException alreadyGone) {
                // finished by the app itself
            }
        }
        started.clear();
        online();
    }

    /** From now on the app's requests fail as with no network: they go through a proxy where nothing listens. */
    public static void offline() throws Exception {
        through(null, 1);
    }

    /** From now on every request of the app gets this reply, as from a server in trouble. */
    public static void reply(String body) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            byte[] bytes = body.getBytes("UTF-8");
            ex.sendResponseHeaders(200, bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
        });
        server.start();
        through(server, server.getAddress().getPort());
    }

    /**
     * A refresh of the list (whose spinner is root's R.id.sf_data) that fails, with no network, a refusing
     * server or a broken reply, stops its spinner and says why; then the network is back.
     */
    public static void refreshFails(Runnable refresh, View root) throws Exception {
        View spinner = root.findViewById(R.id.sf_data);
        for (String failure : new String[]{null, "{\"code\":500,\"message\":\"服务繁忙\"}", "<html>"}) {
            if (failure == null) offline(); else reply(failure);
            ShadowToast.reset();
            refresh.run();
            waitUntil(() -> !(spinner instanceof SwipeRefreshLayout ? ((SwipeRefreshLayout) spinner).isRefreshing()
                    : ((android.support.v4.widget.SwipeRefreshLayout) spinner).isRefreshing()) && toast() != null);
            assertEquals(failure == null || failure.equals("<html>") ? "网络异常，请稍后重试" : "服务繁忙", toast());
        }
        online();
    }

    /** The app's requests reach the backend again. */
    public static void online() throws Exception {
        through(null, 0);
    }

    /** Sends the app's requests through the proxy at proxyPort (0: none), once every call in flight has ended, so no open connection keeps the old way. */
    private static void through(HttpServer server, int proxyPort) throws Exception {
        settle();
        if (network != null) {
            network.stop(0);
        }
        network = server;
        client().connectionPool().evictAll();
        if (proxyPort == 0) {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            System.clearProperty("http.nonProxyHosts");
        } else {
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(proxyPort));
            System.setProperty("http.nonProxyHosts", "");
        }
    }

    /** Starts an activity as the system does, with the given intent (null for none), and returns it. */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        started.add(screen);
        return screen.get();
    }

    /** Runs the main looper, where the backend's replies arrive from okhttp's threads, until the condition holds. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** Another screen opens over this one: the system pauses it. */
    public static void cover(Activity screen) {
        for (ActivityController<?> c : started) {
            if (c.get() == screen) {
                c.pause();
            }
        }
    }

    /** Runs the main looper until no request of the app is in flight and every reply has reached its screen. */
    public static void settle() throws Exception {
        Dispatcher calls = client().dispatcher();
        do {
            waitUntil(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
            shadowOf(Looper.getMainLooper()).idle();
        } while (calls.runningCallsCount() + calls.queuedCallsCount() > 0);
    }

    private static OkHttpClient client() throws Exception {
        Field client = OkHttpUtils.class.getDeclaredField("mClient");
        client.setAccessible(true);
        return (OkHttpClient) client.get(null);
    }

    /** Starts the activity that the given one asked for last, as the system would, and returns it. */
    public static Activity next(Activity from) throws Exception {
        final Intent[] intent = new Intent[1];
        waitUntil(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
        return start(RuntimeEnvironment.getApplication().getClassLoader()
                .loadClass(intent[0].getComponent().getClassName()).asSubclass(Activity.class), intent[0]);
    }

    /** The launcher, after a member logged in before has logged out (as 设置's 退出登录 does), so no stored account logs in by itself. */
    public static Activity launcher() {
        PerferencesUtils.putString("user_account", "");
        return start(LoginActivity.class, null);
    }

    /** Logs in on the launcher's password form, as a member does, and returns the screen that opens. */
    public static Activity logIn(String tel, String password) throws Exception {
        Activity login = launcher();
        login.findViewById(R.id.ll_pwd_login).performClick();
        ((EditText) login.findViewById(R.id.et_tel)).setText(tel);
        ((EditText) login.findViewById(R.id.et_pwd)).setText(password);
        login.findViewById(R.id.tv_to_pay_call).performClick();
        return homeAfterLogin(login);
    }

    /**
     * The home screen that a login opened. The login starts it again when the chat service connects (the system
     * hands that start to the running screen, a single task); that start is let go here, so a later login's
     * next() can't take it for its own before its member is stored.
     */
    public static Activity homeAfterLogin(Activity login) throws Exception {
        Activity main = next(login);
        waitUntil(() -> shadowOf(login).getNextStartedActivity() != null);
        return main;
    }

    /** Calls the backend as the app does ("Controller/action", then keys and values) and returns its reply. */
    public static JSONObject api(String path, String... keysAndValues) throws Exception {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        Request request = new Request.Builder()
                .url(RuntimeEnvironment.getApplication().getString(R.string.server_url) + "api.php/" + path)
                .post(new FormBody.Builder().add("parameter", AESCrypt.getInstance().getBase64(map)).build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new JSONObject(response.body().string());
        }
    }

    /** Drags the list up by a finger's swipe, as a member scrolls to its end, and lets it settle. */
    public static void drag(RecyclerView list) {
        float x = list.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, list.getHeight() * 0.9f, 0));
        for (int i = 1; i <= 8; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, list.getHeight() * (0.9f - i * 0.1f), 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, list.getHeight() * 0.1f, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The text of the latest toast, or null. */
    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The texts of the visible views under root, one a line, as a user reads them. */
    public static String texts(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    private static void collect(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
