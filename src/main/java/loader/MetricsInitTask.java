package loader;

import android.content.Context;

import quavedex.Log2;

/**
 * Sets up Metrics with a config before the server or the client starts.
 */
public class MetricsInitTask implements Runnable {
    /**
     * Key of the server process's config.
     */
    public static final String serverTag = "server";
    public final Context context;
    public final AppConfig config;

    public MetricsInitTask(Context context, AppConfig config) {
        this.context = context;
        this.config = config;
    }

    @Override
    public void run() {
        try {
            Metrics.getInstance().init(context, config);
            Log2.d("MetricsInitTask", "init app=%s channel=%s", config.getAppId(), config.getChannel());
        } catch (Throwable e) {
            Log2.log("MetricsInitTask", e);
        }
    }
}
