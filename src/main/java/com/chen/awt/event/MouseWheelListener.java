package com.chen.awt.event;

/**
 * Told when the mouse wheel turns over a view.
 */
public abstract class MouseWheelListener {

    public abstract void mouseWheelMoved(MouseWheelEvent e);
}
