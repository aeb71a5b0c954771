/*
 * Static helpers that read an activity's class name, the SIM operator code and the app's version
 * name, each returning a fallback value instead of throwing.
 */
package loader;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class AppInfoUtils {
    public static String getActivityName(Activity act) {
        return getActivityName(act, "");
    }

    public static String getActivityName(Activity act, String defaultValue) {
        if (act == null) {
            return defaultValue;
        }
        // An activity that implements TypeProvider can report another class, and that class's name
        // wins when getType is non-null; otherwise the runtime class name is used.
        if (act instanceof TypeProvider) {
            Class type = ((TypeProvider) act).getType();
            if (type != null) {
                return type.getName();
            }
        }
        String className = act.getClass().getName();
        return className;
    }

    public static String getSimOperator(Context context) {
        // Any Throwable, such as one from a null context, ends in the empty-string return below,
        // as do a missing TelephonyManager and an empty operator code.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return "";
            }
            String simOperator = tm.getSimOperator();
            if (!TextUtils.isEmpty(simOperator)) {
                return simOperator;
            }
        } catch (Throwable ignored) {
        }
        return "";
    }

    public static String getAppVersionName(Context context) {
        String versionName = "";
        // On failure the initial empty string is returned; on success the result is whatever
        // versionName holds.
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            versionName = packageInfo.versionName;
        } catch (Throwable ignored) {
        }
        return versionName;
    }
}
