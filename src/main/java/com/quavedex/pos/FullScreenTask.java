/*
 * Keeps an activity in immersive full screen. As a layout listener it raises a flag on each layout
 * change. The first call to run turns into a background loop that checks the flag every 50 ms and
 * posts this same Runnable to the UI thread. Every later run reapplies the system UI flags there.
 * So the first run must happen on the worker thread, and setEnd(true) ends the loop.
 */
package com.quavedex.pos;

import android.app.Activity;
import android.view.View;

import com.chen.util.Log;

public class FullScreenTask implements Runnable, View.OnLayoutChangeListener {
    private static final String TAG = "FullScreenTask";
    private static final int SYSTEM_UI_FLAG_FULLSCREEN = 0x00000004;
    private static final int SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN = 0x00000400;
    private static final int SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION = 0x00000200;
    private static final int SYSTEM_UI_FLAG_LAYOUT_STABLE = 0x00000100;
    private static final int SYSTEM_UI_FLAG_IMMERSIVE_STICKY = 0x00001000;

    private volatile boolean needFull = false;
    private volatile boolean end = false;
    /**
     * Tells the single polling call apart from the UI-thread calls; it is cleared before the loop
     * posts anything, so posted runs take the setFullScreen branch.
     */
    private boolean first = true;
    private final Activity activity;

    public FullScreenTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!first) {
            setFullScreen();
        } else {
            Thread.currentThread().setName("全屏保持线程");
            Log.d(TAG, "start full keep thread");
            first = false;
            while (!end) {
                if (needFull) {
                    // Cleared before posting, so several layout changes within one 50 ms tick
                    // cause only one reapply.
                    needFull = false;
                    activity.runOnUiThread(this);
                }
                try {
                    Thread.sleep(50);
                } catch (Throwable e) {

                }
            }
        }
    }

    public void setEnd(boolean end) {
        this.end = end;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        needFull = true;
    }

    public void setFullScreen() {
        View decor = activity.getWindow().getDecorView();
        int o = decor.getSystemUiVisibility();
        // ORs the flags into the current visibility, so bits already set on the decor view are
        // kept.
        o |= SYSTEM_UI_FLAG_LAYOUT_STABLE
                | SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | SYSTEM_UI_FLAG_FULLSCREEN
                | SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decor.setSystemUiVisibility(o);
    }
}
