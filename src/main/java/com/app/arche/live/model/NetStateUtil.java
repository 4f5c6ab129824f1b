/*
 * Keeps a static map from each context to the connectivity receiver it registered. Registering
 * first drops any receiver that context already has, and unregistering removes and detaches it.
 * Each broadcast is turned into a state by NetState and passed to the listener.
 */
package com.app.arche.live.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Tells a screen about network changes as NetState values (998 Wi-Fi, 999 mobile, 997 none). One
 * receiver per context: registering again for a context replaces its receiver.
 */
public class NetStateUtil {
    /**
     * Holds its contexts strongly until unregisterNetState is called for each of them.
     */
    private static final Map<Context, BroadcastReceiver> sReceivers = new HashMap<>();

    public interface NetChangeListener {
        void onNetStateChange(int state);
    }

    public static void registerNetState(Context context, final NetChangeListener listener) {
        // Without this, a second registration would leave the first receiver registered but gone
        // from the map.
        unregisterNetState(context);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                listener.onNetStateChange(NetState.getNetWorkState(c));
            }
        };
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        sReceivers.put(context, receiver);
    }

    public static void unregisterNetState(Context context) {
        BroadcastReceiver receiver = sReceivers.remove(context);
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }
}
