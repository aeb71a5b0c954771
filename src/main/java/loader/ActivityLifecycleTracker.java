/*
 * Records a rolling log of Activity lifecycle events and turns the same callbacks into page and
 * app-state notifications. The singleton registers itself with the Application taken from Metrics,
 * after which the platform drives the on* methods. Each of those methods logs "ClassName_event"
 * into the shared static recentEvents, which holds at most 20 entries and is read back by
 * getEventLog. Resume, pause and stop are forwarded to lifecycleListeners; start and stop maintain
 * startedActivity to raise foreground and background through stateListeners; creates also trigger
 * StartupManager on the serial executor.
 */
package loader;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * @description Activity生命周期跟踪接口
 */
public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    // 最近缓存的20个event
    private static final int MAX_EVENTS_POS = 20;
    // 最近的事件
    public static LinkedList<String> recentEvents = new LinkedList<String>();
    // 当前页面
    public static String currentPage = "";
    // 单例
    public static ActivityLifecycleTracker instance;

    // Application 当前已经启动的 Activity
    public WeakReference<Activity> startedActivity = new WeakReference<Activity>(null);


    // Activity启动销毁的监听
    public final List<PageLifecycleListener> lifecycleListeners = new CopyOnWriteArrayList<PageLifecycleListener>();
    // 前后台切换的监听
    public final List<AppStateListener> stateListeners = new CopyOnWriteArrayList<AppStateListener>();

    public ActivityLifecycleTracker() {
        Context context = Metrics.getInstance().getContext();
        // A null or non-Application context fails instanceof and throws, so Metrics must already
        // hold the Application context before the first getInstance call.
        if (context instanceof Application) {
            ((Application) context).registerActivityLifecycleCallbacks(this);
        } else {
            throw new IllegalArgumentException("context参数必须是Application类型");
        }
    }

    /**
     * 获取事件日志
     */
    public static String getEventLog() {
        StringBuilder strLog = new StringBuilder("");
        try {
            // Takes the same class lock as addEvent, so the list is not modified mid-iteration;
            // each entry gets a trailing ";", e.g. "A_start;A_resume;", and any Throwable yields
            // "" instead.
            synchronized (ActivityLifecycleTracker.class) {
                for (String event : recentEvents) {
                    strLog.append(event).append(";");
                }
            }
        } catch (Throwable t) {
            return "";
        }
        return strLog.toString();
    }


    /**
     * 获取单例
     *
     * @return ActivityLifecycleTracker
     */
    public static ActivityLifecycleTracker getInstance() {
        if (instance == null) {
            synchronized (ActivityLifecycleTracker.class) {
                // Checked again inside the lock so two threads racing past the outer check
                // construct and register only one tracker.
                if (instance == null) {
                    instance = new ActivityLifecycleTracker();
                }
            }
        }
        return instance;
    }

    public static void logEvent(final Activity activity, final String event) {
        if (activity == null) {
            return;
        }
        // Uses the fully qualified class name, so an event reads like "pkg.MainActivity_resume".
        String className = activity.getClass().getName();
        StringBuilder eventLog = new StringBuilder(className).append("_").append(event);
        addEvent(eventLog.toString());
    }

    public static void addEvent(String event) {
        synchronized (ActivityLifecycleTracker.class) {
            // 最多保留 MAX_EVENTS_POS 条记录
            while (recentEvents.size() >= MAX_EVENTS_POS) {
                recentEvents.poll();
            }

            recentEvents.offer(event);
        }
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        StringBuilder event = new StringBuilder("create");

        Intent intent = activity.getIntent();
        // 获取Data
        String data = "";
        // A null intent or null data throws here and is swallowed, leaving data empty so no data
        // section is written.
        try {
            data = intent.getData().toString();
        } catch (Throwable t) {
        }

        if (!TextUtils.isEmpty(data)) {
            event.append("{data=").append(data);
        }

        // 获取Extra
        StringBuilder stringBuilder = new StringBuilder();

        // Each extra becomes "key:value,", e.g. "id:5,"; a failure while reading keeps whatever
        // was appended before it.
        try {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                Set<String> extrasKey = extras.keySet();

                for (String key : extrasKey) {
                    stringBuilder.append(key).append(":").append(extras.get(key)).append(",");
                }
            }
        } catch (Throwable t) {

        }

        if (!TextUtils.isEmpty(stringBuilder.toString())) {
            event.append("(extras=").append(stringBuilder.toString()).append(")");
        }

        // 获取Flag
        if (!TextUtils.isEmpty(data)) {
            event.append(", flags=0x").append(Integer.toHexString(intent.getFlags())).append("}");
        }

        logEvent(activity, event.toString());
        // Until StartupManager reports started, every created Activity queues another start on the
        // serial executor, passing the application context so the task does not hold the Activity;
        // once started, the next create shuts that executor down.
        if (!StartupManager.getInstance().isStarted()) {
            final Context context = activity.getApplicationContext();
            ThreadManager.getInstance().executeSerial(new SafeRunnable2() {
                @Override
                public void execute() {
                    StartupManager.getInstance().start(context);
                }
            });
        } else {
            // 已启动，关闭串行执行器
            ThreadManager.getInstance().shutdownSerialExecutor();
        }

    }

    @Override
    public void onActivityStarted(Activity activity) {
        logEvent(activity, "start");

        // startedActivity begins as a WeakReference to null, not as null, so this foreground
        // notification fires only after onActivityStopped has cleared the field.
        WeakReference<Activity> reference = startedActivity;
        if (reference == null) {
            notifyForeground(); // 应用进入到前台
        }
        // Holds the most recently started Activity weakly, so the tracker does not keep it alive.
        startedActivity = new WeakReference<Activity>(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        logEvent(activity, "resume");

        currentPage = AppInfoUtils.getActivityName(activity);

        // CopyOnWriteArrayList iterates a snapshot, so a listener added during dispatch does not
        // break the loop and is first called on the next event.
        if (lifecycleListeners != null && lifecycleListeners.size() > 0) {
            for (PageLifecycleListener listener : lifecycleListeners) {
                listener.onActivityResumed(activity);
            }
        }

    }

    @Override
    public void onActivityPaused(Activity activity) {
        logEvent(activity, "pause");

        if (lifecycleListeners != null && lifecycleListeners.size() > 0) {
            for (PageLifecycleListener listener : lifecycleListeners) {
                listener.onActivityPaused(activity);
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        logEvent(activity, "stop");

        if (lifecycleListeners != null && lifecycleListeners.size() > 0) {
            for (PageLifecycleListener listener : lifecycleListeners) {
                listener.onActivityStopped(activity);
            }
        }

        WeakReference<Activity> reference = startedActivity;
        // Background is raised only when the stopped Activity is the last one started: after A
        // then B start, stopping A does nothing, while stopping B notifies and clears the field so
        // the next start notifies foreground.
        if (reference != null && reference.get() == activity) {
            notifyBackground(); // 应用进入到后台
            startedActivity = null;
        }

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        logEvent(activity, "destroy");
    }


    /**
     * 增加PageLifecycleListener
     *
     * @param listener listener
     */
    public void addLifecycleListener(PageLifecycleListener listener) {
        // Null listeners are dropped so the dispatch loops never meet null; duplicates are not
        // filtered and would be called twice.
        if (listener == null) {
            return;
        }
        lifecycleListeners.add(listener);
    }

    /**
     * 增加AppStateListener
     *
     * @param listener listener
     */
    public void addStateListener(AppStateListener listener) {
        if (listener == null) {
            return;
        }
        stateListeners.add(listener);
    }

    /**
     * 切换到后台的通知
     */
    public final void notifyBackground() {
        // Runs on the caller's thread, which for the stop callback is the thread delivering
        // Activity lifecycle events.
        for (AppStateListener listener : stateListeners) {
            listener.onBackground();
        }
    }

    /**
     * 应用进入到前台
     */
    public final void notifyForeground() {
        for (AppStateListener listener : stateListeners) {
            listener.onForeground();
        }
    }

}
