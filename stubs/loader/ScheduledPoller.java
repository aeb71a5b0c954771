// Stand-in for the config poller of the Horn remote-config SDK (held in package loader), which no registry serves: every "horn_poll_minutes" minutes (setting of the shared preferences "HORN_DEBUG", default 10) each registered group's listener is told to load again.
package loader;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class ScheduledPoller {
    private static volatile ScheduledPoller instance;
    public final Map<String, EventListener> listeners = new ConcurrentHashMap<String, EventListener>();
    public final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();

    private ScheduledPoller(Context context) {
        long minutes = Math.max(1, context.getSharedPreferences("HORN_DEBUG", Context.MODE_PRIVATE).getInt("horn_poll_minutes", 10));
        timer.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                poll();
            }
        }, minutes, minutes, TimeUnit.MINUTES);
    }

    public static ScheduledPoller getInstance(Context context) {
        if (instance == null) {
            synchronized (ScheduledPoller.class) {
                if (instance == null) {
                    instance = new ScheduledPoller(context);
                }
            }
        }
        return instance;
    }

    public void register(String group, EventListener listener) {
        listeners.put(group, listener);
    }

    public void poll() {
        for (Map.Entry<String, EventListener> entry : listeners.entrySet()) {
            try {
                entry.getValue().onEvent(1, entry.getKey(), null);
            } catch (RuntimeException e) {
                Logger2.debug("horn poll of " + entry.getKey() + " failed: " + e);
            }
        }
    }
}
