/*
 * Small app-wide helpers. The version name and string lookups go through the application context
 * MyApplication.gContext, so it must be set before they are called. The soft keyboard helpers hide
 * the input method for a given view's window, and a static flag records that follows changed.
 */
package com.app.arche.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.StringRes;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.app.arche.MyApplication;

public class AppUtils {

    /**
     * Set when the user follows or unfollows someone, so that lists showing follow counts know
     * they are stale.
     */
    public static boolean sUserFollowChanged;

    /**
     * Returns the versionName of this app's own package, or an empty string if the package manager
     * cannot find it.
     */
    public static String getVersionName() {
        try {
            return MyApplication.gContext.getPackageManager()
                    .getPackageInfo(MyApplication.gContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getString(@StringRes int resId) {
        return MyApplication.gContext.getString(resId);
    }

    public static void closeSoftInput(Context context) {
        // Only an Activity has a focused view to ask for. Any other context, and an activity with
        // nothing focused, leave the keyboard as it is.
        if (!(context instanceof Activity)) return;
        View focus = ((Activity) context).getCurrentFocus();
        if (focus != null) {
            hideSoftInput(context, focus);
        }
    }

    public static void closeSoftInput(Context context, EditText editText) {
        hideSoftInput(context, editText);
    }

    private static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideStatusBar(Window window) {
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void setUserFollowChanged(boolean changed) {
        sUserFollowChanged = changed;
    }
}
