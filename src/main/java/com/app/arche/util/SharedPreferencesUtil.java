/*
 * Keeps the login token and two boolean flags in one private preferences file, which is opened
 * from MyApplication.gContext on every call, so that context must be set before any method here
 * runs. Every write uses apply(), which updates the in-memory values at once and saves to disk in
 * the background.
 */
package com.app.arche.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.arche.MyApplication;

/**
 * The app's own settings: the login token and two "shown once" flags.
 */
public class SharedPreferencesUtil {
    private static final String PREF_NAME = "app_prefer";
    private static final String KEY_TOKEN = "access_token";
    private static final String KEY_DYNAMIC_MUSIC_MAN = "show_dynamic_music_man";
    private static final String KEY_VIDEO_CREATE_TIP = "show_video_create_tip";

    private static SharedPreferences prefs() {
        return MyApplication.gContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Empty when nobody is logged in.
     */
    public static String getToken() {
        // A missing key yields "" rather than null, so callers test for emptiness instead of null.
        return prefs().getString(KEY_TOKEN, "");
    }

    public static void setToken(String token) {
        prefs().edit().putString(KEY_TOKEN, token).apply();
    }

    public static void cleatToken() {
        // Removing the key makes getToken return "" again.
        prefs().edit().remove(KEY_TOKEN).apply();
    }

    public static boolean getShowDynamicMusicMan() {
        // Defaults to false, so this flag is off until something sets it to true.
        return prefs().getBoolean(KEY_DYNAMIC_MUSIC_MAN, false);
    }

    public static void setShowDynamicMusicMan(boolean show) {
        prefs().edit().putBoolean(KEY_DYNAMIC_MUSIC_MAN, show).apply();
    }

    public static boolean getShowVideoCreateTip() {
        // Unlike the other flag, this one defaults to true, so the tip counts as due until it is
        // set to false.
        return prefs().getBoolean(KEY_VIDEO_CREATE_TIP, true);
    }

    public static void setShowVideoCreateTip(boolean show) {
        prefs().edit().putBoolean(KEY_VIDEO_CREATE_TIP, show).apply();
    }
}
