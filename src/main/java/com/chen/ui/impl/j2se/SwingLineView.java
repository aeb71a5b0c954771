package com.chen.ui.impl.j2se;

import android.view.View;

import com.chen.iui.ILineView;
import com.chen.iui.IView;
import com.chen.iui.listener.LineViewListener;
import com.chen.ui.ViewFactory;
import com.chen.ui.ViewItem;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

/**
 * One line of item views, left to right from yStart down, each as wide as it asks plus the
 * factory's item width. When the next item would not fit (one item width is kept free at the
 * right), the last slot shows the "more" entry instead, and the entries from there on are the
 * "more" entries. The listener hears of each layout and of each change of where "more" starts.
 */
public class SwingLineView<V extends ViewItem<D>, D> extends SwingLayout implements ILineView<V, D> {
    private final ViewFactory<V> factory;
    private final List<D> items = new ArrayList<D>(64);
    private final List<V> views = new ArrayList<V>(32);
    private D moreItem;
    private V moreStartView;
    private int yStart;
    private LineViewListener<V, D> listener;

    public SwingLineView(JavaUiBuilder uiBuilder, ViewFactory<V> factory) {
        super(uiBuilder, -1);
        this.factory = factory;
    }

    @Override
    public void setDatas(List<D> datas, D more) {
        if (datas != null) {
            items.clear();
            items.addAll(datas);
            moreItem = more;
        }
        layoutChildren(panel.getWidth(), panel.getHeight());
        panel.repaint();
    }

    @Override
    public List<D> getMores() {
        List<D> ret = new ArrayList<D>();
        int index = moreStartView == null ? -1 : views.indexOf(moreStartView);
        for (int i = Math.max(0, index); index >= 0 && i < items.size(); i++) {
            ret.add(items.get(i));
        }
        return ret;
    }

    @Override
    public V getFirstItem() {
        return items.isEmpty() || views.isEmpty() ? null : views.get(0);
    }

    @Override
    public void setyStart(int yStart) {
        this.yStart = yStart;
    }

    @Override
    public void setLineViewListener(LineViewListener<V, D> listener) {
        this.listener = listener;
    }

    @Override
    public List<IView> getSubViews() {
        List<IView> ret = new ArrayList<IView>(views.size());
        for (V v : views) {
            ret.add(v.getView());
        }
        return ret;
    }

    @Override
    protected java.awt.Dimension measure(int width, int height) {
        return new java.awt.Dimension(Math.max(0, width), Math.max(0, height));
    }

    @Override
    protected void layoutChildren(int width, int height) {
        if (width < 10) {
            return;
        }
        int x = 0;
        int xMargin = factory.getXMargin(width);
        int itemHeight = factory.getItemHeight(width, height);
        int itemAdd = factory.getItemWidth(width, height);
        V moreView = null;
        int n = 0;
        for (; n < items.size(); n++) {
            V item;
            if (views.size() < n + 1) {
                item = factory.newView();
                views.add(item);
                item.getView().setParentView(this);
                panel.add(component(item.getView()));
            } else {
                item = views.get(n);
            }
            JComponent child = component(item.getView());
            item.bindViewData(items.get(n));
            item.getView().setVisibility(View.VISIBLE);
            int w = child.getPreferredSize().width;
            int h = itemHeight > 0 ? itemHeight : child.getPreferredSize().height;
            if (x + xMargin + w + itemAdd > width - itemAdd) {
                item.bindViewData(moreItem);
                w = child.getPreferredSize().width;
                if (n > 0 && x + xMargin + w > width) {
                    item = views.get(n - 1);
                    item.bindViewData(moreItem);
                    JComponent last = component(item.getView());
                    last.setBounds(last.getX(), yStart, w, h);
                } else {
                    child.setBounds(x, yStart, w + itemAdd, h);
                    n++;
                }
                moreView = item;
                break;
            }
            child.setBounds(x, yStart, w + itemAdd, h);
            x += w + xMargin + itemAdd;
        }
        for (int i = n; i < views.size(); i++) {
            views.get(i).getView().setVisibility(View.GONE);
        }
        if (listener != null) {
            listener.onRelayout();
        }
        if (moreStartView != moreView) {
            moreStartView = moreView;
            if (listener != null) {
                listener.onMoreViewChange(moreView, views, items);
            }
        }
    }
}
