/*
 * Holds process-wide SDK state in public static fields that an init step fills before setting
 * initialized to true. The getters for context, channel, preferences, device profile, tracking
 * config, version code and device id throw a RuntimeException until that flag is true. The
 * network, signal, timeout, SSID, stats and flag getters return the raw field at any time.
 * currentWifiSsid queries the system Wi-Fi service live through the stored context.
 */
package loader;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public final class AppGlobals {
    public static Context appContext;
    public static boolean initialized = false;
    public static boolean enabledFlag = false;
    public static boolean debugMode;
    /**
     * Both stay -1 until some code assigns them, and their getters return the raw value with no
     * initialization check.
     */
    public static int networkType = -1;
    public static int signalLevel = -1;
    public static String cachedWifiSsid;
    public static SharedPreferences preferences;
    public static DeviceProfile deviceProfile;
    /**
     * This is the default until assigned, yet getChannel still throws before initialization.
     */
    public static String channel = "unknown";
    public static StringSupplier statsSupplier;
    /**
     * Defaults to 10000 ms, that is ten seconds, and can be read before initialization.
     */
    public static int timeoutMillis = 10000;
    public static int versionCode;
    public static TokenHelper trackingConfig;

    public static String getChannel() {
        if (initialized) {
            return channel;
        } else {
            throw new RuntimeException("you must call NVGlobal.init() first.");
        }
    }

    public static int getTimeoutMillis() {
        return timeoutMillis;
    }

    public static String getCachedWifiSsid() {
        return cachedWifiSsid;
    }

    /**
     * Returns an empty string, not null, when no supplier is registered; otherwise it reads the
     * supplier's current value on each call.
     */
    public static String getStatsName() {
        return statsSupplier != null ? statsSupplier.getValue() : "";
    }

    public static TokenHelper getTrackingConfig() {
        if (initialized) {
            return trackingConfig;
        } else {
            throw new RuntimeException("you must call NVGlobal.init() first.");
        }
    }

    public static DeviceProfile getDeviceProfile() {
        if (initialized) {
            return deviceProfile;
        } else {
            throw new RuntimeException("you must call NVGlobal.init() first.");
        }
    }

    public static int getNetworkType() {
        return networkType;
    }

    /**
     * Reads the id from the ByteArrayResource instance for the stored context on every call
     * instead of caching it here.
     */
    public static int getDeviceId() {
        if (initialized) {
            return ByteArrayResource.getInstance(appContext).getId();
        } else {
            throw new RuntimeException("you must call NVGlobal.init() first.");
        }
    }

    public static Context getContext() {
        if (initialized) {
            return appContext;
        } else {
            throw new RuntimeException("you must call NVGlobal.init() first.");
        }
    }

    public static int getSignalLevel() {
        return signalLevel;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isEnabledFlag() {
        return enabledFlag;
    }

    public static SharedPreferences getPreferences() {
        if (initialized) {
            return preferences;
        } else {
            throw new RuntimeException("you must call NVGlobal.init() first.");
        }
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    /**
     * Returns the SSID only when Wi-Fi is enabled and the supplicant state maps to CONNECTED or
     * OBTAINING_IPADDR, as WifiInfo.getSSID reports it. Disabled or disconnected Wi-Fi yields
     * null. Any exception also yields null, including the one getContext throws before
     * initialization.
     */
    public static String currentWifiSsid() {
        try {
            WifiManager wifiManager = ((WifiManager) getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE));
            if (wifiManager.isWifiEnabled()) {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (wifiInfo != null) {
                    NetworkInfo.DetailedState state = WifiInfo.getDetailedStateOf(wifiInfo.getSupplicantState());
                    if (state == NetworkInfo.DetailedState.CONNECTED || state == NetworkInfo.DetailedState.OBTAINING_IPADDR) {
                        return wifiInfo.getSSID();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    public static int getVersionCode() {
        if (initialized) {
            return versionCode;
        } else {
            throw new RuntimeException("you must call NVGlobal.init() first.");
        }
    }

    public interface StringSupplier {
        String getValue();
    }
}
