package unnamed;

public interface DataRepository2 extends RecordCursor {
	
	/** 插入一条记录*/
	public int insertEntry(int shopId, long orderId, long barcode, String name,
			String refNo, int qty);
	/**
	 * Stores one PayBill and returns an int result.
	 */
	int saveRecord(PayBill senderOrder);

	/** 按桌名查询。*/
	ServerOrder findTableByName(String tableName);

	/** 按时间条件查询。*/
	SortableBillList queryByTime(long beginTimeMillis, long endTimeMillis);

	CallNumberResult findOneByName(String callNo);

	NewDailySheet queryWithFilters(long beginTimeMillis, long endTimeMillis,
			String[] types, String[] fields, int dayCircleModel);

	TimeRange3 getLatestRecord();

	TimeRange3 queryRecords(long startTimeMillis, long endTimeInclusive);

	PayBill[] queryOrders(long timeInclusive, long endTimeExclusive,
			int start, int count, int selIndex, String field, String selVal);

	/**
	 * Same as queryOrders, with maxOrderId and maxOrderKey added.
	 */
	PayBill[] queryOrdersWithId(long timeInclusive, long endTimeExclusive,
			int start, int count, int selIndex, String field, String selValue,
			long maxOrderId, String maxOrderKey);

	BillInfo[] queryItems(long timeInclusive, long endTimeExclusive, int start,
			int count, int selIndex, String field, String selVal);

	/**
	 * Same as queryItems, with a type and supplierId added.
	 */
	BillInfo[] queryItemsWithType(long timeInclusive, long endTimeExclusive,
			int start, int count, int selIndex, String field, String selValue,
			int type, String supplierId);

	String[] findNames(String field, String orderNo);

	int countByName(String shopId);

	/**
	 * Marks the bill's invoice as issued (158/59, the history handler's reprintInvoice); the result
	 * code (0 on success).
	 */
	int modifyBillInvoiceInfo(String billNo);

	/**
	 * Prints a report of the time range on the server (158/35, PRINT_SHEET): its type, then the
	 * type's own arguments; the result code.
	 */
	int print(int type, long startTime, long endTime, String arg1, String arg2, int way);

}
