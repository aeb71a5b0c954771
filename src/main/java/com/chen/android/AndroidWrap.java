/*
 * Wraps Android platform calls in static helpers for heap dumps, a device name, memory logging,
 * asset streams and a running-service check. getPcName first reads the device serial number by
 * reflection and otherwise falls back to the local host name. Once the serial number comes back
 * empty, a static flag turns off that lookup for every later call.
 */
package com.chen.android;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringTool;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.List;

public class AndroidWrap {
	private static final String TAG = "AndroidWrap";

	public static void dumpHeap(String fname) throws IOException {
		Debug.dumpHprofData(fname);
	}

	private static boolean useAndroidSn = true;

	/**
	 * Reflects on the hidden SystemProperties class because it is not public API; the class object
	 * is passed as receiver to a static method, and any failure is logged and gives null.
	 */
	private static String getAndroidSn() {
		try {
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class);
			if (get != null)
				return (String) (get.invoke(c, "ro.serialno"));
		} catch (Throwable t) {
			Log.e(TAG, t);
		}
		return null;
	}

	public static String getPcName() {
		String pc = "";
		if (useAndroidSn) {
			pc = getAndroidSn();
			Log.d(TAG, "getAndroidSn = %s", pc);
			if (!StringTool.isEmpty(pc)) {
				return pc;
			} else {
				// An empty serial is treated as permanent, so later calls go straight to the host
				// name.
				useAndroidSn = false;
				Log.d(TAG, "getAndroidSn fail");
			}
		}
		try {
			InetAddress inet = InetAddress.getLocalHost();
			pc = inet.getHostName();
		} catch (Throwable t) {
			Log.e(TAG, t);
			// A failed host lookup returns an empty string rather than null.
			pc = "";
		}
		return pc;
	}

	public static int getIndex(NetworkInterface n) {
		return 0;
	}

	public static void printMemoryInfo(String s) {
		long free = Runtime.getRuntime().freeMemory();
		long total = Runtime.getRuntime().totalMemory();
		// Used is total minus free within the current heap, for example total 64 MB and free 20 MB
		// logs used as 44 MB.
		Log.d(TAG, "%s free=%s total=%s used=%s activeCount=%d", s, NumTool.getSize(free), NumTool.getSize(total),
				NumTool.getSize(total - free), Thread.activeCount());
	}

	public static InputStream getResourceAsStream(String src) {
		// src should begin with a slash, for example "/img/a.png" resolves to "/assets/img/a.png"
		// on the classpath.
		return AndroidWrap.class.getResourceAsStream("/assets" + src);
	}

	public static boolean isServiceRunning(Context context, String className) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first 100 running services are checked, and class names must match exactly.
        List<ActivityManager.RunningServiceInfo> runningServices = manager.getRunningServices(100);
        for (ActivityManager.RunningServiceInfo serviceInfo : runningServices) {
            if (serviceInfo.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
	}
}
