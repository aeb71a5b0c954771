package com.chen.iui;

import com.chen.iui.listener.LineViewListener;
import com.chen.ui.ViewItem;

import java.util.List;

/**
 * One line of item views; the entries that do not fit are kept as the "more" entries, shown
 * behind the more item.
 */
public interface ILineView<V extends ViewItem<D>, D> extends ILayout {

    /** The entries, and the entry of the "more" item. */
    void setDatas(List<D> datas, D more);

    /** The entries that did not fit on the line. */
    List<D> getMores();

    V getFirstItem();

    /** The top margin of the items. */
    void setyStart(int yStart);

    void setLineViewListener(LineViewListener<V, D> listener);
}
