/*
 * Declares a stateless contract in which each member is one abstract operation returning its own
 * result type, and callers pick among same-named overloads by argument types. Three query
 * overloads return different result types, and two changeStatus overloads differ in parameter
 * count.
 */
package unnamed;

/**
 * Data access for orders, call numbers, table QR codes and payments. Overloads are chosen by
 * parameter types alone, so passing null for a boxed parameter can be ambiguous at compile time.
 */
public interface ResourceProvider2 {
    int notifyOrder(long timestamp, int status, CallNumberResult result);

    int notifyWct(long timestamp, String customerName, String phone, CallNumberResult result);

    int changeStatus(String orderId, int type, String rc, int state);

    /**
     * The boolean and the extra int set this overload apart from the four-parameter changeStatus
     * above.
     */
    int changeStatus(String orderId, int type, String itemName, boolean flag, int number);

    int syncMeituanStatus(String orderId, long timestamp, int number, String rc, String customerName, String customerPhone, int serve, int state);

    ApiResponse2 queryBindState(int responseId);

    DishOrderResponse cleanDish(Long dishId, int type, String itemName);

    ApiResult queryCleanRecords(int hotel_id, int type, int state);

    ApiResult recommendClean(String orderId, int serverMode);

    ResultResponse fetchDishMenu(int responseId);

    String getText(TableQrInfo qrCode);

    CallNumberResult agreeRefund(long timestamp);

    CallNumberResult refuseRefund(long timestamp, String customerName);

    CallNumberResult query(OrderRecord5 row);

    /**
     * Each parameter is a boxed type, unlike the primitive long and int used by neighbouring
     * methods.
     */
    CallNumberResult cancelCleanRecord(Long id, Integer type, Integer itemName);

    CallNumberResult findCallNumber(OrderCancelInfo cancelRecord);

    SendMoneyResult query(OrderInfo2 orderInfo);

    OutOrderInfo fetchOrder(long receiptStatus);

    void sendResponse(long t1, int t2, String t3);

    void applyScanOrderPrice(ServerOrder orderRecord, String reserve, String reserveHeck, boolean take);

    SignConfig[] getSignConfigs();

    /**
     * Takes one TableQrInfo and returns an array of them.
     */
    TableQrInfo[] query(TableQrInfo qr);
}
