package com.px.ui;

import com.chen.awt.KeyEventDispatcher;
import com.chen.awt.event.KeyEvent;

/**
 * The key dispatcher of a view that has no quick keys: it handles no key, so every key goes on to
 * the focused view.
 */
public class EmptyKeyEventDispatcher extends KeyEventDispatcher {

    @Override
    public boolean dispatchKeyEvent(KeyEvent e) {
        return false;
    }
}
