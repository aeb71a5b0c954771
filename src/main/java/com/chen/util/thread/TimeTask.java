package com.chen.util.thread;

import com.chen.util.Log;
import com.chen.util.TimeTool;

/**
 * A task the runtime module's daemon calls again and again: it does its work (doRun, by default
 * the given task) only once more than waitTime has passed since the last time, the first time one
 * waitTime after it was made. unnamed.IntervalRunnable is the same task in the program's version.
 */
public class TimeTask implements Runnable {
    private static final String TAG = "TimeTask";
    private final Runnable task;
    private long waitTime;
    private long lastRun;

    public TimeTask(Runnable task) {
        this(task, 0);
    }

    public TimeTask(Runnable task, long waitTime) {
        this.task = task;
        this.waitTime = waitTime;
        this.lastRun = TimeTool.localTime();
    }

    @Override
    public final void run() {
        long now = TimeTool.localTime();
        if (now - lastRun > waitTime) {
            try {
                doRun();
            } catch (Throwable e) {
                Log.e(TAG, e);
            }
            lastRun = now;
        }
    }

    protected void doRun() {
        if (task != null) {
            task.run();
        }
    }

    public long getWaitTime() {
        return waitTime;
    }

    public void setWaitTime(long waitTime) {
        this.waitTime = waitTime;
    }
}
