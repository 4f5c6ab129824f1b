/*
 * Converts dp to pixels and reads the screen size from the app's display metrics, falling back to
 * the system resources while the app context is unset. Each call fetches the metrics afresh
 * instead of caching them.
 */
package com.app.arche.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.app.arche.MyApplication;

/**
 * Screen sizes and dp conversions; the callers pass no context, so the app's resources are used.
 */
public class ScreenUtils {

    private static DisplayMetrics metrics() {
        // Resources.getSystem() keeps every conversion working before MyApplication.gContext is
        // assigned.
        Resources res = MyApplication.gContext != null ? MyApplication.gContext.getResources() : Resources.getSystem();
        return res.getDisplayMetrics();
    }

    public static float dpToPx(int dp) {
        return dp * metrics().density;
    }

    public static int dpToPxInt(float dp) {
        // Adding 0.5 before the cast rounds positive values to the nearest pixel: 3 dp at density
        // 2.75 gives 8.25 + 0.5, cast to 8.
        return (int) (dp * metrics().density + 0.5f);
    }

    public static int dp2px(float dp) {
        return dpToPxInt(dp);
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's status_bar_height dimen by name; when the lookup fails the id is
        // 0 and the height is reported as 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
