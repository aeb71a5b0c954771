package com.chen.iui.listener;

/**
 * Told when the pointer moves over a view, with or without a button held.
 */
public interface MouseMoveListener {

    void mouseMoved(CMouseEvent e);

    void mouseDragged(CMouseEvent e);
}
