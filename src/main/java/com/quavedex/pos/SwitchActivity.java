/*
 * Activity that shows a 1x1 EditText, hides the system bars, and after a short sleep starts
 * ClientActivity. onCreate reads the optional "sleep" extra (40 ms by default) and prepares
 * clientLauncher. Each onResume starts a new thread that sleeps that long and then posts
 * clientLauncher to the UI thread. Because this happens on every resume, coming back to this
 * activity launches ClientActivity again.
 */
package com.quavedex.pos;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import quavedex.Log2;

// 短暂停留后启动ClientActivity
public class SwitchActivity extends Activity implements Runnable {

    public EditText editText;
    /**
     * Delay in milliseconds before ClientActivity is started.
     */
    public int sleepTime = 40;
    public Runnable clientLauncher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log2.log("SwitchActivity", "onCreate");
        // A 1x1 view keeps the window nearly empty while still providing a focusable field.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(1, 1);
        this.editText = new EditText(this);
        this.setContentView(this.editText, params);
        try {
            Intent intent = this.getIntent();
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // A missing "sleep" extra keeps 40, and any error while reading extras also leaves
                // the default in place.
                this.sleepTime = bundle.getInt("sleep", 40);
                Log2.log("SwitchActivity", "sleepTime=%d", this.sleepTime);
            }
        } catch (Throwable e) {
        }
        // Built here so that run can post it through runOnUiThread. It starts ClientActivity from
        // this activity, so no new-task flag is needed.
        clientLauncher = new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SwitchActivity.this, ClientActivity.class);
                SwitchActivity.this.startActivity(intent);
            }
        };

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log2.log("SwitchActivity", "onDestroy");
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            Log2.log("SwitchActivity", "onResume");
            this.hideSystemUi();
            this.editText.requestFocus();
            Log2.logThread("com.quavedex.pos.SwitchActivity-new Thread", "onResume - this");
            // Started after requestFocus. onCreate has already set clientLauncher, so run never
            // posts null.
            new Thread(this).start();
        } catch (Throwable e) {
        }
    }

    public void hideSystemUi() {
        View view = this.getWindow().getDecorView();
        // ORs immersive-sticky fullscreen flags into the existing ones, hiding the status and
        // navigation bars while keeping the layout stable.
        view.setSystemUiVisibility(view.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    @Override
    public void run() {
        try {
            // An interrupted sleep is ignored, and the launch simply happens early.
            Thread.sleep((long)this.sleepTime);
        } catch (Throwable throwable) {}
        this.runOnUiThread(this.clientLauncher);
    }
}
