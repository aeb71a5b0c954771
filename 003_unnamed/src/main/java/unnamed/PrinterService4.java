package unnamed;

public interface PrinterService4 {

    int countOrders(long startTime, long endTime, int state);

    int countOrders(long startTime, long endTime, int mode, int parts, String tag);

    OutOrderInfo findOrder(String serialNum);

    OutOrderInfo[] queryPage(PageListArg pageListArg);

    OutOrderInfo[] queryOrders(long startTime, long endTime, int parts, int mode, int state);

    OutOrderInfo[] queryOrders(OrderInfo4 query, int[] totalRows);

}
