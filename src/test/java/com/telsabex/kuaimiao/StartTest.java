/*
 * Starts the launcher activity under Robolectric and checks where it leads. With no stored account
 * it shows the login form. With an account saved in preferences it moves on to MainActivity, with
 * HomeFragment in its container.
 */
package com.telsabex.kuaimiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.telsabex.kuaimiao.activity.LoginActivity;
import com.telsabex.kuaimiao.activity.MainActivity;
import com.telsabex.kuaimiao.fragment.HomeFragment;
import com.telsabex.kuaimiao.util.PerferencesUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** The app's start: the launcher activity, as the system starts it. Also the README's start command. */
public class StartTest extends AppTest {

    @Test
    public void launcherShowsTheLoginForm() throws Exception {
        Activity login = start(LoginActivity.class, null);
        // Moves the Robolectric clock 1.5 s ahead, so work the activity posts with a delay runs
        // before the screen text is read.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1500));
        waitUntil(() -> true);
        String screen = texts(login.getWindow().getDecorView());
        // Prints the configured backend URL and the visible text, so a failing run shows what the
        // screen held.
        System.out.println("backend: " + login.getString(R.string.server_url) + "\n--- " + login.getClass().getSimpleName() + " ---\n" + screen);
        assertTrue(screen, screen.contains("用户登录"));
        assertTrue(screen, login.findViewById(R.id.et_tel).isShown());
    }

    @Test
    public void storedAccountGoesOnToTheHomeTab() throws Exception {
        PerferencesUtils.putString("user_account", "13800138000");
        Activity login = start(LoginActivity.class, null);
        Activity main = next(login);
        assertEquals(MainActivity.class, main.getClass());
        assertTrue(((MainActivity) main).getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof HomeFragment);
    }
}
