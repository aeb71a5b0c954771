package com.chen.iui.listener;

/**
 * Told when a layout has laid out its children, and when its size changes.
 */
public interface LayoutListener {

    void onReLayout();

    void onSizeChange(int oldWidth, int oldHeight, int width, int height);
}
