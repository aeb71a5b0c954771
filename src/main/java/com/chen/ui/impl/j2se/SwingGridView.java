package com.chen.ui.impl.j2se;

import android.view.View;

import com.chen.iui.list.IGridView;
import com.chen.ui.ViewFactory;
import com.chen.ui.ViewItem;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

/**
 * A scrolling grid of item views, one per entry, in rows of as many items as fit; the factory
 * gives the item size and spacing for the grid's size.
 */
public class SwingGridView<V extends ViewItem<D>, D> extends SwingView implements IGridView<V, D> {
    private final ViewFactory<V> factory;
    private final List<D> datas = new ArrayList<D>();
    private final List<V> views = new ArrayList<V>();
    private int spacing = -1;
    private final JPanel grid = new JPanel(null) {
        @Override
        public java.awt.Dimension getPreferredSize() {
            int width = pane.getViewport().getWidth();
            int height = pane.getViewport().getHeight();
            if (factory == null || width < 1) {
                return new java.awt.Dimension(0, 0);
            }
            int lines = (datas.size() + columns(width, height) - 1) / columns(width, height);
            return new java.awt.Dimension(width, lines * (factory.getItemHeight(width, height) + factory.getYMargin(height)));
        }

        @Override
        public void doLayout() {
            int width = pane.getViewport().getWidth();
            int height = pane.getViewport().getHeight();
            if (factory == null || width < 1) {
                return;
            }
            while (views.size() < datas.size()) {
                V v = factory.newView();
                views.add(v);
                add(SwingLayout.component(v.getView()));
            }
            int columns = columns(width, height);
            int iw = factory.getItemWidth(width, height);
            int ih = factory.getItemHeight(width, height);
            for (int i = 0; i < views.size(); i++) {
                V v = views.get(i);
                if (i < datas.size()) {
                    v.getView().setVisibility(View.VISIBLE);
                    v.bindViewData(datas.get(i));
                    SwingLayout.component(v.getView()).setBounds(i % columns * (iw + xMargin(width)),
                            i / columns * (ih + factory.getYMargin(height)), iw, ih);
                } else {
                    v.getView().setVisibility(View.GONE);
                }
            }
        }
    };
    private final JScrollPane pane = new JScrollPane(grid, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
            ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

    public SwingGridView(JavaUiBuilder uiBuilder, ViewFactory<V> factory) {
        super(uiBuilder);
        this.factory = factory;
        grid.setOpaque(false);
        pane.setOpaque(false);
        pane.getViewport().setOpaque(false);
        pane.setBorder(BorderFactory.createEmptyBorder());
        bind();
    }

    private int xMargin(int width) {
        return spacing >= 0 ? spacing : factory.getXMargin(width);
    }

    private int columns(int width, int height) {
        return Math.max(1, (width + xMargin(width)) / (factory.getItemWidth(width, height) + xMargin(width)));
    }

    @Override
    public JComponent getComponent() {
        return pane;
    }

    @Override
    public void setDatas(List<? extends D> datas) {
        this.datas.clear();
        if (datas != null) {
            this.datas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        grid.revalidate();
        grid.repaint();
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public List<D> getViewDatas() {
        List<D> ret = new ArrayList<D>();
        Rectangle shown = pane.getViewport().getViewRect();
        for (int i = 0; i < datas.size() && i < views.size(); i++) {
            if (SwingLayout.component(views.get(i).getView()).getBounds().intersects(shown)) {
                ret.add(datas.get(i));
            }
        }
        return ret;
    }

    @Override
    public V getFistItemView() {
        return views.isEmpty() || datas.isEmpty() ? null : views.get(0);
    }

    @Override
    public void prePage() {
        pane.getVerticalScrollBar().setValue(pane.getVerticalScrollBar().getValue() - pane.getViewport().getHeight());
    }

    @Override
    public void nextPage() {
        pane.getVerticalScrollBar().setValue(pane.getVerticalScrollBar().getValue() + pane.getViewport().getHeight());
    }

    @Override
    public void setHorizontalSpacing(int spacing) {
        this.spacing = spacing;
        notifyDataSetChanged();
    }
}
