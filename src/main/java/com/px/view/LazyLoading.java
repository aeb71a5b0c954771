package com.px.view;

/**
 * Runs a task a while after the last of a burst of changes: each onChange() starts the wait
 * again, so a task that reloads data runs once per burst instead of once per change. A burst of
 * more than maxChangeCount changes (when set) no longer postpones the run, so a steady stream of
 * changes still runs the task now and then. The task runs on the loader's own daemon thread;
 * close() ends that thread and drops a pending run.
 */
public class LazyLoading {

    private final long delayMs;
    private final Runnable task;
    private int maxChangeCount;
    private int changeCount;
    private long runAt;
    private boolean pending;
    private boolean closed;
    private Thread thread;

    public LazyLoading(long delayMs, Runnable task) {
        this.delayMs = Math.max(0L, delayMs);
        this.task = task;
    }

    /** Changes after which a burst no longer postpones the run; 0 or less: no limit. */
    public synchronized void setMaxChangeCount(int maxChangeCount) {
        this.maxChangeCount = maxChangeCount;
    }

    public synchronized void onChange() {
        if (closed) {
            return;
        }
        changeCount++;
        if (!pending || maxChangeCount <= 0 || changeCount <= maxChangeCount) {
            runAt = System.currentTimeMillis() + delayMs;
        }
        pending = true;
        if (thread == null) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    loop();
                }
            }, "LazyLoading");
            thread.setDaemon(true);
            thread.start();
        }
        notifyAll();
    }

    public synchronized void close() {
        closed = true;
        pending = false;
        notifyAll();
    }

    public synchronized boolean isClosed() {
        return closed;
    }

    private void loop() {
        while (true) {
            synchronized (this) {
                try {
                    while (!closed && !pending) {
                        wait();
                    }
                    if (closed) {
                        thread = null;
                        return;
                    }
                    long wait = runAt - System.currentTimeMillis();
                    if (wait > 0) {
                        wait(wait);
                        continue;
                    }
                    pending = false;
                    changeCount = 0;
                } catch (InterruptedException e) {
                    thread = null;
                    return;
                }
            }
            try {
                task.run();
            } catch (Throwable e) {
                com.chen.util.Log.e("LazyLoading", "task failed: " + e);
            }
        }
    }
}
