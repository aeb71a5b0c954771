/*
 * Gathers facts about the running app and device from Android services, package metadata and
 * /proc, and returns them as strings. Failed lookups fall back to "" rather than throwing;
 * isMainProcess is the exception and answers true. Five values use a pair of methods: a get method
 * that caches the result in a shared static field, and a read method that does the lookup. The get
 * method reads again whenever the cached field is null or "", so a failed read is retried on the
 * next call.
 */
package loader;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.List;

public class AppEnv {
    /**
     * Caches filled by the matching get methods. They are plain static fields shared by every
     * caller and are overwritten only while they hold null or "".
     */
    public static String packageName;
    public static String processName;
    public static String hornToken;
    public static String versionName;
    public static String simOperator;

    public static String getSimOperator(Context context) {
        if (TextUtils.isEmpty(simOperator)) {
            simOperator = readSimOperator(context);
        }
        return simOperator;
    }

    /**
     * Null counts as empty too: firstNonEmpty(null, "a") and firstNonEmpty("", "a") both return
     * "a". The fallback itself is returned without any check.
     */
    public static String firstNonEmpty(String value, String fallback) {
        if (TextUtils.isEmpty(value)) {
            return fallback;
        }
        return value;
    }

    // Compares the current process name, read via ActivityThread, with the package name.
    public static boolean isMainProcess(Context context) {
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Method currentThreadMethod = activityThreadClass.getDeclaredMethod("currentActivityThread", new Class[0]);
            currentThreadMethod.setAccessible(true);
            Object activityThread = currentThreadMethod.invoke(null, new Object[0]);
            Method processNameMethod = activityThreadClass.getDeclaredMethod("getProcessName", new Class[0]);
            processNameMethod.setAccessible(true);
            String name = (String) processNameMethod.invoke(activityThread, new Object[0]);
            // Case is ignored, but a secondary process named like "com.app:remote" does not equal
            // "com.app", so it yields false.
            return context.getPackageName().equalsIgnoreCase(name);
        } catch (Throwable e) {
        }
        // Any reflection failure ends here, so callers treat the process as the main one whenever
        // its name cannot be read.
        return true;
    }

    public static String readProcessCmdline() {
        BufferedReader reader = null;
        try {
            // ISO-8859-1 maps every byte to exactly one char, so the file's bytes come through
            // unchanged; the loop also stops at end of file, when read returns -1.
            reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/" + android.os.Process.myPid() + "/cmdline"), "iso-8859-1"));
            StringBuilder builder = new StringBuilder();
            int ch;
            // the command line ends at the first NUL byte
            while ((ch = reader.read()) > 0) {
                builder.append((char) ch);
            }
            return builder.toString();
        } catch (Throwable e) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        // Reached on any open or read error, for example a missing /proc entry.
        return "";
    }

    public static String readSimOperator(Context context) {
        try {
            // "phone" is the same string as Context.TELEPHONY_SERVICE. A null manager throws
            // inside the try, and that path also ends in "".
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
            if (!TextUtils.isEmpty(telephonyManager.getSimOperator())) {
                return telephonyManager.getSimOperator();
            }
        } catch (Exception e) {
        }
        return "";
    }

    public static String getPackageName(Context context) {
        if (TextUtils.isEmpty(packageName)) {
            packageName = readPackageName(context);
        }
        return packageName;
    }

    public static String readPackageName(Context context) {
        if (context == null) {
            return "";
        }
        try {
            String name = context.getPackageName();
            return name;
        } catch (Throwable e) {
        }
        return "";
    }

    public static String getRunningProcessName(Context context) {
        try {
            int pid = android.os.Process.myPid();
            ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
            // Scans the running processes for the one whose pid matches this process. No match, a
            // null list or any error gives "".
            List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == pid) {
                        return info.processName;
                    }
                }
            }
        } catch (Throwable e) {
        }
        return "";
    }

    public static String getVersionName(Context context) {
        if (TextUtils.isEmpty(versionName)) {
            versionName = readVersionName(context);
        }
        return versionName;
    }

    public static String readVersionName(Context context) {
        if (context == null) {
            return "";
        }
        try {
            // A null versionName is passed through as null, and getVersionName then reads again on
            // its next call.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 16384);
            String name = packageInfo.versionName;
            return name;
        } catch (Throwable e) {
        }
        return "";
    }

    public static String getProcessName(Context context) {
        if (TextUtils.isEmpty(processName)) {
            processName = readProcessName(context);
        }
        return processName;
    }

    public static String readProcessName(Context context) {
        if (context == null) {
            return "";
        }
        // ActivityManager is tried first, and /proc/<pid>/cmdline is read only when it finds
        // nothing.
        String processName = getRunningProcessName(context);
        if (TextUtils.isEmpty(processName)) {
            processName = readProcessCmdline();
        }
        if (TextUtils.isEmpty(processName)) {
            return "";
        }
        // Colons become underscores, so "com.app:push" turns into "com.app_push".
        return processName.replace(":", "_");
    }

    public static String getHornToken(Context context) {
        if (TextUtils.isEmpty(hornToken)) {
            hornToken = readHornToken(context);
        }
        return hornToken;
    }

    public static String readHornToken(Context context) {
        if (context == null) {
            return "";
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data; the resulting exception is
            // caught and "" is returned. A present metaData without the key returns null instead.
            String token = applicationInfo.metaData.getString("horn_token");
            LogUtils.debug("HORN_DEBUG", token);
            return token;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The app's report token: the "kitefly_token" meta-data of the application, "" when it has
     * none.
     */
    public static String getToken(Context context) {
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String token = applicationInfo.metaData == null ? null : applicationInfo.metaData.getString("kitefly_token");
            return token == null ? "" : token;
        } catch (Throwable e) {
            return "";
        }
    }

    public static boolean isWifiConnected(Context context) {
        // True only when NetworkUtils2.getNetworkType2 returns -101; every other result gives
        // false.
        return NetworkUtils2.getNetworkType2(context) == -101;
    }
}
