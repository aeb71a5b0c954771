/*
 * Declares paged queries for table dishes and orders, lookups for food items and tables, saving an
 * order with its options, and the current mode.
 */
package unnamed;

public interface OrderDataSource extends RecordCursor {

    Dish[] queryDetails(int table, int page, int size);

    DishInfo2[] queryOrders(int page, int size);

    SoldOutFood[] getFoodItems();

    SecondaryCategory[] getTables();

    int saveOrder(String table, boolean vipPrice, int peopleNum, boolean forceSave, boolean payFlag, String wrapPrice);

    int getMode();
}
