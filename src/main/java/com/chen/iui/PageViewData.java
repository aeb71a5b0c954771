package com.chen.iui;

import com.chen.iui.list.IGridView;
import com.chen.iui.list.IRecyclerView;
import com.chen.ui.PageViewListener;
import com.chen.ui.ViewFactory;
import com.chen.ui.ViewItem;

import java.util.List;

/**
 * A list of item views shown either as a paged view or as a scrolling grid, behind one set of
 * calls. newPageView takes the grid (a recycler view) where the UiBuilder has one, else the paged
 * view.
 */
public class PageViewData<V extends ViewItem<D>, D> implements IViewGetter {
    private final IPageView<V, D> pageView;
    private final IGridView<V, D> gridView;

    public PageViewData(IPageView<V, D> pageView) {
        this.pageView = pageView;
        this.gridView = null;
    }

    public PageViewData(IGridView<V, D> gridView) {
        this.pageView = null;
        this.gridView = gridView;
    }

    public static <V extends ViewItem<D>, D> PageViewData<V, D> newPageView(UiBuilder ui, ViewFactory<V> factory) {
        IRecyclerView<V, D> grid = ui.newRecyclerView(factory);
        return grid != null ? new PageViewData<V, D>(grid) : new PageViewData<V, D>(ui.<V, D>newPageView(factory));
    }

    public boolean isPageView() {
        return pageView != null;
    }

    /** The paged view; null when this is a grid. */
    public IPageView<V, D> getPageView() {
        return pageView;
    }

    /** The grid; null when this is a paged view. */
    public IGridView<V, D> getGridView() {
        return gridView;
    }

    private IView view() {
        return pageView != null ? pageView : gridView;
    }

    /** The view to add to a layout. */
    public IView toJPanel() {
        return pageView != null ? pageView.toJPanel() : gridView;
    }

    /** The view to add to a layout (toJPanel), so a layout takes this list directly. */
    @Override
    public IView getIView() {
        return toJPanel();
    }

    public void setDatas(List<? extends D> datas) {
        if (pageView != null) {
            pageView.setDatas(datas);
        } else {
            gridView.setDatas(datas);
        }
    }

    /** keepPage keeps the paged view on its page; the grid keeps its place anyway. */
    public void setDatas(List<? extends D> datas, boolean keepPage) {
        if (pageView != null) {
            pageView.setDatas(datas, keepPage);
        } else {
            gridView.setDatas(datas);
        }
    }

    public void setDatas(D[] datas, boolean keepPage) {
        if (pageView != null) {
            pageView.setDatas(datas, keepPage);
        } else {
            gridView.setDatas(datas == null ? null : java.util.Arrays.asList(datas));
        }
    }

    /** Shows the same entries again after they changed in place. */
    public void notifyDataSetChanged() {
        if (pageView != null) {
            // A copy: the model empties its own list before it takes the new entries.
            pageView.setDatas(new java.util.ArrayList<D>(pageView.getModel().getDatas()), true);
        } else {
            gridView.notifyDataSetChanged();
        }
    }

    public void prePage() {
        if (pageView != null) {
            pageView.prePage();
        } else {
            gridView.prePage();
        }
    }

    public void nextPage() {
        if (pageView != null) {
            pageView.nextPage();
        } else {
            gridView.nextPage();
        }
    }

    public int getItemCount() {
        return pageView != null ? pageView.getItemCount() : gridView.getItemCount();
    }

    public List<D> getViewDatas() {
        return pageView != null ? pageView.getViewDatas() : gridView.getViewDatas();
    }

    public V getFistItemView() {
        return pageView != null ? pageView.getFistItemView() : gridView.getFistItemView();
    }

    /** Only the paged view tells of page changes; a grid has no pages. */
    public void setPageViewListener(PageViewListener listener) {
        if (pageView != null) {
            pageView.setPageViewListener(listener);
        }
    }

    /** Only the paged view fills its last page; a grid has no pages. */
    public void setAutoFull(boolean autoFull) {
        if (pageView != null) {
            pageView.setAutoFull(autoFull);
        }
    }

    public void setBackGroundColor(int color) {
        if (pageView != null) {
            pageView.setBackGroundColor(color);
        } else {
            gridView.setBackGround(new unnamed.Color(color, true));
        }
    }

    public void repaint() {
        view().repaint();
    }
}
