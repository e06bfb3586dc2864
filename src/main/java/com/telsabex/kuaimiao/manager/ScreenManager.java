package com.telsabex.kuaimiao.manager;

import android.app.Activity;

import java.util.Stack;

/**
 * The main screens that are open, so that leaving the app can close them all.
 */
public class ScreenManager {

    private static ScreenManager instance;
    private Stack<Activity> activityStack = new Stack<>();

    public static ScreenManager getInstance() {
        if (instance == null) {
            instance = new ScreenManager();
        }
        return instance;
    }

    public void pushActivity(Activity activity) {
        activityStack.add(activity);
    }

    /** Closes every screen pushed so far. */
    public void popAllActivity() {
        while (!activityStack.isEmpty()) {
            activityStack.pop().finish();
        }
    }
}
