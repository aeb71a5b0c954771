package com.chen.ui.impl.android;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.chen.ui.ViewItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter of the toolkit's list and grid views: one item view per entry, made by newItem and
 * reused as Android recycles rows, each bound to its entry.
 */
abstract class ItemAdapter<V extends ViewItem<D>, D> extends BaseAdapter {
    private final List<D> datas = new ArrayList<D>();
    private int itemWidth = AbsListView.LayoutParams.MATCH_PARENT;
    private int itemHeight = AbsListView.LayoutParams.WRAP_CONTENT;

    /** A new item view. */
    protected abstract V newItem();

    void setDatas(List<? extends D> datas) {
        this.datas.clear();
        if (datas != null) {
            this.datas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    void setItemSize(int itemWidth, int itemHeight) {
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
    }

    List<D> getDatas() {
        return datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public D getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        V item = convertView == null ? null : (V) convertView.getTag(android.R.id.content);
        if (item == null) {
            item = newItem();
        }
        item.bindViewData(datas.get(position));
        View v = item.getView().getContainerView();
        v.setTag(android.R.id.content, item);
        v.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemHeight));
        return v;
    }
}
