/*
 * Activity that logs its creation and finishes at once without setting any content.
 */
package com.quavedex.pos;

import android.app.Activity;
import android.os.Bundle;

import quavedex.Log2;

public class CleanActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log2.log("CleanActivity","CleanActivity onCreate");
        finish();
    }
}
