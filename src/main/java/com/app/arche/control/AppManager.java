package com.app.arche.control;

import android.app.Activity;
import android.content.Context;

import com.app.arche.ui.BaseActivity;
import com.app.arche.ui.MainActivity;

import java.util.Stack;

/**
 * The stack of the app's open screens (every BaseActivity adds itself in onCreate and leaves in
 * onDestroy).
 */
public class AppManager {
    private static final AppManager INSTANCE = new AppManager();
    private final Stack<BaseActivity> mActivityStack = new Stack<>();

    public static AppManager getAppManager() {
        return INSTANCE;
    }

    public void addActivity(BaseActivity activity) {
        mActivityStack.add(activity);
    }

    public void removeActivity(BaseActivity activity) {
        mActivityStack.remove(activity);
    }

    public int activityStackSize() {
        return mActivityStack.size();
    }

    /**
     * The screen on top, or null when none is open.
     */
    public Activity currentActivity() {
        return mActivityStack.isEmpty() ? null : mActivityStack.lastElement();
    }

    /**
     * The screen below the top one, or null.
     */
    public Activity getPreActivity() {
        return mActivityStack.size() < 2 ? null : mActivityStack.get(mActivityStack.size() - 2);
    }

    public boolean hasMainActivity() {
        for (Activity activity : mActivityStack) {
            if (activity instanceof MainActivity) return true;
        }
        return false;
    }

    public void finishAllActivity() {
        for (Activity activity : new Stack<Activity>() {{ addAll(mActivityStack); }}) {
            activity.finish();
        }
        mActivityStack.clear();
    }

    public void appExit(Context context) {
        finishAllActivity();
    }
}
