/*
 * A lazily created single instance hands each login request to a new LoginApi, setting its
 * platform and listener before calling login.
 */
package com.app.arche.util;

import android.app.Activity;

import com.app.arche.login.LoginApi;
import com.app.arche.login.OnLoginListener;

/**
 * Starts a third-party login (ShareSDK platform name) through LoginApi.
 */
public class LoginManager {
    private static LoginManager sInstance;

    public static LoginManager getInstance() {
        if (sInstance == null) {
            sInstance = new LoginManager();
        }
        return sInstance;
    }

    public void login(Activity activity, String platformName, OnLoginListener listener) {
        // A fresh LoginApi is made per call, so no platform or listener carries over from one
        // login to the next.
        LoginApi api = new LoginApi();
        api.setPlatform(platformName);
        api.setOnLoginListener(listener);
        api.login(activity);
    }
}
