package com.px.listener;

/**
 * Told by the server set module that its settings changed.
 */
public interface SetChangeListener {

    void onSetChanged();
}
