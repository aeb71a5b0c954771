// Stand-in for com.meituan.android.httpdns.NetworkStateReceiver of the HTTP DNS SDK, which no registry serves: it tells the DNS resolvers of network changes.
package com.meituan.android.httpdns;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.concurrent.CopyOnWriteArrayList;

import loader.NetworkUtils2;
import loader.UploadCallback;

/**
 * On each connectivity change (android.net.conn.CONNECTIVITY_CHANGE), tells the listeners which
 * kind of network is now in use.
 */
public class NetworkStateReceiver extends BroadcastReceiver {
    public static final CopyOnWriteArrayList<UploadCallback> listeners = new CopyOnWriteArrayList<>();

    public static void addListener(UploadCallback listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NetState state = toNetState(NetworkUtils2.getNetworkType2(context));
        for (UploadCallback listener : listeners) {
            listener.onResult(state);
        }
    }

    /**
     * From the classes of NetworkUtils2.toNetworkClass: -101 Wi-Fi, 1 2G, 2 3G, 3 4G, else unknown.
     */
    public static NetState toNetState(int networkClass) {
        switch (networkClass) {
            case -101:
                return NetState.NET_WIFI;
            case 1:
                return NetState.NET_2G;
            case 2:
                return NetState.NET_3G;
            case 3:
                return NetState.NET_4G;
            default:
                return NetState.NET_UNKNOWN;
        }
    }
}
