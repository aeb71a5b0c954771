package com.chen.awt.event;

/**
 * Told when the user asks to close a window.
 */
public abstract class WindowListener {

    public abstract void windowClosing(WindowEvent e);
}
