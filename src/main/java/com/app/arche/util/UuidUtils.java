package com.app.arche.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.arche.MyApplication;

import java.util.UUID;

/**
 * The device id the app reports as "did": made once and kept in the app's settings.
 */
public class UuidUtils {
    private static final String PREF_NAME = "device_prefer";
    private static final String KEY_UUID = "device_uuid";

    public static synchronized String getUUID() {
        SharedPreferences prefs = MyApplication.gContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String uuid = prefs.getString(KEY_UUID, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_UUID, uuid).apply();
        }
        return uuid;
    }
}
