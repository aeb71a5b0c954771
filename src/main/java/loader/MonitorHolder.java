package loader;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.List;

import quavedex.Log2;

/**
 * The thread that samples stalled loopers, and the log that their stalls go to.
 */
public class MonitorHolder implements StackTraceCallback {
    private static volatile MonitorHolder instance;
    private final Handler handler;

    private MonitorHolder() {
        HandlerThread thread = new HandlerThread("looper-monitor");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static MonitorHolder getInstance() {
        if (instance == null) {
            synchronized (MonitorHolder.class) {
                if (instance == null) {
                    instance = new MonitorHolder();
                }
            }
        }
        return instance;
    }

    public Handler getHandler() {
        return handler;
    }

    @Override
    public void onStackTracesCollected(long duration, String name, List<StackTraceElement[]> stacks) {
        StackLagEvent event = new StackLagEvent(name, duration, 0, stacks);
        Log2.d("LooperStallMonitor", "%s blocked %d ms\n%s", name, duration, event.getStackLog());
    }
}
