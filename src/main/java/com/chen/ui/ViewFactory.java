package com.chen.ui;

/**
 * Makes the item views of a paged, line or grid view and gives their size and spacing within the
 * view's width and height.
 */
public interface ViewFactory<V> {

    V newView();

    int getItemWidth(int width, int height);

    int getItemHeight(int width, int height);

    int getXMargin(int width);

    int getYMargin(int height);
}
