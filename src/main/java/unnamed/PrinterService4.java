/*
 * Order query contract: counts over a time range by state or keyword, lookup by serial number, and
 * page or filter listings that return OutOrderInfo arrays.
 */
package unnamed;

public interface PrinterService4 {

    int countByStatus(long startTime, long endTime, int state);

    int countByKeyword(long startTime, long endTime, int mode, int parts, String tag);

    OutOrderInfo findByOrderId(String serialNum);

    OutOrderInfo[] queryPage(PageListArg pageListArg);

    OutOrderInfo[] listPage(long startTime, long endTime, int parts, int mode, int state);

    OutOrderInfo[] queryByFilter(OrderInfo4 query, int[] totalRows);

}
