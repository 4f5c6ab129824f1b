/*
 * Maps the device's connectivity to one of three int codes by checking whether the Wi-Fi and
 * mobile networks reported by ConnectivityManager are connected.
 */
package com.app.arche.live.model;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class
NetState {

    /** wifi连接 */
    public static final int NETWORK_WIFI = 998;
    /** 移动网络连接 */
    public static final int NETWORK_MOBILE = 999;

    /** 没有网络 */
    public static final int NETWORK_NONE = 997;

    /**
     * Returns one of the three NETWORK_ constants; the context is only used to obtain the
     * connectivity service.
     */
    public static int getNetWorkState(Context context) {
        // 得到连接管理器对象
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo dataNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // 设备不支持该网络类型时 getNetworkInfo 返回 null
        boolean wifiConnected = wifiNetworkInfo != null && wifiNetworkInfo.isConnected();
        boolean dataConnected = dataNetworkInfo != null && dataNetworkInfo.isConnected();
        // A connected network maps to its type, Wi-Fi first when both are connected. Neither
        // reports NETWORK_NONE.
        if (wifiConnected) {

            return NETWORK_WIFI;
        } else if (!wifiConnected && dataConnected) {

            // The !wifiConnected test always holds here, since the Wi-Fi case returned above;
            // mobile alone yields NETWORK_MOBILE.
            return NETWORK_MOBILE;
        } else {

            return NETWORK_NONE;
        }
    }


}
