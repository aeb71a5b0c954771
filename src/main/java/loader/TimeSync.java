package loader;

import android.content.Context;
import android.content.SharedPreferences;

import quavedex.Log2;

/**
 * Measures the offset of the local clock against an SNTP server and keeps it under "time_offset"
 * in the "status" preferences. The server is the "ntp_host" value there, pool.ntp.org by default.
 */
public class TimeSync {
    private static final String TAG = "TimeSync";

    public static void sync(Context context) {
        final SharedPreferences preferences = context.getSharedPreferences("status", Context.MODE_PRIVATE);
        final String host = preferences.getString("ntp_host", "pool.ntp.org");
        Log2.logThread("loader.TimeSync-new Thread", "sync");
        new Thread(new Runnable() {
            @Override
            public void run() {
                SntpClient client = new SntpClient();
                if (client.requestOffset(host, 10000)) {
                    PreferencesUtils.apply(preferences.edit().putLong("time_offset", client.getClockOffset()));
                    Log2.d(TAG, "time_offset=%d", client.getClockOffset());
                } else {
                    Log2.d(TAG, "sntp %s failed", host);
                }
            }
        }, "TimeSync").start();
    }
}
