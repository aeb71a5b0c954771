/*
 * Holds a single static DB reference; nothing here assigns it.
 */
package com.px.ui;

import com.chen.db.DB;

public class ClientSet {

    private static final String TAG = "ClientSet";

    public static DB db;
}
