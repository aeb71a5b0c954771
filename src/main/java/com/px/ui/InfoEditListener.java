package com.px.ui;

import com.chen.iui.listener.EditListener;
import com.chen.ui.ValidateInput;

/**
 * Told when the text typed into an entry picker's input changes (onUpdate, as an EditListener)
 * and when one of its checked inputs changes (onInputChange).
 */
public interface InfoEditListener extends EditListener {

    void onInputChange(ValidateInput input);
}
