package loader;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * A worker thread that runs posted tasks one at a time; a task that throws is reported to the
 * listener.
 */
public class OperateThread extends HandlerThread {
    public final LogProcessor listener;
    private Handler handler;

    public OperateThread(String name, LogProcessor listener) {
        super(name);
        this.listener = listener;
    }

    /**
     * Starts the thread if it has not been started yet.
     */
    public synchronized void initHandler() {
        if (getState() == State.NEW) {
            start();
        }
        if (handler == null) {
            handler = new Handler(getLooper());
        }
    }

    public void postTask(final Runnable task) {
        initHandler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (Throwable e) {
                    if (listener != null) {
                        listener.reportThrowable(e);
                    }
                }
            }
        });
    }
}
