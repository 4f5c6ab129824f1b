/*
 * Builds two full-width views in the activity's decor view, once in the constructor, both hidden:
 * one at the top as tall as the status bar and one at the bottom as tall as the navigation bar.
 * The status bar setters then act only on the top view and the navigation setters only on the
 * bottom one, showing or hiding it and setting its background. The heights come from the
 * platform's dimen resources looked up by name.
 */
package com.app.arche.widget.statusbar;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * For translucent system bars: puts a tint view of the bar's size behind the status bar and the
 * navigation bar, in the decor view.
 */
public class SystemBarTintManager {

    private final View mStatusBarTintView;
    private final View mNavBarTintView;

    public SystemBarTintManager(Activity activity) {
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        mStatusBarTintView = addTintView(decorView, barHeight(activity, "status_bar_height"), Gravity.TOP);
        mNavBarTintView = addTintView(decorView, barHeight(activity, "navigation_bar_height"), Gravity.BOTTOM);
    }

    private static int barHeight(Activity activity, String name) {
        int resId = activity.getResources().getIdentifier(name, "dimen", "android");
        // getIdentifier returns 0 when the name is unknown, giving a 0 px view that takes no room.
        return resId > 0 ? activity.getResources().getDimensionPixelSize(resId) : 0;
    }

    private static View addTintView(ViewGroup decorView, int height, int gravity) {
        View view = new View(decorView.getContext());
        // FrameLayout params, so the gravity pins the view to the top or bottom edge of the decor
        // view.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        params.gravity = gravity;
        view.setLayoutParams(params);
        // Hidden until the matching enable setter is called.
        view.setVisibility(View.GONE);
        decorView.addView(view);
        return view;
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        mStatusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setTintResource(int res) {
        mStatusBarTintView.setBackgroundResource(res);
    }

    public void setNavigationBarTintEnabled(boolean enabled) {
        mNavBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setNavigationBarTintResource(int res) {
        mNavBarTintView.setBackgroundResource(res);
    }
}
