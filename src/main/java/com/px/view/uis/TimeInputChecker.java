package com.px.view.uis;

/**
 * Checks a time entered in a time dialog: the error text, or null when the time is fine.
 */
public interface TimeInputChecker {

    String checkTime(long time);
}
