package com.px.view.uis;

/**
 * Told when a confirm view is answered from the keyboard: true for OK (Enter), false for cancel.
 */
public interface ConfirmActionListener {

    void onAction(boolean ok);
}
