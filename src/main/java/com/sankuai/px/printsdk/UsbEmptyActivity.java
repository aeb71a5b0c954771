/*
 * An activity that closes itself in onCreate without showing anything; exceptions from creating or
 * finishing are printed and swallowed.
 */
package com.sankuai.px.printsdk;

import android.app.Activity;
import android.os.Bundle;

public class UsbEmptyActivity extends Activity{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
