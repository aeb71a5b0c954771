package unnamed;

/**
 * Data access for orders, call numbers, table QR codes and payments. Overloads are chosen by
 * parameter types alone, so passing null for a boxed parameter can be ambiguous at compile time.
 */
public interface ResourceProvider2 {
    int updateCallNumber(long timestamp, int status, CallNumberResult result);

    int updateCallNumber(long timestamp, String customerName, String phone, CallNumberResult result);

    int saveRow(String orderId, int type, String rc, int state);

    int saveRow(String orderId, int type, String itemName, boolean flag, int number);

    int saveRow(String orderId, long timestamp, int number, String rc, String customerName, String customerPhone, int serve, int state);

    ApiResponse2 findResponse(int responseId);

    DishOrderResponse findDishOrder(Long dishId, int type, String itemName);

    ApiResult queryItems(int hotel_id, int type, int state);

    ApiResult queryItems(String orderId, int serverMode);

    ResultResponse findResult(int responseId);

    String buildQrUrl(TableQrInfo qrCode);

    CallNumberResult findCallNumber(long timestamp);

    CallNumberResult findCallNumber(long timestamp, String customerName);

    CallNumberResult findCallNumber(OrderRecord5 row);

    CallNumberResult findCallNumber(Long id, Integer type, Integer itemName);

    CallNumberResult findCallNumber(OrderCancelInfo cancelRecord);

    SendMoneyResult sendMoney(OrderInfo2 orderInfo);

    OutOrderInfo findOutOrder(long receiptStatus);

    void updateOrderState(long t1, int t2, String t3);

    void syncOrder(ServerOrder orderRecord, String reserve, String reserveHeck, boolean take);

    SignConfig[] listSignConfigs();

    TableQrInfo[] listTableQr(TableQrInfo qr);
}
