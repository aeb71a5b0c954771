/*
 * Callback contract that receives a width value as a String, not a number.
 */
package com.px.print.printmodel.minterface;

/**
 * Describe:库模版宽度改变监听
 */
public interface OnModelChangeListener {
    public void onWidthChange(String width);
}
