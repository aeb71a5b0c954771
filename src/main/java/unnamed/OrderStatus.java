package unnamed;

/**
 * The order screen's state that its order list reads and sets: the order limit (the dine-in or
 * takeout mode the list toggles; 10 is takeout), the refresh of the selected food's prices and the
 * clearing of the current selection session.
 * OrderFoodMainView implements it beside Canvas2.
 */
public interface OrderStatus {

    void refreshSession();

    int getOrderLimit();

    void setOrderLimit(int orderLimit);

    void clearSession();
}
