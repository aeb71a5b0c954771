package unnamed;

/**
 * The order cart that the food picker, the order lists, the menu entries and the order tasks work
 * on: the ordering screen (OrderFoodMainView), the join-table ordering screen and the sold-out
 * screen. The join-table screen answers true from isMultiTable and has no single table, so its
 * tables come from getTableOrders.
 */
public interface Canvas2 {

    ModuleRegistry2 getApp();

    /** Shows view in the right panel in place of the food picker. */
    void showView(View2 view);

    /** Puts the food picker back after showView. */
    void restoreView();

    boolean isShowingView();

    /** Adds an order line; reverse also repaints the food panel. */
    void render(OrderSession line, boolean reverse);

    void removeLine(OrderSession line);

    void selectLine(OrderSession line);

    boolean isSelected(OrderSession line);

    void clearSelectedLine();

    boolean hasLines(boolean combo, String foodId);

    void clearSelection();

    void clearOrderState();

    void scheduleRefresh();

    void stopFoodList();

    void selectTakeoutMode();

    /** Hands the cart over as a held (temporary) order. */
    void checkout();

    ServerOrder buildOrder(boolean reader);

    Border findFood(String code, boolean combo);

    /** The count ordered of a dish, less what a loaded earlier order already holds. */
    long getLineSum(String foodId);

    float getFloatSum(String foodId);

    /** The count of a dish in the loaded earlier order. */
    float getFoodQuantity(String foodId);

    /** The weight of an addition in the loaded earlier order, times 100. */
    float getWeightPercent(String foodId);

    void onFoodOrdered();

    void onOrderFailed(int errorCode, String[] foodIds);

    FoodSelectView getOrderSession();

    PreOrder getPreOrder();

    ProductInfo2 getTableData();

    TableOrderInfo getTableOrder();

    boolean isMultiTable();

    TableOrderInfo[] getTableOrders();

    int getOption();

    void setOption(int option);
}
