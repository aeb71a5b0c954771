package com.px.client.db;

/**
 * Told by the client set module that a setting changed; changeType tells which.
 */
public interface SetChangeListener {

    void onSetChange(int changeType);
}
