package com.chen.iui.list;

import com.chen.iui.IView;
import com.chen.ui.ViewItem;

import java.util.List;

/**
 * A scrolling grid of item views, one per data entry.
 */
public interface IGridView<V extends ViewItem<D>, D> extends IView {

    void setDatas(List<? extends D> datas);

    /** Rebinds the item views after the entries changed in place. */
    void notifyDataSetChanged();

    int getItemCount();

    /** The entries whose item views are on screen. */
    List<D> getViewDatas();

    V getFistItemView();

    /** Scrolls back by one screen. */
    void prePage();

    /** Scrolls on by one screen. */
    void nextPage();

    void setHorizontalSpacing(int spacing);
}
