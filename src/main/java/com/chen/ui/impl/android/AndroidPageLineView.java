package com.chen.ui.impl.android;

import android.content.Context;

import com.chen.iui.IPageLineView;
import com.chen.iui.UiBuilder;
import com.chen.ui.ViewFactory;
import com.chen.ui.ViewItem;

/**
 * A paged view whose items the factory sizes into one line; it pages as AndroidPageView does.
 */
public class AndroidPageLineView<V extends ViewItem<D>, D> extends AndroidPageView<V, D> implements IPageLineView<V, D> {

    /** The button size is that of the page buttons the caller puts beside the line. */
    public AndroidPageLineView(UiBuilder uiBuilder, ViewFactory<V> viewFactory, int buttonSize) {
        super(uiBuilder, uiBuilder.getAndroidContext(), viewFactory);
    }
}
