package com.chen.util.thread;

/**
 * Base of the runtime module's tasks: subRun does the work; stop runs preStop, marks the task
 * stopped and interrupts the thread, so a loop in subRun ends on isStoped.
 */
public abstract class BaseRunTask implements RunTask {
    protected volatile boolean stoped = false;
    protected Thread thread;

    protected abstract void subRun();

    /** Runs once when the task is stopped, before the thread is interrupted (closes what subRun waits on). */
    protected void preStop() {
    }

    @Override
    public String getThreadName() {
        return getClass().getSimpleName();
    }

    @Override
    public final void setThread(Thread thread) {
        this.thread = thread;
    }

    public boolean isStoped() {
        return stoped;
    }

    @Override
    public final void run() {
        stoped = false;
        subRun();
    }

    @Override
    public final void stop() {
        if (!stoped) {
            // An error in preStop is logged; the task is stopped all the same.
            try {
                preStop();
            } catch (Throwable e) {
                com.chen.util.Log.e("BaseRunTask", e);
            }
            stoped = true;
            if (thread != null) {
                thread.interrupt();
            }
        }
    }
}
