package com.px.client.db;

/**
 * Told that the counts of waiting web orders changed.
 */
public interface WebOrderCountChangeListener {

    void onWebOrderCountChange(WebOrderCount webOrderCount);
}
