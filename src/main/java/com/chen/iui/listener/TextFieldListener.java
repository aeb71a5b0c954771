package com.chen.iui.listener;

/**
 * Told of presses on, and focus changes of, every text field the UiBuilder makes (to show the
 * on-screen keyboard).
 */
public interface TextFieldListener extends FocusListener, MouseClickListener {
}
