package com.chen.util.thread;

import com.chen.util.Log;

/**
 * Runs a StateRunnable with its state as a Runnable; whatever it throws is logged and goes no
 * further.
 */
public class SafeStateRunnable implements Runnable {
    private static final String TAG = "SafeStateRunnable";
    private final StateRunnable runnable;
    private final int state;

    public SafeStateRunnable(StateRunnable runnable, int state) {
        this.runnable = runnable;
        this.state = state;
    }

    @Override
    public void run() {
        try {
            runnable.run(state);
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
    }
}
