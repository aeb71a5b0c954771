package com.chen.iui;

import com.chen.ui.ViewItem;

/**
 * A paged view of one column of item views with buttons to page.
 */
public interface IPageHighView<V extends ViewItem<D>, D> extends IPageView<V, D> {
}
