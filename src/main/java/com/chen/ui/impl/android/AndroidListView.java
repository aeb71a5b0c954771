package com.chen.ui.impl.android;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.chen.iui.UiBuilder;
import com.chen.iui.list.IListAdapter;
import com.chen.iui.list.IListView;
import com.chen.ui.ViewItem;

import java.util.List;

/**
 * A scrolling list of item views made by the adapter, one per entry.
 */
public class AndroidListView<V extends ViewItem<D>, D> extends ViewWrap implements IListView<V, D> {
    private final ListView list;
    private final ItemAdapter<V, D> adapter;

    public AndroidListView(UiBuilder uiBuilder, Context context, final IListAdapter<V> listAdapter) {
        super(uiBuilder);
        list = new ListView(context);
        adapter = new ItemAdapter<V, D>() {
            @Override
            protected V newItem() {
                return listAdapter.newView();
            }
        };
        list.setAdapter(adapter);
    }

    @Override
    public View getContainerView() {
        return list;
    }

    @Override
    public void setDatas(List<? extends D> datas) {
        adapter.setDatas(datas);
    }

    @Override
    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }
}
