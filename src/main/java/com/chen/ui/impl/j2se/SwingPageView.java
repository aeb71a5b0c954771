package com.chen.ui.impl.j2se;

import android.view.View;

import com.chen.iui.DataVisit;
import com.chen.iui.DefaultPageViewModel;
import com.chen.iui.IPageView;
import com.chen.iui.IView;
import com.chen.iui.PageViewModel;
import com.chen.ui.PageViewListener;
import com.chen.ui.ViewFactory;
import com.chen.ui.ViewItem;

import java.util.ArrayList;
import java.util.List;

import unnamed.Dimension;

/**
 * Item views in a grid, a page at a time, as the Android PageView lays them out: as many columns
 * and rows of the factory's item size as fit, the item views made as needed and never dropped,
 * the leftover pixels spread over the last columns and rows (autoFull), a page of fewer items
 * centred on request, or laid from the right.
 */
public class SwingPageView<V extends ViewItem<D>, D> extends SwingLayout implements IPageView<V, D> {
    private PageViewModel<D> model = new DefaultPageViewModel<D>();
    private final List<V> views = new ArrayList<V>(128);
    private ViewFactory<V> factory;
    private PageViewListener pageViewListener;
    private int viewPrePage;
    private int currentOff;
    private int itemWidth;
    private int viewPerLine;
    private boolean alwaysEnd;
    private boolean autoFull = true;
    private boolean viewCenter;
    private boolean rightFirst;
    private Dimension minSize;

    public SwingPageView(JavaUiBuilder uiBuilder, ViewFactory<V> factory, boolean flow) {
        super(uiBuilder, -1);
        this.factory = factory;
    }

    @Override
    public PageViewModel<D> getModel() {
        return model;
    }

    @Override
    public void setModel(PageViewModel<D> model) {
        this.model = model;
    }

    @Override
    public void setPageViewListener(PageViewListener listener) {
        this.pageViewListener = listener;
    }

    @Override
    public void setDatas(List<? extends D> datas) {
        setDatas(datas, false);
    }

    @Override
    public void setDatas(List<? extends D> datas, boolean keepPage) {
        model.setDatas(datas);
        update(keepPage);
    }

    @Override
    public void setDatas(D[] datas, boolean keepPage) {
        model.setDatas(datas);
        update(keepPage);
    }

    private void update(boolean keepPage) {
        if (!keepPage) {
            currentOff = 0;
        } else if (currentOff >= model.size()) {
            currentOff = Math.max(0, model.size() - 1);
        }
        viewPrePage = 0;
        relayoutNow();
    }

    /** Under Swing's tree lock first, as a layout on the event thread takes the two locks. */
    private void relayoutNow() {
        synchronized (panel.getTreeLock()) {
            layoutChildren(panel.getWidth(), panel.getHeight());
        }
        panel.repaint();
    }

    @Override
    protected java.awt.Dimension measure(int width, int height) {
        if (minSize != null) {
            return new java.awt.Dimension(minSize.width, minSize.height);
        }
        width = width >= 0 ? width : panel.getWidth();
        height = height >= 0 ? height : panel.getHeight();
        if (width < 5 || factory == null) {
            return new java.awt.Dimension(Math.max(0, width), Math.max(0, height));
        }
        int xMargin = factory.getXMargin(width);
        int yMargin = factory.getYMargin(height);
        int xNum = Math.max(1, (width + xMargin) / (factory.getItemWidth(width, height) + xMargin));
        int size = model.size();
        int lines = (size + xNum - 1) / xNum;
        return new java.awt.Dimension(width, size > 0 ? (factory.getItemHeight(width, height) + yMargin) * lines - yMargin : 0);
    }

    @Override
    protected synchronized void layoutChildren(int width, int height) {
        if (width < 5 || height < 5 || factory == null) {
            return;
        }
        int xMargin = factory.getXMargin(width);
        int yMargin = factory.getYMargin(height);
        int iw = factory.getItemWidth(width, height);
        int ih = factory.getItemHeight(width, height);
        int xNum = (width + xMargin) / (iw + xMargin);
        int yNum = (height + yMargin) / (ih + yMargin);
        int pre = xNum * yNum;
        checkViewSize(pre);
        if (pre == 0) {
            return;
        }
        viewPerLine = xNum;
        int size = model.size();
        int d = currentOff;
        int v = 0;
        if (size < viewPrePage && viewCenter) {
            currentOff = 0;
            d = 0;
            int lines = (size + xNum - 1) / xNum;
            int y = (height - ((ih + yMargin) * lines - yMargin)) / 2;
            int xStart = (width - (Math.min(size, xNum) * (iw + xMargin) - xMargin)) / 2;
            for (int i = 0; i < yNum; i++) {
                int x = xStart;
                for (int j = 0; j < xNum; j++) {
                    x = place(views.get(v++), d < size ? d++ : -1, x, y, iw, ih) ? x + iw + xMargin : x;
                }
                y += ih + yMargin;
            }
        } else {
            currentOff = alwaysEnd ? Math.max(0, size - viewPrePage) : currentOff / viewPrePage * viewPrePage;
            d = currentOff;
            int xAddStart = xNum - (width - (iw + xMargin) * xNum + xMargin) - 1;
            int yAddStart = yNum - (height - (ih + yMargin) * yNum + yMargin) - 1;
            int y = 0;
            for (int i = 0; i < yNum; i++) {
                int x = 0;
                for (int j = 0; j < xNum; j++) {
                    if (place(views.get(v++), d < size ? d++ : -1, rightFirst ? width - iw - x : x, y, iw, ih)) {
                        x += iw + xMargin + (autoFull && j > xAddStart ? 1 : 0);
                    }
                }
                y += ih + yMargin + (autoFull && i > yAddStart ? 1 : 0);
            }
        }
        if (itemWidth != iw) {
            itemWidth = iw;
            if (pageViewListener != null) {
                pageViewListener.onItemWidthChange(iw);
            }
        }
    }

    /** Shows the entry at the index in the item view at the place; -1 hides the view. */
    private boolean place(V item, int index, int x, int y, int w, int h) {
        IView view = item.getView();
        if (index < 0) {
            view.setVisibility(View.GONE);
            return false;
        }
        view.setVisibility(View.VISIBLE);
        item.bindViewData(model.get(index));
        component(view).setBounds(x, y, w, h);
        component(view).validate();
        return true;
    }

    private void checkViewSize(int pre) {
        if (viewPrePage != pre) {
            viewPrePage = pre;
            onInfoChange();
        }
        while (views.size() < pre) {
            V view = factory.newView();
            views.add(view);
            view.getView().setParentView(this);
            panel.add(component(view.getView()));
        }
        for (int i = pre; i < views.size(); i++) {
            views.get(i).getView().setVisibility(View.GONE);
        }
    }

    private void onInfoChange() {
        if (pageViewListener != null) {
            pageViewListener.onInfoChange();
        }
    }

    @Override
    public void prePage() {
        if (viewPrePage > 0 && currentOff > 0) {
            currentOff = Math.max(0, currentOff - viewPrePage);
            relayoutNow();
            onInfoChange();
        }
    }

    @Override
    public void nextPage() {
        if (viewPrePage > 0 && currentOff + viewPrePage < model.size()) {
            currentOff += viewPrePage;
            relayoutNow();
            onInfoChange();
        }
    }

    @Override
    public int getPageCount() {
        if (viewPrePage < 1) {
            return 0;
        }
        int num = model.size();
        int page = num / viewPrePage;
        return page == 0 || num % viewPrePage != 0 ? page + 1 : page;
    }

    @Override
    public int getCurrentPage() {
        return viewPrePage < 1 ? 0 : currentOff / viewPrePage + 1;
    }

    @Override
    public void setMinSize(Dimension minSize) {
        this.minSize = minSize;
    }

    @Override
    public void setAutoFull(boolean autoFull) {
        this.autoFull = autoFull;
    }

    /** Turns to the page of the entry (shown at the next layout); false when it is not there or already shown. */
    @Override
    public boolean showView(D data) {
        return turnTo(model.indexOf(data));
    }

    private boolean turnTo(int index) {
        if (index >= 0 && viewPrePage > 0) {
            int off = index / viewPrePage * viewPrePage;
            if (off != currentOff) {
                currentOff = off;
                onInfoChange();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isShow(D data) {
        for (int i = 0; data != null && i < viewPrePage && i < views.size(); i++) {
            if (views.get(i).getViewData() == data) {
                return true;
            }
        }
        return false;
    }

    @Override
    public List<D> getViewDatas() {
        return model.getDatas();
    }

    @Override
    public int getCurrentOff() {
        return currentOff;
    }

    @Override
    public void setCurrentOff(int currentOff) {
        this.currentOff = currentOff;
        relayoutNow();
    }

    @Override
    public int getViewPrePage() {
        return viewPrePage;
    }

    @Override
    public int getViewPerLine() {
        return viewPerLine;
    }

    @Override
    public V getFistItemView() {
        return model.size() > 0 && !views.isEmpty() ? views.get(0) : null;
    }

    @Override
    public int getItemCount() {
        return model.size();
    }

    @Override
    public void setAlwaysEnd(boolean alwaysEnd) {
        this.alwaysEnd = alwaysEnd;
    }

    @Override
    public List<V> getSubRealViews() {
        return new ArrayList<V>(views);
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
    public void visitCurrenPageView(DataVisit<V> visit) {
        int end = Math.min(Math.min(viewPrePage, views.size()), model.size() - currentOff);
        for (int i = 0; i < end; i++) {
            visit.visit(views.get(i));
        }
    }

    @Override
    public void setViewFactory(ViewFactory<V> viewFactory) {
        this.factory = viewFactory;
    }

    @Override
    public ViewFactory<V> getViewFactory() {
        return factory;
    }

    @Override
    public void setViewCenter(boolean viewCenter) {
        this.viewCenter = viewCenter;
    }

    /** Nothing is animated: the end comes on the UI thread after. */
    @Override
    public void playDelItem(D data, Runnable finish) {
        uiBuilder.invokeLater(finish);
    }

    @Override
    public void setWrapContentHeight(boolean wrapContentHeight) {
    }

    @Override
    public void playAddItem(int firstIndex) {
    }

    @Override
    public void scrollToPosition(int position) {
        turnTo(position);
    }

    @Override
    public void setRightFirst(boolean rightFirst) {
        this.rightFirst = rightFirst;
    }

    @Override
    public int getVisibleItemCount() {
        return Math.min(viewPrePage, model.size() - currentOff);
    }
}
