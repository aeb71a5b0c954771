// Stand-in for the card terminal vendor's device service (the "ept" SDK), a device service that
// no registry serves: it keeps the set of logged-in device ids, which the printer and cash box
// stand-ins of this package check.
package com.landicorp.android.eptapi;

import android.content.Context;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class DeviceService {

    private static final Set<String> LOGGED_IN = Collections.synchronizedSet(new HashSet<String>());

    public static void login(Context context, String deviceId) {
        if (context == null) {
            throw new NullPointerException("context is null");
        }
        LOGGED_IN.add(String.valueOf(deviceId));
    }

    public static void logout(String deviceId) {
        LOGGED_IN.remove(String.valueOf(deviceId));
    }

    public static boolean isLoggedIn(String deviceId) {
        return LOGGED_IN.contains(String.valueOf(deviceId));
    }
}
