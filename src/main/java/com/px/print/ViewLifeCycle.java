/*
 * Tracks a view lifecycle as an int state. The constructor calls onCreate, so a new instance
 * starts at STATE_CREATE and never at STATE_FREE. Each onX method sets its state without checking
 * the previous one, and isLive is true only in START or RESUME.
 */
package com.px.print;

public class ViewLifeCycle {

    /**
     * The -1 initializer is replaced right away by the constructor's onCreate call.
     */
    public int state = -1;

    protected static final int STATE_FREE = -1;
    protected static final int STATE_CREATE = 0;
    protected static final int STATE_START = 1;
    protected static final int STATE_RESUME = 2;
    protected static final int STATE_PAUSE = 3;
    protected static final int STATE_DESTROY = 4;

    public ViewLifeCycle() {
        // Because onCreate can be overridden, a subclass override runs here before that subclass's
        // own field initializers.
        onCreate();
    }

    public static ViewLifeCycle create() {
        return new ViewLifeCycle();
    }

    public int getState() {
        return state;
    }

    public boolean isLive() {
        return state == STATE_START || state == STATE_RESUME;
    }

    public void onCreate() {
        this.state = STATE_CREATE;
    }

    public void onStart() {
        this.state = STATE_START;
    }

    public void onResume() {
        this.state = STATE_RESUME;
    }

    public void onPause() {
        this.state = STATE_PAUSE;
    }

    public void onDestroy() {
        this.state = STATE_DESTROY;
    }
}
