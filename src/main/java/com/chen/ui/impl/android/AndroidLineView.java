package com.chen.ui.impl.android;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.chen.iui.ILineView;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.LineViewListener;
import com.chen.ui.ViewFactory;
import com.chen.ui.ViewItem;
import com.chen.ui.impl.android.layout.BaseLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * One line of item views, left to right from yStart down, each as wide as it asks plus the
 * factory's item width. When the next item would not fit (one item width is kept free at the
 * right), the last slot shows the "more" entry instead, and the entries from there on are the
 * "more" entries. The listener hears of each layout and of each change of where "more" starts.
 */
public class AndroidLineView<V extends ViewItem<D>, D> extends LayoutWrap implements ILineView<V, D> {

    public AndroidLineView(UiBuilder uiBuilder, Context context, ViewFactory<V> factory) {
        super(new LineLayout<V, D>(context, factory), uiBuilder);
    }

    @SuppressWarnings("unchecked")
    private LineLayout<V, D> line() {
        return (LineLayout<V, D>) layout;
    }

    @Override
    protected String getLayoutName() {
        return "AndroidLineView{ size=" + line().items.size() + "}";
    }

    @Override
    public void setDatas(List<D> datas, D more) {
        line().setItems(datas, more);
    }

    @Override
    public List<D> getMores() {
        return line().getMores();
    }

    @Override
    public V getFirstItem() {
        return line().items.isEmpty() || line().views.isEmpty() ? null : line().views.get(0);
    }

    @Override
    public void setyStart(int yStart) {
        line().yStart = yStart;
    }

    @Override
    public void setLineViewListener(LineViewListener<V, D> listener) {
        line().listener = listener;
    }

    /** The item views, as children of this view. */
    @Override
    public List<IView> getSubViews() {
        List<IView> ret = super.getSubViews();
        ret.clear();
        for (V v : line().views) {
            v.getView().setParentView(this);
            ret.add(v.getView());
        }
        return ret;
    }

    private static final class LineLayout<V extends ViewItem<D>, D> extends BaseLayout {
        private final ViewFactory<V> factory;
        private final List<D> items = new ArrayList<D>(64);
        private final List<V> views = new ArrayList<V>(32);
        private D moreItem;
        private V moreStartView;
        private int yStart;
        private LineViewListener<V, D> listener;

        LineLayout(Context context, ViewFactory<V> factory) {
            super(context);
            this.factory = factory;
        }

        void setItems(List<D> newItems, D more) {
            if (newItems != null) {
                items.clear();
                items.addAll(newItems);
                moreItem = more;
            }
            layoutItems(getWidth(), getHeight());
        }

        List<D> getMores() {
            List<D> ret = new ArrayList<D>();
            int index = moreStartView == null ? -1 : views.indexOf(moreStartView);
            for (int i = Math.max(0, index); index >= 0 && i < items.size(); i++) {
                ret.add(items.get(i));
            }
            return ret;
        }

        @Override
        protected void syncDoLayout(int left, int top, int width, int height) {
            layoutItems(width, height);
        }

        private void layoutItems(int width, int height) {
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
                    addView(item.getView().getContainerView(), new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                } else {
                    item = views.get(n);
                }
                View child = item.getView().getContainerView();
                item.bindViewData(items.get(n));
                child.setVisibility(VISIBLE);
                child.measure(0, 0);
                int w = child.getMeasuredWidth();
                int h = itemHeight > 0 ? itemHeight : child.getMeasuredHeight();
                if (x + xMargin + w + itemAdd > width - itemAdd) {
                    item.bindViewData(moreItem);
                    child.measure(0, 0);
                    w = child.getMeasuredWidth();
                    if (n > 0 && x + xMargin + w > width) {
                        item = views.get(n - 1);
                        item.bindViewData(moreItem);
                        View last = item.getView().getContainerView();
                        setChildBounds(last, last.getLeft(), yStart, w, h);
                    } else {
                        setChildBounds(child, x, yStart, w + itemAdd, h);
                        n++;
                    }
                    moreView = item;
                    break;
                }
                setChildBounds(child, x, yStart, w + itemAdd, h);
                x += w + xMargin + itemAdd;
            }
            for (int i = n; i < views.size(); i++) {
                views.get(i).getView().setVisibility(GONE);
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
}
