/*
 * Classifies the active connection into codes: -101 Wi-Fi, -1 none, 0 unknown, and 1, 2, 3 for 2G,
 * 3G, 4G. getNetworkType2 reads ConnectivityManager and, for mobile, TelephonyManager, then passes
 * the raw value through toNetworkClass. getNetworkName turns that code into a label.
 * getNetworkDescription instead returns the raw telephony type number as text. The class also
 * reads this app's byte counters and gzips strings.
 */
package loader;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

/**
 * 网络工具类
 */
public class NetworkUtils2 {
    /**
     * 将网络类型转换为网络类别
     *
     * @return -101 Wi-Fi, -1 无网络, 0 未知, 1 2G, 2 3G, 3 4G
     */
    public static int toNetworkClass(int networkType) {
        // getNetworkType2 uses these two values for no network and Wi-Fi, and they pass through
        // unchanged.
        final int UNKOWN_NETTYPE = -1;
        final int WIFI_NETTYPE = -101;
        switch (networkType) {
            case UNKOWN_NETTYPE:
                return UNKOWN_NETTYPE;
            case WIFI_NETTYPE:
                return WIFI_NETTYPE;
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return 1;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return 2;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return 3;
            // Any type not listed, including TelephonyManager.NETWORK_TYPE_UNKNOWN, is classed as
            // 0.
            default:
                return 0;
        }
    }

    // 获取当前网络类别，取值见 toNetworkClass
    public static int getNetworkType2(Context context) {
        // Starting at 0 means a connection that is neither Wi-Fi nor mobile is reported as
        // unknown.
        int netType = 0;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = connectivityManager != null ? connectivityManager
                    .getActiveNetworkInfo() : null;
            if (activeNetInfo == null || !activeNetInfo.isAvailable()
                    || !activeNetInfo.isConnected()) {
                netType = -1;
            } else {
                int nType = activeNetInfo.getType();
                if (nType == ConnectivityManager.TYPE_WIFI) {
                    netType = -101;
                } else if (nType == ConnectivityManager.TYPE_MOBILE) {
                    TelephonyManager tel = (TelephonyManager) context
                            .getSystemService(Context.TELEPHONY_SERVICE);
                    // A missing TelephonyManager counts as no network.
                    netType = tel != null ? tel.getNetworkType() : -1;
                }
            }
        } catch (Throwable e) {
        }
        return toNetworkClass(netType);
    }

    /**
     * 获取网络制式名称
     *
     * @return 网络制式名称（Wi-Fi、无、未知、2G、3G、4G）
     */
    public static String getNetworkName(Context context) {
        // The application context is used for the system service lookup.
        int netType = getNetworkType2(context.getApplicationContext());
        String netName = "未知";
        switch (netType) {
            case 1:
                netName = "2G";
                break;
            case 2:
                netName = "3G";
                break;
            case 3:
                netName = "4G";
                break;
            case 0:
                netName = "未知";
                break;
            case -1:
                netName = "无";
                break;
            case -101:
                netName = "Wi-Fi";
                break;
            default:
                break;
        }
        return netName;
    }

    /**
     * 返回应用已经使用的 流量数据
     */
    public static TrafficSnapshot getTrafficCounters() {
        // The counters are per uid, not per process. Either value is TrafficStats.UNSUPPORTED
        // where the device keeps no per-uid stats.
        int uid = android.os.Process.myUid();
        TrafficSnapshot trafficSnapshot = new TrafficSnapshot(
                TrafficStats.getUidTxBytes(uid),
                TrafficStats.getUidRxBytes(uid));
        return trafficSnapshot;
    }


    /**
     * 使用Gzip压缩字符串
     *
     * @return 压缩后的数据，字符串为空或出错时为null
     */
    public static byte[] gzip(String str) {
        // Both null and "" return null.
        if (TextUtils.isEmpty(str)) {
            return null;
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = null;

        try {
            gzip = new GZIPOutputStream(out);
            gzip.write(str.getBytes("UTF-8"));
            gzip.flush();
            // ByteArrayOutputStream.close has no effect, so the trailer written by gzip.close
            // still lands in out before toByteArray.
            out.close();
            gzip.close();
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            // A second close on either stream does nothing, so this is harmless after the success
            // path.
            try {
                out.close();
                if (gzip != null) {
                    gzip.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * 获取网络名称及制式
     */
    public static String getNetworkDescription(Context context) {
        String netType = "Unknown";

        try {
            ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // A null ConnectivityManager throws here, and the catch turns that into "Unknown".
            NetworkInfo netInfo = cm.getActiveNetworkInfo();

            if (netInfo == null || (!netInfo.isConnected()) || (!netInfo.isAvailable())) {
                netType = "Unavailable";
            } else {
                int nType = netInfo.getType();

                if (nType == ConnectivityManager.TYPE_WIFI) {
                    netType = "WiFi";
                } else if (nType == ConnectivityManager.TYPE_MOBILE) {
                    TelephonyManager mTelephonyManager = (TelephonyManager) context
                            .getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
                    // The raw type number, for example "13" for NETWORK_TYPE_LTE.
                    netType = mTelephonyManager.getNetworkType() + "";
                }
            }
        } catch (Throwable e) {
            netType = "Unknown";
        }

        return netType;
    }
}
