/*
 * Shows one page of a list model as a grid of reusable item views. layoutChildren asks the factory
 * for item size and margins, works out items per line and per page, and grows the shared views
 * pool through setPageSize. It then binds model entries from currentOff onward into the pool and
 * hides the views left over. Paging methods move currentOff and lay out again, and any change is
 * reported through pageListener. When that listener is a PageInfoView doing real pagination, the
 * total count comes from it, and nextPage asks it to load more data behind the static
 * queryingDBWhenNextPage flag.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * V is the item view type and binds values of D; every layout pass reads the shared model and the
 * views pool.
 */
public class PageView2<V extends DataView<D>, D> extends BaseLayout {
    public ItemLayout<V> factory;
    public ListModel<D> model;

    /**
     * Pool of item views, where slot i shows model item currentOff + i; it only grows, and unused
     * slots are set GONE.
     */
    public final List<V> views;
    /**
     * Model index of the first item on the page; layoutChildren snaps it down to a multiple of
     * pageSize unless alwaysEnd is set.
     */
    public int currentOff;
    /**
     * Number of item slots per page; while it is 0, before any layout, the paging methods return
     * 0.
     */
    public int pageSize;
    public int viewPerLine;
    public boolean viewCenter = false;
    public boolean alwaysEnd = false;
    public boolean rightFirst;
    public boolean autoFull;
    public InfoListener pageListener;
    /**
     * Starts at 0, so the first layout always reports the item width to the listener.
     */
    public int lastItemWidth;
    public Dimension minSize;

    public PageView2(Context context, ItemLayout<V> item) {
        // Uses a new ItemList2 as the backing model.
        this(context, item, new ItemList2<>());
    }

    public PageView2(Context context, ItemLayout<V> factory, ListModel<D> model) {
        super(context);
        this.factory = factory;
        this.model = model;
        views = new ArrayList<>(128);
        lastItemWidth = 0;
        autoFull = true;
    }

    /**
     * setAll replaces the model contents; resetOffset then clamps or clears the offset and lays
     * out again.
     */
    public void updateDatas(D[] datas, boolean canKeepOff) {
        this.model.setAll(datas);
        resetOffset(canKeepOff);
    }

    public final void notifyInfoChanged() {
        InfoListener listener = pageListener;
        if (listener != null)
            listener.onInfoChange();
    }

    public void updateDatas(List<? extends D> datas, boolean canKeepOff) {
        this.model.setAll(datas);
        this.resetOffset(canKeepOff);
    }

    /**
     * Centres a block of only dataSize items and resets currentOff to 0. For example, 5 items, 4
     * per line, itemW 100 and XMargin 10 give 2 lines and 4 columns, so totalWidth is 4*110-10 =
     * 430 and startX in a width of 500 is 35. The views pool must already hold
     * lineCount*lineViewCount views.
     */
    public final void layoutGrid(int dataSize, int lineViewCount, int lineCount, int XMargin, int YMargin, int itemW, int itemH, int width, int height) {
        int off = this.currentOff = 0;
        int viewIndex = 0;
        int x, y = 0;
        // Ceiling division, so a partly filled line still counts as a line.
        int totalLine = (dataSize + lineViewCount - 1) / lineViewCount;
        int totalColumn = Math.min(dataSize, lineViewCount);

        int verticalStep = itemH + YMargin;
        int horizontalStep = itemW + XMargin;

        int totalHeight = totalLine * verticalStep - YMargin;
        int totalWidth = totalColumn * horizontalStep - XMargin;

        int startX = (width - totalWidth) / 2;
        int startY = (height - totalHeight) / 2;

        y = startY;
        for (int i = 0; i < lineCount; i++) {
            x = startX;
            for (int j = 0; j < lineViewCount; j++, viewIndex++) {
                DataView<D> dataView = views.get(viewIndex);
                View2 view = dataView.getView();
                // Slots past the data are hidden, and x does not advance for them.
                if (off < dataSize) {
                    view.setVisibility(VISIBLE);

                    D data = model.get(off++);
                    dataView.bindViewData(data);

                    layoutChild(view.getRootView(), x, y, itemW, itemH);
                    x += horizontalStep;
                } else {
                    view.setVisibility(GONE);
                }
            }
            y += verticalStep;
        }
    }

    /**
     * Moves to the page that holds data without laying out. For example, pageSize 6 and index 13
     * give page 2, so the offset becomes 12. It returns false if the data is not found, pageSize
     * is 0, or that page is already shown.
     */
    public boolean setCurrentData(D data) {
        int index = model.indexOf(data);
        if (index >= 0 && pageSize > 0) {
            // 计算新的 currentOff
            int newPage = index / pageSize;
            int newOffset = newPage * pageSize;
            if (newOffset == currentOff) {
                return false;
            }
            currentOff = newOffset;
            notifyInfoChanged();
            return true;
        }
        return false;
    }

    /**
     * True only when the listener is a PageInfoView that reports real pagination; callers rely on
     * this check before casting pageListener.
     */
    public final boolean isRealPagination2() {
        if (pageListener == null)
            return false;

        if (pageListener instanceof PageInfoView) {
            return ((PageInfoView) pageListener).isRealPagination();
        }

        return false;
    }


    /**
     * Lays out one page. It returns at once when either side is under 5 pixels or there is no
     * factory.
     */
    public synchronized void layoutChildren(int width, int height) {
        if (width < 5 || height < 5 || factory == null)
            return;

        int XMargin = factory.getXMargin(width);
        int YMargin = factory.getYMargin(height);
        int itemW = factory.getItemWidth(width, height);
        int itemH = factory.getItemHeight(width, height);

        // The last item on a line needs no trailing margin. For example, width 500, itemW 100 and
        // XMargin 10 give 510/110 = 4 per line.
        int viewPerLine = (width + XMargin) / (itemW + XMargin);
        int lineCount = (height + YMargin) / (itemH + YMargin);
        // Grows the pool before views.get below, and stops if not even one item fits.
        setPageSize(lineCount * viewPerLine);
        if (pageSize == 0)
            return;
        this.viewPerLine = viewPerLine;

        // With real pagination the total count can exceed what is loaded, which is why the loop
        // also checks model.size().
        int dataSize = isRealPagination2() ? ((PageInfoView) pageListener).getTotalCount() : model.size();
        if (dataSize < pageSize && viewCenter) {
            // 图标太少，居中显示
            layoutGrid(dataSize, viewPerLine, lineCount, XMargin, YMargin, itemW, itemH, width, height);
        } else {
            int off;
            if (alwaysEnd) {
                // Shows the last pageSize items; with 10 items and pageSize 4 the offset becomes
                // 6, which is not page-aligned.
                off = Math.max(0, getItemCount() - pageSize);
            } else {
                // Snaps down to the start of a page; for example, currentOff 7 with pageSize 4
                // gives 4.
                off = (currentOff / pageSize) * pageSize;
            }
            currentOff = off;
            int viewIndex = 0;
            int x, y;
            // The term in parentheses is the leftover width after a full line. Each column index
            // above fillX adds one extra pixel to x, so with a leftover of 2 and 4 per line, fillX
            // is 1 and columns 2 and 3 add a pixel. fillY does the same for lines.
            int fillX = viewPerLine - (width - viewPerLine * (itemW + XMargin) + XMargin) - 1;
            int fillY = lineCount - (height - lineCount * (itemH + YMargin) + YMargin) - 1;

            y = 0;
            for (int i = 0; i < lineCount; i++) {
                x = 0;
                for (int j = 0; j < viewPerLine; j++, viewIndex++) {
                    DataView<D> dataView = views.get(viewIndex);
                    View2 view = dataView.getView();
                    if (off < dataSize && off < model.size()) {
                        view.setVisibility(VISIBLE);
                        D data = model.get(off++);
                        dataView.bindViewData(data);
                        // rightFirst mirrors the column position from the right edge.
                        int viewX = rightFirst ? width - itemW - x : x;
                        layoutChild(view.getRootView(), viewX, y, itemW, itemH);
                        x += itemW + XMargin;
                        if (autoFull && j > fillX) {
                            ++x;
                        }
                    } else {
                        view.setVisibility(GONE);
                    }
                }
                y += itemH + YMargin;
                if (autoFull && i > fillY) {
                    ++y;
                }
            }
        }
        // The listener hears about the item width only when it changes.
        if (lastItemWidth != itemW) {
            lastItemWidth = itemW;
            if (pageListener != null)
                pageListener.onItemWidthChange(itemW);
        }
        // 检查真分页的数据是否一致
        List<D> ds = model.getDatas();

        // On the first real-pagination query this clears the global loading flag and trims the
        // loaded data to one page. clearFirstQuery then makes sure this runs only once.
        if (isRealPagination2() && isFirstQuery2() && !ds.isEmpty()) {
            PageInfoView.queryingDBWhenNextPage = false;
            if (ds.size() > pageSize) {
                List<D> newDs = new ArrayList<>();
                for (int i = 0; i < pageSize; i++)
                    newDs.add(ds.get(i));
                model.setAll(newDs);
            }
            //经过检查数据,设置标志位为false
            clearFirstQuery();
        }
    }

    public ItemLayout<V> getFactory() {
        return factory;
    }

    public ListModel<D> getModel() {
        return model;
    }

    /**
     * Keeping the offset clamps it to the last item index; for example, 20 with 15 items becomes
     * 14, and layout then snaps it to a page start. Zeroing pageSize makes the next setPageSize
     * see a change and notify the listener.
     */
    public final void resetOffset(boolean canKeepOff) {
        if (!canKeepOff) {
            currentOff = 0;
        } else if (currentOff >= model.size()) {
            currentOff = Math.max(0, model.size() - 1);
        }
        pageSize = 0;
        relayout2();
    }

    /**
     * Steps back one page, clamped at 0, then lays out, notifies the listener and returns the
     * 1-based page; on the first page it does nothing.
     */
    public int prevPage() {
        if (pageSize < 1) {
            return 0;
        }
        if (currentOff > 0) {
            currentOff -= pageSize;
            if (currentOff < 0) {
                currentOff = 0;
            }
            layoutChildren(getWidth(), getHeight());
            notifyInfoChanged();
        }
        return getCurrentPage();
    }

    /**
     * Advances only if the next page starts before the total count. With real pagination it does
     * nothing while a load is pending, and it may start a load instead of laying out.
     */
    public int nextPage() {
        AppLog.debug("PageView", "nextPage");
        if (pageSize < 1)
            return 0;

        int dataSize = isRealPagination2() ? ((PageInfoView) pageListener).getTotalCount() : model.size();
        if (isRealPagination2()) {
            if (PageInfoView.queryingDBWhenNextPage) {
                //此时正在加载数据，不允许其他的再去加载数据
                return getCurrentPage();
            }

            synchronized ("NEXT_REAL_PAGE_LOCK") {
                if (currentOff + pageSize < dataSize) {
                    currentOff += pageSize;
                        /*
                         *如果还需要加载更多数据
                         */
                    if (model.getDatas().size() <= currentOff && !model.getDatas().isEmpty()) {
                        PageInfoView.queryingDBWhenNextPage = true;
                        //取数据最后一个元素作为下一次查询数据库的一个标志位锚点
                        D lastData = model.getDatas().get(model.getDatas().size() - 1);
                        ((PageInfoView) pageListener).loadNewPage(lastData);
                        return getCurrentPage();
                    }
                    relayout2();
                    notifyInfoChanged();
                }
            }
        } else {
            if (currentOff + pageSize < dataSize) {
                currentOff += pageSize;
                relayout2();
                notifyInfoChanged();
            }
        }
        return getCurrentPage();
    }

    /**
     * Notifies the listener only when the size changes. It creates missing views from the factory
     * and adds their roots as children, and it hides slots beyond size without removing them.
     */
    public final void setPageSize(int size) {
        if (this.pageSize != size) {
            this.pageSize = size;
            notifyInfoChanged();
        }
        while (views.size() < size) {
            V view = factory.newView();
            views.add(view);
            addView(view.getView().getRootView());
        }
        int len = views.size();
        for (int i = size; i < len; i++) {
            View2 view = views.get(i).getView();
            view.setVisibility(GONE);
        }
    }

    /**
     * Returns the first item of the current page, or null when the offset is outside the model.
     */
    public D getCurrentFistItemData() {
        if (0 <= currentOff && model.size() > currentOff) {
            return model.get(currentOff);
        }
        return null;
    }

    public final void clearFirstQuery() {
        if (pageListener == null)
            return;

        if (pageListener instanceof PageInfoView) {
            ((PageInfoView) pageListener)
                    .setFirstQuery(false);
        }
    }

    public final boolean isFirstQuery2() {
        if (pageListener == null)
            return false;

        if (pageListener instanceof PageInfoView) {
            return ((PageInfoView) pageListener).isFirstQuery();
        }

        return false;
    }

    /**
     * Lays out again using the current width and height.
     */
    public final void relayout2() {
        layoutChildren(getWidth(), getHeight());
    }

    public void refresh() {
        relayout2();
        notifyInfoChanged();
    }

    /**
     * Gives a 1-based page number; for example, offset 8 with pageSize 4 is page 3, and an
     * unaligned alwaysEnd offset rounds down.
     */
    public int getCurrentPage() {
        if (pageSize < 1) {
            return 0;
        }
        return currentOff / pageSize + 1;
    }

    public void setViewCenter(boolean center) {
        viewCenter = center;
    }

    public int getViewPrePage() {
        return pageSize;
    }

    public int getViewPerLine() {
        return viewPerLine;
    }

    public D getFistItemData() {
        return model.size() > 0 ? model.get(0) : null;
    }

    public V getFistItemView() {
        return model.size() > 0 && views.size() > 0 ? views.get(0) : null;
    }

    public void setRightFirst(boolean rightFirst) {
        this.rightFirst = rightFirst;
    }

    public void setAlwaysEnd(boolean alwaysEnd) {
        this.alwaysEnd = alwaysEnd;
    }

    public int getCurrentOff() {
        return currentOff;
    }

    public void setCurrentOff(int currentOff) {
        this.currentOff = currentOff;
        relayout2();
    }

    /**
     * 是否需要在不满一行的时候，自动填充
     */
    public void setAutoFull(boolean autoFull) {
        this.autoFull = autoFull;
    }

    /**
     * Compares by identity, checking only the first pageSize slots.
     */
    public boolean containsData(D data) {
        if (data == null)
            return false;

        for (int i = 0; i < pageSize && i < views.size(); i++) {
            if (views.get(i).getViewData() == data)
                return true;
        }
        return false;
    }

    @Override
    public void layoutContent(int left, int top, int right, int bottom) {
        // right and bottom are used as the width and height.
        layoutChildren(right, bottom);
    }

    public void collectViews(List<View2> views) {
        for (int i = 0; i < this.views.size(); i++) {
            views.add(this.views.get(i).getView());
        }
    }

    public void forEachView(ViewFactory4<V> action) {
        // Counts only the slots bound on this page; for example, 10 items, offset 8 and pageSize 4
        // give 2. A negative count skips the loop.
        int n = Math.min(Math.min(pageSize, views.size()), model.size() - currentOff);
        for (int i = 0; i < n; i++) {
            DataView<D> view = views.get(i);
            if (view != null) {
                ((ViewFactory4) action).visit(view);
            }
        }
    }

    /**
     * Ceiling division with at least one page: 0 items gives 1, 9 items with pageSize 4 gives 3,
     * and 8 gives 2.
     */
    public int getPageCount() {
        if (pageSize < 1) {
            return 0;
        } else {
            int size = isRealPagination2() ? ((PageInfoView) pageListener).getTotalCount() : model.size();
            int count = size / pageSize;
            if (count == 0 || size % pageSize != 0) {
                ++count;
            }
            return count;
        }
    }

    public List<D> getViewDatas() {
        return model.getDatas();
    }

    public int getItemCount() {
        return isRealPagination2() ? ((PageInfoView) pageListener).getTotalCount() : model.size();
    }

    /**
     * Height covers every model item, not one page; for example, 10 items at 4 per line take 3
     * lines, giving 3*(itemH+YMargin)-YMargin. Unless a mode is EXACTLY, the current size is kept
     * for that side.
     */
    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        if (minSize != null) {
            setMeasuredDimension(minSize.width, minSize.height);
            return;
        }
        int w = getWidth();
        int h = getHeight();
        int mode = View.MeasureSpec.getMode(widthSpec);
        if (mode != View.MeasureSpec.AT_MOST) {
            if (mode == View.MeasureSpec.EXACTLY) {
                w = View.MeasureSpec.getSize(widthSpec);
            }
        }

        mode = View.MeasureSpec.getMode(heightSpec);
        if (mode != View.MeasureSpec.AT_MOST) {
            if (mode == View.MeasureSpec.EXACTLY) {
                h = View.MeasureSpec.getSize(heightSpec);
            }
        }
        if (w < 5 || factory == null) {
            super.onMeasure(widthSpec, heightSpec);
            return;
        }

        int XMargin = factory.getXMargin(w);
        int YMargin = factory.getYMargin(h);
        int itemW = factory.getItemWidth(w, h);
        int itemH = factory.getItemHeight(w, h);

        int viewPerLine = (w + XMargin) / (itemW + XMargin);
        int viewCount = model.size();
        if (viewCount > 0 && viewPerLine > 0) {
            int lineCount = (viewCount + viewPerLine - 1) / viewPerLine;
            h = lineCount * (itemH + YMargin) - YMargin;
            setMeasuredDimension(w, h);
        } else {
            setMeasuredDimension(w, 0);
        }
    }

    /**
     * Always returns to the first page.
     */
    public void setDatas(List<? extends D> arg) {
        this.updateDatas(arg, false);
    }

    public void setMinSize(Dimension minSize) {
        this.minSize = minSize;
    }

    public void setFactory(ItemLayout<V> factory) {
        this.factory = factory;
    }

    public void setModel(ListModel<D> model) {
        this.model = model;
    }

    public void setPageViewListener(InfoListener pageListener) {
        this.pageListener = pageListener;
    }

    @Override
    public String toString() {
        return "PageView{" + name + "}";
    }
}
