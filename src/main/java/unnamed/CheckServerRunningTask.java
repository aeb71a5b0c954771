/*
 * Each interval, checks whether this package's ServerService is running and, if not, launches it
 * through ServerLauncher. A launch failure is logged instead of thrown.
 */
package unnamed;

import android.content.Context;

/**
 * Each interval, starts this package's ServerService if it is not running.
 */
public class CheckServerRunningTask extends IntervalRunnable {

    public final Context context;
    public final String serviceName;

    public CheckServerRunningTask(Context context, long interval) {
        super(null, interval);
        this.context = context;
        // The name is the package name plus ".ServerService", for example "com.x" becomes
        // "com.x.ServerService".
        serviceName = context.getPackageName() + ".ServerService";
    }

    @Override
    public void execute() {
        if (!AndroidUtils.isServiceRunning(context, serviceName)) {
            startServer(context);
        }
    }

    public final void startServer(Context context) {
        // Catching Throwable means a failed launch is only logged, and execute returns normally.
        try {
            AppLog.debug("CheckServerRunningTask", "start service");
            ServerLauncher.startLsService(context);
        } catch (Throwable t) {
            AppLog.error("CheckServerRunningTask", t);
        }
    }

}
