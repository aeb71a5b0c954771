package unnamed;

/**
 * Plugin module for ordering food for a table, with show and hide callbacks.
 */
public interface OrderFoodView extends PluginModule {
    void onShow();

    void onHide();

    DeviceRecord getDevice();

    OrderPresenter getPresenter();

    void showOrder( TableOrderInfo tableOrderInfo,ServerOrder serverOrder);

    void removeTable( TableOrderInfo tableOrderInfo);

    void showProduct( ProductInfo2 info);

    void setPreOrder( PreOrder info);

    void setTimeMillis(long time);

    void refresh();
}
