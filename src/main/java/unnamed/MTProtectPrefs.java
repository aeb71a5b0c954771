/*
 * Keeps a skip-init flag and an exception text in the private "MTProtect" shared preferences, and
 * commits each write synchronously before returning. clearOnUpgrade compares the installed
 * versionCode with the last stored one. When the installed app is newer, it resets both values and
 * records the new version, so a flag or exception text saved by an older build is not read after
 * an upgrade.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class MTProtectPrefs {

    private static final String PREFS = "MTProtect";
    private static final String KEY_SKIP_INIT = "skipInit";
    private static final String KEY_LAST_VERSION = "lastVersion";
    private static final String KEY_EXCEPTION_INFO = "exceptionInfo";

    public static void setSkipInit(Context context, boolean skip) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean(KEY_SKIP_INIT, skip)
                .commit();
    }

    public static boolean isSkipInit(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_SKIP_INIT, false);
    }

    public static void setExceptionInfo(Context context, String info) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY_EXCEPTION_INFO, info)
                .commit();
    }

    public static String getExceptionInfo(Context context) {
        // Returns an empty string when no info has been stored yet.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_EXCEPTION_INFO, "");
    }

    public static void release(Context context) {

    }

    public static void doNothing() {
        // do nothing
    }

    public static void clearOnUpgrade(Context context) {
        // Any failure, such as the package lookup throwing, is swallowed and leaves the
        // preferences as they were.
        try {
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            int version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            // On a first run no version is stored and the default 0 is used, so any positive
            // versionCode (for example 5 > 0) triggers the reset; an equal or lower version
            // changes nothing.
            if (version > prefs.getInt(KEY_LAST_VERSION, 0)) {
                prefs.edit()
                        .putBoolean(KEY_SKIP_INIT, false)
                        .putInt(KEY_LAST_VERSION, version)
                        .putString(KEY_EXCEPTION_INFO, "")
                        .commit();

            }
        } catch (Throwable th) {
            // ignore
        }
    }
}
