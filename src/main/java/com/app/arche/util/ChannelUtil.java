/*
 * Checks for an installed app by asking the package manager for its package info: a found package
 * means installed, and NameNotFoundException means not.
 */
package com.app.arche.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether the apps a share goes through are installed.
 */
public class ChannelUtil {

    public static boolean isWeixinInstall(Context context) {
        return isInstalled(context, "com.tencent.mm");
    }

    public static boolean isQQInstall(Context context) {
        return isInstalled(context, "com.tencent.mobileqq");
    }

    /**
     * Flags 0 asks for no extra details; only whether the lookup succeeds is used.
     */
    private static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
