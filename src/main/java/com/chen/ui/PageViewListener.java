package com.chen.ui;

/**
 * Told when a paged view's page or items change.
 */
public interface PageViewListener {

    /** The page, page count or item count changed. */
    void onInfoChange();

    void onItemWidthChange(int itemWidth);
}
