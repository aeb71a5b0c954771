/*
 * Second-screen activity that fills itself with an empty FrameLayout. It publishes itself and that
 * layout in ObjectRegistry as "dscreen_activity" and "dscreen_frame", then runs any Runnable
 * stored under "dscreen_callback" so other code can add its views. Errors while publishing or in
 * the callback are logged and do not stop the activity.
 */
package com.quavedex.pos;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import loader.ObjectRegistry;
import quavedex.Log2;

public class DualscreenActivity extends Activity {

    public FrameLayout frameLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log2.log("DualscreenActivity", "双屏 onCreate");

        frameLayout = new FrameLayout(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        this.setContentView(frameLayout, layoutParams);
        try {
            // Both entries are put before the callback runs, so the callback can fetch them.
            ObjectRegistry.put("dscreen_activity", this);
            ObjectRegistry.put("dscreen_frame", frameLayout);

            Object runnable = ObjectRegistry.get("dscreen_callback");
            // A missing entry, or one that is not a Runnable, is skipped.
            if (runnable instanceof Runnable) {
                ((Runnable)runnable).run();
            }
        } catch (Throwable e) {
            Log2.log("DualscreenActivity", e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log2.log("DualscreenActivity", "双屏 onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log2.log("DualscreenActivity", "双屏 onPause");
    }
}
