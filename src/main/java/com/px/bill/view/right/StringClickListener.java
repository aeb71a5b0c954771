package com.px.bill.view.right;

/**
 * Told of a key of the pay screen's keypad, by the text on it.
 */
public interface StringClickListener {

    void onClick(String str);
}
