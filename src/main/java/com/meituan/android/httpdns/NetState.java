/*
 * Network connection kinds: 2G, 3G, 4G, Wi-Fi or unknown.
 */
package com.meituan.android.httpdns;

public enum NetState {
    NET_2G, NET_3G, NET_4G, NET_WIFI, NET_UNKNOWN
}
