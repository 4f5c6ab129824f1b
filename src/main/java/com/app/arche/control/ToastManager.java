package com.app.arche.control;

import android.content.Context;
import android.support.annotation.StringRes;
import android.widget.Toast;

import com.app.arche.MyApplication;

public class ToastManager {

    public static void toast(String text) {
        toast(MyApplication.gContext, text);
    }

    public static void toast(@StringRes int resId) {
        toast(MyApplication.gContext, resId);
    }

    public static void toast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void toast(Context context, @StringRes int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
