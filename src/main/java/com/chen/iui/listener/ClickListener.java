package com.chen.iui.listener;

import com.chen.iui.IView;

/**
 * Told when a view is clicked (pressed and released on it).
 */
public interface ClickListener {

    void onClick(IView view);
}
