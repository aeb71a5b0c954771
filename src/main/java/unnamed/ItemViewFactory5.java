/*
 * Builds DutyTickerItemView rows for a button-style list. The constructor passes the four paddings
 * to BaseButtonView and keeps the context, data source and view cache that newView hands to every
 * new view. getItemWidth makes each item span the full view width.
 */
package unnamed;

public class ItemViewFactory5 extends BaseButtonView<DutyTickerItemView> {
    public ModuleRegistry2 context;
    public DutyDataSource layout;
    public DataListView2<DutyTickerItemView, OrderItemInfo> viewCache;


    public ItemViewFactory5(ModuleRegistry2 context,
                            int leftPadding,
                            int topPadding,
                            int rightPadding,
                            int bottomPadding,
                                     DutyDataSource layout,
                                     DataListView2<DutyTickerItemView, OrderItemInfo> cache) {
        super(leftPadding, topPadding, rightPadding, bottomPadding);
        this.context = context;
        this.layout = layout;
        this.viewCache = cache;
    }

    @Override
    public DutyTickerItemView newView() {
        return new DutyTickerItemView(context, layout, viewCache);
    }

    @Override
    public int getItemWidth(int viewWidth, int viewHeight) {
        return viewWidth;
    }
}
