package com.chen.ui;

import android.content.Intent;

/**
 * Gets the result of an activity the UI started (a picker, a permission screen).
 */
public interface ActivityResultListener {

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
