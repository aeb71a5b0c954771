/*
 * Declares a log tag and a constructor that keeps none of its arguments.
 */
package com.px.ui;

import unnamed.ObjectWrapper;

public class PxLoginAction {

    private static final String TAG = "PxLoginAction";

    public PxLoginAction(final Object ui, final ObjectWrapper lsv) {
    }
}
