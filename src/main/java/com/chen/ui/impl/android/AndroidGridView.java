package com.chen.ui.impl.android;

import android.content.Context;
import android.view.View;
import android.widget.GridView;

import com.chen.iui.UiBuilder;
import com.chen.iui.list.IGridView;
import com.chen.ui.ViewFactory;
import com.chen.ui.ViewItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A scrolling grid of item views, one per entry. The factory gives the item size and spacing for
 * the grid's size, taken again whenever the grid is laid out at a new size.
 */
public class AndroidGridView<V extends ViewItem<D>, D> extends ViewWrap implements IGridView<V, D> {
    private final GridView grid;
    private final ItemAdapter<V, D> adapter;

    public AndroidGridView(UiBuilder uiBuilder, Context context, final ViewFactory<V> factory) {
        super(uiBuilder);
        grid = new GridView(context);
        grid.setNumColumns(GridView.AUTO_FIT);
        adapter = new ItemAdapter<V, D>() {
            @Override
            protected V newItem() {
                return factory.newView();
            }
        };
        grid.setAdapter(adapter);
        grid.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                                       int oldRight, int oldBottom) {
                int w = right - left;
                int h = bottom - top;
                if (factory != null && w > 0 && h > 0 && (w != oldRight - oldLeft || h != oldBottom - oldTop)) {
                    int itemWidth = factory.getItemWidth(w, h);
                    adapter.setItemSize(itemWidth, factory.getItemHeight(w, h));
                    grid.setColumnWidth(itemWidth);
                    grid.setHorizontalSpacing(factory.getXMargin(w));
                    grid.setVerticalSpacing(factory.getYMargin(h));
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public View getContainerView() {
        return grid;
    }

    @Override
    public void setDatas(List<? extends D> datas) {
        adapter.setDatas(datas);
    }

    @Override
    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return adapter.getCount();
    }

    @Override
    public List<D> getViewDatas() {
        List<D> ret = new ArrayList<D>();
        int first = grid.getFirstVisiblePosition();
        for (int i = 0; i < grid.getChildCount() && first + i < adapter.getCount(); i++) {
            ret.add(adapter.getItem(first + i));
        }
        return ret;
    }

    @Override
    @SuppressWarnings("unchecked")
    public V getFistItemView() {
        return grid.getChildCount() > 0 ? (V) grid.getChildAt(0).getTag(android.R.id.content) : null;
    }

    @Override
    public void prePage() {
        grid.smoothScrollBy(-grid.getHeight(), 200);
    }

    @Override
    public void nextPage() {
        grid.smoothScrollBy(grid.getHeight(), 200);
    }

    @Override
    public void setHorizontalSpacing(int spacing) {
        grid.setHorizontalSpacing(spacing);
    }
}
