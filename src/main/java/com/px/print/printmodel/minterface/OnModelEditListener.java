/*
 * Callback contract with seven methods: select, unselect, delete, the no-argument onSmall,
 * onMiddle and onLarge, and onBold.
 */
package com.px.print.printmodel.minterface;

public interface OnModelEditListener {
    public void onSelect();
    public void onUnSelect();
    public void onDelete();
    public void onSmall();
    public void onMiddle();
    public void onLarge();
    public void onBold(boolean isBold);
}
