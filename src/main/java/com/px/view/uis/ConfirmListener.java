package com.px.view.uis;

/**
 * Told which button of a confirm dialog was pressed: true for OK, false for cancel. The dialog
 * closes when it gets true back.
 */
public interface ConfirmListener {

    boolean onClicked(boolean ok);
}
