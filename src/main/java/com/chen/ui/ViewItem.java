package com.chen.ui;

import com.chen.iui.IView;

/**
 * One item view of a paged, line or grid view, shown for one data entry.
 */
public interface ViewItem<D> {

    IView getView();

    void bindViewData(D data);

    D getViewData();
}
