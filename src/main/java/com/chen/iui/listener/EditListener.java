package com.chen.iui.listener;

import com.chen.iui.ITextField;

/**
 * Told when the text of a text field changes.
 */
public interface EditListener {

    void onUpdate(ITextField field);
}
