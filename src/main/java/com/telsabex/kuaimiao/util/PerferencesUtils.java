package com.telsabex.kuaimiao.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved settings (user id, account, location, search history ...).
 * The accessors are static; getIns() gives the same settings as an object.
 */
public class PerferencesUtils {

    private static final String NAME = "kuaimiao";
    private static PerferencesUtils instance;

    public static PerferencesUtils getIns() {
        if (instance == null) {
            instance = new PerferencesUtils();
        }
        return instance;
    }

    private static SharedPreferences sp() {
        return MyApplication.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }
}
