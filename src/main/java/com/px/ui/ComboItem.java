package com.px.ui;

import com.chen.iui.IFrameLayout;

/**
 * One entry of a CComboBox popup: the entry's item view and the frame it sits in.
 */
public class ComboItem<V> {
    private final V viewItem;
    private final IFrameLayout view;

    public ComboItem(V viewItem, IFrameLayout view) {
        this.viewItem = viewItem;
        this.view = view;
    }

    public V getViewItem() {
        return viewItem;
    }

    public IFrameLayout getView() {
        return view;
    }
}
