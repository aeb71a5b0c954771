package unnamed;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * The CXT module's send queue: its thread runs the queued file tasks one after another, in the
 * order they were handed in, until stop() is called.
 */
public class CxtTaskRunnable implements Runnable {

    public final CxtModule cxtModule;
    public final LinkedBlockingQueue<Runnable> tasks = new LinkedBlockingQueue<Runnable>();
    public volatile boolean running = true;

    public CxtTaskRunnable(CxtModule cxtModule) {
        this.cxtModule = cxtModule;
    }

    public void submit(SendFileTask task) {
        if (task != null && this.running) {
            this.tasks.offer(task);
        }
    }

    public void dispatch(SendFileTask task) {
        submit(task);
    }

    public void enqueue(SendFileTask task) {
        submit(task);
    }

    /**
     * Tasks still queued are dropped; the thread ends once it wakes.
     */
    public void stop() {
        this.running = false;
        this.tasks.clear();
        // wakes the thread waiting in take()
        this.tasks.offer(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public void run() {
        while (this.running) {
            Runnable task;
            try {
                task = this.tasks.take();
            } catch (InterruptedException e) {
                AppLog.error("CxtTaskRunnable", "cxtTask interrupted");
                return;
            }
            if (!this.running) {
                return;
            }
            try {
                task.run();
            } catch (Throwable e) {
                AppLog.error("CxtTaskRunnable", e);
            }
        }
    }
}
