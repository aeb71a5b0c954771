package com.chen.iui.listener;

import java.util.List;

/**
 * Told by a line view when it has laid out its items, and which items did not fit: they go behind
 * the "more" item.
 */
public interface LineViewListener<V, D> {

    void onRelayout();

    void onMoreViewChange(V moreView, List<V> views, List<D> viewDatas);
}
