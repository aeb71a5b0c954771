/*
 * Shows one ComboOrder in a FoodSheetPanel placed inside a container panel. The binder registers
 * itself as the listener of the bound order so the order can call back into it, and it listens to
 * only one order at a time.
 */
package unnamed;

/**
 * 封装对应的订单信息
 */
public class ItemViewBinder implements DataView<ComboOrder> {

    public ComboOrder viewData;
    public final FoodSheetPanel holder;
    public final PanelBuilder view;

    public ItemViewBinder(final ViewFactory context) {
        this.holder = new FoodSheetPanel(context);
        this.view = context.createContainer();
        final PanelBuilder panel = this.holder.getPanel();
        final LayoutParams params = new LayoutParams(-1, 0);
        params.setWeight(1);
        this.view.insertChild(panel, params);
        this.view.setSpacing(0);
    }

    public PanelBuilder getContentView() {
        return view;
    }

    @Override
    public View2 getView() {
        final PanelBuilder view = this.getContentView();
        view.pack();
        return view;
    }

    @Override
    public void bindViewData(final ComboOrder data) {
        // Detaching from the previous order first stops it from calling back into this binder
        // after a rebind.
        if (this.viewData != null) {
            this.viewData.setListener(null);
        }
        this.viewData = data;
        if (this.viewData != null) {
            this.viewData.setListener(this);
            // 刷新显示
            refreshView();
            // 设置数据
            this.holder.setItems(data.getItems2());
        }
    }

    @Override
    public ComboOrder getViewData() {
        return this.viewData;
    }

    /**
     * Needs viewData to be non-null, because title, summary and repeat hint are read straight from
     * it.
     */
    public void refreshView() {
        holder.setFields(this.viewData.getTitle(), this.viewData.getSummary(), this.viewData.getRepeatHint());
        holder.refresh();
        holder.relayout();
    }
}
