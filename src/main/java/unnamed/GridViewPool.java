/*
 * Sizes a grid of DutyReceiveTotalItemView cells, with the grid and item dimensions going to the
 * base class, and builds each new cell from the stored context, binder and view cache.
 */
package unnamed;

public class GridViewPool extends BaseButtonView<DutyReceiveTotalItemView> {

    public ModuleRegistry2 context;
    public DataListView2<DutyReceiveTotalItemView, ItemInfo3> viewCache;
    public DutyDataSource binder;

    public GridViewPool(ModuleRegistry2 context, int width, int height, int itemWidth, int itemHeight, DutyDataSource binder, DataListView2<DutyReceiveTotalItemView, ItemInfo3> viewCache) {
        super(width, height, itemWidth, itemHeight);
        this.context = context;
        this.binder = binder;
        this.viewCache = viewCache;
    }

    @Override
    public DutyReceiveTotalItemView newView() {
        // Every created view shares the same binder and cache instances that were passed to the
        // constructor.
        return new DutyReceiveTotalItemView(context, binder, viewCache);
    }

    @Override
    public int getItemWidth(int spanCount, int columnWidth) {
        return spanCount;
    }
}
