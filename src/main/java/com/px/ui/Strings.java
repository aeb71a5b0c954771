/*
 * Supplies a title through getTitle, which returns an empty string.
 */
package com.px.ui;

public class Strings {

    private static final String TAG = "Strings";

    public static String getTitle() {
        return "";
    }
}
