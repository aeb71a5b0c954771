package loader;

import android.content.Context;

import quavedex.Log2;

/**
 * Holds the context and the config that MetricsInitTask sets up, for the parts that report
 * through them.
 */
public class Metrics {
    /**
     * LogUtil writes to logcat only while this is set.
     */
    public static boolean sDebug = false;
    private static final Metrics instance = new Metrics();
    private volatile Context context;
    private volatile AppConfig config;
    private final MetricRegistry listenerRegistry = new MetricRegistry();

    public static Metrics getInstance() {
        return instance;
    }

    public Metrics init(Context context, AppConfig config) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
        this.config = config;
        return this;
    }

    public Context getContext() {
        return context;
    }

    public AppConfig getConfig() {
        return config;
    }

    public MetricRegistry getListenerRegistry() {
        return listenerRegistry;
    }

    /**
     * An error caught inside the reporting code; level 1 is an error. It is logged under tag.
     */
    public static void reportException(Throwable throwable, int level, String tag, boolean upload) {
        Log2.log(tag, throwable);
    }
}
