/*
 * Loads configuration for named groups through one shared HornManager, doing the work on a single
 * background thread. init must run first: it stores the context, creates the manager and, in the
 * main process, a poller, then queues app-key loading and an init-time write. Each instance's
 * constructor subscribes to push events, plus shark push in the main process and poll events when
 * a poller exists. fetch, fetchWithParams and each event build a CommonParams tagged with a
 * "horn_source" value and pass it to dispatch. Debug and mock flags come from a private
 * SharedPreferences file.
 */
package loader;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.meituan.android.common.horn.HornPushService;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class HornConfigLoader {

    /**
     * Set by init from the first context it receives, using the application context when one
     * exists.
     */
    public static Context context;

    public static ScheduledPoller poller;

    public static HornManager config;

    public static SharedPreferences prefs;

    /**
     * Serializes the lazy creation of prefs and the reads of both flags.
     */
    public final static byte[] prefsLock = new byte[]{};

    public static volatile boolean debugMode = false;

    public static volatile boolean mockMode = false;


    /**
     * One thread runs every queued task in submission order, so the app-key load queued by init
     * runs before the init-time write and before any later dispatch.
     */
    public static final Executor executor = Executors.newSingleThreadExecutor();

    public static volatile boolean initialized = false;

    /**
     * The process checks read the static context, so init must run before any instance is built.
     */
    public HornConfigLoader(String group) {
        updateEnabled();
        if (AppEnv.isMainProcess(context)) {
            HornRegistry.getInstance().register(group, new EventListener() {
                @Override
                public void onEvent(int type, String key, Map<String, Object> cache) {
                    HornConfigLoader.runSharkPush(HornConfigLoader.this, cache);
                }
            });
        }

        HornPushService.a(group, new EventListener() {
            @Override
            public void onEvent(int type, String key, Map<String, Object> cache) {
                HornConfigLoader.runPush(HornConfigLoader.this, cache);
            }
        });

        if (poller != null) {
            poller.register(group, new EventListener() {
                @Override
                public void onEvent(int type, String key, Map<String, Object> cache) {
                    HornConfigLoader.runPoll(HornConfigLoader.this);
                }
            });
        }
        loadDebugFlags(context); //load flags
    }

    public Callback2 listener;
    public String key;
    public Map<String, Object> params;

    public static Context getContext() {
        return context;
    }

    public static HornManager getConfig() {
        return config;
    }

    public static void init(Context context) {
        // Once initialized is set at the end, later calls do nothing.
        if (!initialized) {
            if (context == null) {
                throw new IllegalArgumentException("Context must not null");
            }
            // If getApplicationContext returns null, the context passed in is used instead.
            Context appContext = context.getApplicationContext();
            if (appContext != null) {
                context = appContext;
            }
            if (HornConfigLoader.context == null) {
                HornConfigLoader.context = context;
            }
            config = HornManager.getInstance(HornConfigLoader.context, null);
            if (AppEnv.isMainProcess(HornConfigLoader.context)) {
                poller = ScheduledPoller.getInstance(HornConfigLoader.context);
            }
            loadAppKey();
            prefetch();
            initialized = true;
        }
    }

    public static void fetch(String group, Callback2 listener) {
        if (!initialized) {
            return;
        }
        HornConfigLoader loader = HornFactory.create(group);
        loader.listener = listener;
        loader.key = group;
        loader.params = new HashMap<>();
        if (loader != null) {
            loader.fetchNormal();
        }
    }

    public static void fetchWithParams(String group, Callback2 listener, Map<String, Object> params) {
        if (!initialized) {
            return;
        }
        Map<String, Object> horn_params;
        // A caller's non-null map is used as is, so fetchNormal later writes "horn_source" into
        // that same map.
        if (params == null) {
            horn_params = new HashMap<>();
        } else {
            horn_params = params;
        }
        HornConfigLoader loader = HornFactory.create(group);
        loader.listener = listener;
        loader.key = group;
        loader.params = horn_params;
        if (loader != null) {
            loader.fetchNormal();
        }
    }

    public static void runPoll(final HornConfigLoader loader) {
        loader.fetchPoll();
    }

    public static void runSharkPush(final HornConfigLoader loader, final Map<String, Object> cache) {
        loader.fetchSharkPush(cache);
    }

    /**
     * load debug mode and mock enable.
     */
    public static void loadDebugFlags(Context context) {
        try {
            synchronized (prefsLock) {
                // The file is opened only once, with the first context passed in.
                if (prefs == null) {
                    prefs = context.getSharedPreferences("HORN_DEBUG", Context.MODE_PRIVATE);
                }
                // Both flags default to false when their keys are absent. If anything throws, the
                // catch below keeps the previous values.
                debugMode = prefs.getBoolean("horn_debug", false);
                mockMode = prefs.getBoolean("horn_mock", false);
            }
        } catch (Throwable tr) {
            // ignored while severe error
        }
    }

    public static void runPush(final HornConfigLoader loader, final Map<String, Object> cache) {
        loader.fetchPush(cache);
    }

    public static void prefetch() {
        try {
            // Depends on init having set config before this task runs.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    getConfig().writeInitTime();
                }
            });
        } catch (Exception e) {
        }
    }


    /**
     * Re-reads the enabled state.
     */
    public static void refreshEnabled() {
        updateEnabled();
    }

    public static void updateEnabled() {
        // Queries the registry only while hornEnabled is false, so this method can turn it on but
        // never off. An empty appKey or a non-main process skips the query.
        if (!TextUtils.isEmpty(appKey) && !hornEnabled && AppEnv.isMainProcess(context)) {
            //如果appkey存在, 并且当前hornEnabled状态没有开启, 重新获取当前状态
            hornEnabled = HornRegistry.getInstance().isEnabled();
        }
    }


    public static boolean hornEnabled;
    public volatile static String appKey;

    public static void loadAppKey() {
        try {
            executor.execute(new Runnable() {

                @Override
                public void run() {
                    try {
                        // The ID is read on the executor thread, and refreshEnabled then re-checks
                        // the enabled state with the new key. Constructors that ran before this
                        // point saw an empty appKey and left hornEnabled unchanged.
                        appKey = DeviceIdProvider.getInstance().getId(getContext());
                        refreshEnabled();
                    } catch (Throwable tr) {
                        tr.printStackTrace();
                    }
                }
            });
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }

    /**
     * Every fetch method reuses the same params map, so each call overwrites the "horn_source"
     * value set by the previous one.
     */
    public final void fetchNormal() {
        CommonParams.Builder builder = new CommonParams.Builder(context);
        params.put("horn_source", "normal");
        builder.setExtraParams(params);
        builder.setConfig(listener);
        builder.setFrom(key);
        CommonParams config = builder.build();
        dispatch(config);
    }

    /**
     * The extras carry the cache map delivered with the push event.
     */
    public final void fetchPush(Map<String, Object> extras) {
        CommonParams.Builder builder = new CommonParams.Builder(context);
        params.put("horn_source", "push");
        builder.setExtraParams(params);
        builder.setConfig(listener);
        builder.setFrom(key);
        builder.setExtras(extras);
        CommonParams config = builder.build();
        dispatch(config);
    }


    /**
     * Requests go through the single executor, so loadConfig handles them one at a time in call
     * order. An exception from execute is swallowed and the request is dropped.
     */
    public final void dispatch(final CommonParams params) {
        try {
            executor.execute(new Runnable() {

                @Override
                public void run() {
                    getConfig().loadConfig(params);
                }
            });
        } catch (Exception e) {
            //ignore
        }
    }

    /**
     * Triggered by the poller's callback and tagged "poll".
     */
    public final void fetchPoll() {
        CommonParams.Builder builder = new CommonParams.Builder(context);
        params.put("horn_source", "poll");
        builder.setExtraParams(params);
        builder.setConfig(listener);
        builder.setFrom(key);
        CommonParams config = builder.build();
        dispatch(config);
    }

    /**
     * Matches fetchPush but tags the request "sharkpush". It is reached only through the registry
     * listener, which is registered in the main process.
     */
    public final void fetchSharkPush(Map<String, Object> extras) {
        CommonParams.Builder builder = new CommonParams.Builder(context);
        params.put("horn_source", "sharkpush");
        builder.setExtraParams(params);
        builder.setExtras(extras);
        builder.setFrom(key);
        builder.setConfig(listener);
        CommonParams config = builder.build();
        dispatch(config);
    }

}
