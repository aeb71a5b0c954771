package unnamed;

/**
 * Declares a food-ordering module: reload and refresh, cart status, serial requests, and opening
 * orders by table, server order, product or pre-order.
 */
public interface OrderFoodView extends PluginModule {
    void reload();

    void clearState();

    DeviceRecord requestSerial();

    CartStatus getCartStatus();

    void openOrderDetail( TableOrderInfo tableOrderInfo,ServerOrder serverOrder);

    void openOrder( TableOrderInfo tableOrderInfo);

    void openOrder( ProductInfo2 info);

    void setPreOrder( PreOrder info);

    void showFood(long time);

    void refresh();
}
