package com.chen.awt;

import com.chen.awt.event.KeyEvent;

/**
 * Gets the key events of the whole window before the focused view: true when it handled one.
 */
public abstract class KeyEventDispatcher {

    public abstract boolean dispatchKeyEvent(KeyEvent e);
}
