package unnamed;

/**
 * Stands in the client registry for the order food view module: forwards every call to the
 * module given through setWrapModule. Until one is set, calls do nothing and queries give null.
 */
public class OrderFoodViewImpl extends BaseModule implements OrderFoodView {
    public OrderFoodView delegate = null;

    public final OrderFoodView getDelegate() {
        return delegate;
    }

    @Override
    public void onShow() {
        OrderFoodView d = getDelegate();
        if (d != null) {
            d.onShow();
        }
    }

    @Override
    public void onHide() {
        OrderFoodView d = getDelegate();
        if (d != null) {
            d.onHide();
        }
    }

    @Override
    public DeviceRecord getDevice() {
        OrderFoodView d = getDelegate();
        return d != null ? d.getDevice() : null;
    }

    @Override
    public OrderPresenter getPresenter() {
        OrderFoodView d = getDelegate();
        return d != null ? d.getPresenter() : null;
    }

    @Override
    public void showOrder(TableOrderInfo tableOrderInfo,ServerOrder serverOrder) {
        OrderFoodView d = getDelegate();
        if (d != null) {
            d.showOrder(tableOrderInfo, serverOrder);
        }
    }

    @Override
    public void removeTable(TableOrderInfo tableOrderInfo) {
        OrderFoodView d = getDelegate();
        if (d != null) {
            d.removeTable(tableOrderInfo);
        }
    }

    @Override
    public void showProduct(ProductInfo2 info) {
        OrderFoodView d = getDelegate();
        if (d != null) {
            d.showProduct(info);
        }
    }

    @Override
    public void setPreOrder(PreOrder info) {
        OrderFoodView d = getDelegate();
        if (d != null) {
            d.setPreOrder(info);
        }
    }

    @Override
    public void setTimeMillis(long time) {
        OrderFoodView d = getDelegate();
        if (d != null) {
            d.setTimeMillis(time);
        }
    }

    @Override
    public void refresh() {
        OrderFoodView d = getDelegate();
        if (d != null) {
            d.refresh();
        }
    }

    @Override
    public void onAllModuleAdded() {
    }

    @Override
    public void setWrapModule(PluginModule module) {
        // A module that is not an OrderFoodView throws ClassCastException; null clears it.
        this.delegate = (OrderFoodView) module;
    }
}
