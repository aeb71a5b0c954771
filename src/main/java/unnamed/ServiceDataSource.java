package unnamed;

/**
 * Record lookups, paging and inserts over named tables.
 */
public interface ServiceDataSource extends RecordCursor {
    /**
     * findItem and findItemBy have the same parameters, so callers choose between them by name
     * only. Every method is implicitly public and abstract.
     */
    public TradeResult findItem(String tableName, int propertyId, String value);

     QuickPayMethod createEntity();
     KickbackPayResult findRecord(int index, String first, String second);
     TradeResult findItemBy(String tableName, int propertyId, String value);
     ApiResult3 queryPage(String table, int page, int pageSize);
     PayItem2[] listRange(int start, int count);
     CloudGetCouponResult loadConfig(String table, String whereClause);
     int countMatching(String tableName, String whereClause);
     KickbackPayResult findRecordByName(String column, String value);
     CloudGetCouponResult2 loadDetail(String column, String value, String restriction, String sort);
     CloudPayResult[] listByKey(String key);
     int getCountByKey(String table, String key, long value);
     KickbackPayResult findRecordFiltered(int index, String first, String second, boolean valid, String extra, String sort);
     CouponInfo loadByKey(String key);
     int insertItems(String table, PayOrderItem[] items);
     SafeDataBean loadSetting(String key, String value);
     int insertEntity(QuickPayMethod method);
     AppRequest createQuery();
     KickbackPayResult findRecordAt(String column, String value, long index);
     CouponCodesRecord loadStatus(String table, int index, String entry);
     ApiResult3 queryPageFiltered(String table, int page, int pageSize, boolean deleted);

     /**
      * The cloud pay URL of a bill (156/33, the server's requestGetPayUrl): pay type 6 or 7 and
      * the total in cents, answered as queryPage.
      */
     default ApiResult3 getPayUrl(String billId, int payType, int total) {
          return queryPage(billId, payType, total);
     }

     /** The cloud pay URL of a bill (getPayUrl). */
     default ApiResult3 fetchPayUrl(String billId, int payType, int total) {
          return getPayUrl(billId, payType, total);
     }

     /**
      * The space pay QR code of a bill (156/39, the server's getPayQrcode): the pay type, the
      * total in cents, and whether it pays (true) or refunds, answered as queryPageFiltered.
      */
     default ApiResult3 requestQr(String billId, int payType, int total, boolean pay) {
          return queryPageFiltered(billId, payType, total, pay);
     }

     /**
      * A scan-gun (kickback) payment of a bill (156/27, the server's requestKickbackPay): the
      * amount in cents, the bill, the payer's code, whether it confirms a trade the query found
      * paid, and that trade's query data and serial number (findRecordFiltered).
      */
     default KickbackPayResult kickbackPay(int amount, String billId, String code, boolean confirm, String data, String tradeSerialNo) {
          return findRecordFiltered(amount, billId, code, confirm, data, tradeSerialNo);
     }

     /** The state of a bill's scan-gun trade (156/35, the server's queryPayResult): its channel and query data (findItem). */
     default TradeResult queryKickbackResult(String billId, int channel, String data) {
          return findItem(billId, channel, data);
     }

     /**
      * A quick pay (no table, snack) scan payment (156/61): the amount in cents, the quick order's
      * tag and the payer's code (findRecord).
      */
     default KickbackPayResult kickBack(int amount, String orderTag, String code) {
          return findRecord(amount, orderTag, code);
     }

     /** The state of a quick pay scan payment (156/63, the server's queryQuickPayResult) (findItemBy). */
     default TradeResult queryPayResult(String order, int channel, String orderNum) {
          return findItemBy(order, channel, orderNum);
     }
}
