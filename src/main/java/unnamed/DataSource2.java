/*
 * Declares the remote operations used for orders. They cover placing and cancelling dish orders,
 * binding, calling, updating and removing call numbers, listing and counting take-out orders by
 * several request shapes, pay and settle item lookups, menus, sending money and reprinting.
 * Because it extends RecordCursor, every implementation is also a record cursor.
 */
package unnamed;

/**
 * 数据源
 */
public interface DataSource2 extends RecordCursor {

    DishOrderResponse placeDishOrder(String orderId, int vipPrice, String describe);


    CallNumberResult cancelOrder(OrderCancelInfo request);

    AutoOrderConfig getOrderInfo();

    ApiResponse2 getSettleItem(int billId);

    CallNumberResult bindCallNumber(String tradeNo, String code);

    CallNumberResult callNumber(String tradeNo, int amount, int billId, String code);

    ResultResponse getPayItem(int payItemId);

    CallNumberResult updateCallNumber(String tradeNo, String code);

    CallNumberResult removeCallNumber(String tradeNo);
    CallNumberResult lookupCallNumber(String tradeNo);

    OutOrderInfo[] listOrders(OrderInfo4 request);

    OutOrderInfo[] listOrdersByQuery(PageListArg request);

    int countByOrder(AutoOrderConfig request);

    int countByFilter(TimeRange2 request);

    int countByQuery(PageListArg request);
    SignConfig[] listMenus();
    SendMoneyResult sendMoney(OrderInfo2 request);

    /**
     * Prints the take-out order again on the server (163/105); returns the reply's error code, 0 when printed.
     */
    int printOutOrderAgain(String orderId);
}
