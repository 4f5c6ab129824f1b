/*
 * Answers connectivity questions from the active network reported by ConnectivityManager; with no
 * service or no active network, every check returns false.
 */
package com.app.arche.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isAvailable();
    }

    /**
     * Connected means a link is up and data can pass; isAvailable is weaker, only saying a
     * connection is possible.
     */
    public static boolean isConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * True on a connected mobile (not wifi) network: the app asks before streaming over it.
     */
    public static boolean isMobileNetConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Only TYPE_MOBILE counts, so wifi or ethernet return false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
