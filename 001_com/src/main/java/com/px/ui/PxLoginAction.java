package com.px.ui;

import com.chen.login.LoginWithServer;

public class PxLoginAction {

    private static final String TAG = "PxLoginAction";

    public PxLoginAction(final Object ui, final LoginWithServer lsv) {
    }
}
