package com.chen.iui.listener;

import com.chen.iui.IView;

/**
 * Told when a view gains or loses the input focus.
 */
public interface FocusListener {

    void focusGained(IView view);

    void focusLost(IView view);
}
