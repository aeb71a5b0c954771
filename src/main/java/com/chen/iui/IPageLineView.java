package com.chen.iui;

import com.chen.ui.ViewItem;

/**
 * A paged view of one line of item views with buttons to page.
 */
public interface IPageLineView<V extends ViewItem<D>, D> extends IPageView<V, D> {
}
