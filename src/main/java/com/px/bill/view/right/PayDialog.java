package com.px.bill.view.right;

/**
 * A pay dialog opened from the PayInputView; told when the order being paid changes so that it
 * can reload what it shows.
 */
public interface PayDialog {

    void onOrderChanged();
}
