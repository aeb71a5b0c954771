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
    public void reload() {
        OrderFoodView d = getDelegate();
        if (d != null) {
            d.reload();
        }
    }

    @Override
    public void clearState() {
        OrderFoodView d = getDelegate();
        if (d != null) {
            d.clearState();
        }
    }

    @Override
    public DeviceRecord requestSerial() {
        OrderFoodView d = getDelegate();
        return d != null ? d.requestSerial() : null;
    }

    @Override
    public CartStatus getCartStatus() {
        OrderFoodView d = getDelegate();
        return d != null ? d.getCartStatus() : null;
    }

    @Override
    public void openOrderDetail(TableOrderInfo tableOrderInfo,ServerOrder serverOrder) {
        OrderFoodView d = getDelegate();
        if (d != null) {
            d.openOrderDetail(tableOrderInfo, serverOrder);
        }
    }

    @Override
    public void openOrder(TableOrderInfo tableOrderInfo) {
        OrderFoodView d = getDelegate();
        if (d != null) {
            d.openOrder(tableOrderInfo);
        }
    }

    @Override
    public void openOrder(ProductInfo2 info) {
        OrderFoodView d = getDelegate();
        if (d != null) {
            d.openOrder(info);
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
    public void showFood(long time) {
        OrderFoodView d = getDelegate();
        if (d != null) {
            d.showFood(time);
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
