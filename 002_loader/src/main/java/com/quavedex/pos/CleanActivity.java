package com.quavedex.pos;

import android.app.Activity;
import android.os.Bundle;

import loader.TraceLog;

/**
 * Logs its creation and finishes at once without showing any UI.
 */
public class CleanActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TraceLog.log("CleanActivity","CleanActivity onCreate");
        finish();
    }
}
