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
}
