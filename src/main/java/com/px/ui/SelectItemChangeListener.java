package com.px.ui;

/**
 * Told when the chosen entry of a combo box changes; the box is the sender.
 */
public interface SelectItemChangeListener {

    void onSelectItemChanged(Object sender);
}
