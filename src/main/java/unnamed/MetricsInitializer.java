/*
 * Sets up the AppContext3 singleton with the application context and app info, tags its log, then
 * logs the elapsed time in nanoseconds; run does nothing.
 */
package unnamed;

import android.content.Context;

public class MetricsInitializer implements Runnable {

    public static String CLIENT_CHANNEL = "WIN_PX_CLIENT";
    public static String SERVER_CHANNEL = "WIN_PX_SERVER";

    public static void init(Context context, BaseAppInfo appInfo) {
        final long s = System.nanoTime();
        try {
            // Any Throwable from setup is caught and logged, so init still goes on to the timing
            // log.
            AppContext3.getInstance().init(context == null ? null : context.getApplicationContext(), appInfo);
            AppContext3.getInstance().withLogTag("app_create");
        } catch (Throwable e) {
            AppLog.error("MetricsInit", e);
        }
        long e = System.nanoTime() - s;
        AppLog.info("MetricsInit", "Metrics init chanel = " + appInfo.getKey() + " enable = true useTime = " + e);
    }

    @Override
    public void run() {
    }


}
