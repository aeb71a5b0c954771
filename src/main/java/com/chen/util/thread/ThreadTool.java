package com.chen.util.thread;

import com.chen.util.Log;

import unnamed.SafeRunnable2;

/**
 * Starts tasks on new threads. A task's throwables are logged and end only its thread.
 */
public class ThreadTool {
    private static final String TAG = "ThreadTool";

    /** Runs the task on a new thread and returns the started thread. */
    public static Thread excute(Runnable runnable) {
        Thread thread = new Thread(new SafeRunnable2(runnable));
        thread.start();
        Log.d(TAG, "excute %s on %s", runnable, thread.getName());
        return thread;
    }

    /** Runs the task with the given state on a new thread and returns the started thread. */
    public static Thread excute(StateRunnable runnable, int state) {
        Thread thread = new Thread(new SafeStateRunnable(runnable, state));
        thread.start();
        Log.d(TAG, "excute %s state=%d on %s", runnable, state, thread.getName());
        return thread;
    }
}
