package com.chen.util.thread;

/**
 * Base of the runtime module's tasks: subRun does the work; stop marks the task stopped and
 * interrupts the thread, so a loop in subRun ends on isStoped.
 */
public abstract class BaseRunTask implements RunTask {
    protected volatile boolean stoped = false;
    protected Thread thread;

    protected abstract void subRun();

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
            stoped = true;
            if (thread != null) {
                thread.interrupt();
            }
        }
    }
}
