/*
 * Logs onCreate and calls finish in the same call, so the activity never stays on screen.
 */
package com.quavedex.pos;

import android.app.Activity;
import android.os.Bundle;

import quavedex.Log2;

// 启动后立即结束的空activity
public class EmptyActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log2.log("EmptyActivity", "EmptyActivity onCreate");
        finish();
    }
}
