package loader;

import android.content.Context;
import android.text.TextUtils;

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
    private volatile String apkHash;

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
     * The app's state for an ANR report, or null until init has given a context. The apk hash is
     * worked out once.
     */
    public static MenuCodeEntry getMonitor() {
        Context context = instance.context;
        if (context == null) {
            return null;
        }
        AppConfig config = instance.config;
        String version = config != null ? config.getVersionName() : null;
        if (TextUtils.isEmpty(version)) {
            try {
                version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (Throwable e) {
                version = "";
            }
        }
        if (version == null) {
            version = "";
        }
        if (instance.apkHash == null) {
            instance.apkHash = ApkHashUtil.getApkHash(context);
        }
        ActivityLifecycleTracker tracker = ActivityLifecycleTracker.instance;
        boolean foreground = tracker != null && tracker.startedActivity != null && tracker.startedActivity.get() != null;
        int dash = version.lastIndexOf('-');
        return new MenuCodeEntry(version, config != null ? config.getExtraTag() : "",
                foreground ? "foreground" : "background", ActivityLifecycleTracker.currentPage,
                instance.apkHash, dash >= 0 ? version.substring(dash + 1) : "");
    }

    /**
     * An error caught inside the reporting code; level 1 is an error. It is logged under tag.
     */
    public static void reportException(Throwable throwable, int level, String tag, boolean upload) {
        Log2.log(tag, throwable);
    }
}
