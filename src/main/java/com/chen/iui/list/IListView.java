package com.chen.iui.list;

import com.chen.iui.IView;
import com.chen.ui.ViewItem;

import java.util.List;

/**
 * A scrolling list of item views, one per data entry.
 */
public interface IListView<V extends ViewItem<D>, D> extends IView {

    void setDatas(List<? extends D> datas);

    void notifyDataSetChanged();
}
