package com.px.order;

/**
 * The queries of a store of finished orders (the history) beyond the common store calls: pages
 * with the history's filters, counts, lookups and deletions by bill id, the largest bill id and the
 * removal of doubled orders. The program's version names them in unnamed.OrderQuery.
 */
public interface IOrderDb {

	/**
	 * The orders finished between startTime and endTime that pass the filters, skipping startId
	 * matches and giving up to count: option -1 any pay, 0 plain, 1 free, 2 credit, 3 credit or free,
	 * 4 and up the pay type option - 4; userId, when given, the checker; tableNo, when given, part of
	 * the serial id (snack) or of the table name.
	 */
	ServerOrder[] list(long startTime, long endTime, int startId, int count, int option, String userId,
			String tableNo, boolean snack);

	/** How many orders finished between startTime and endTime pass the pay filter option. */
	int count(long startTime, long endTime, int option);

	ServerOrder findByBillId(String billId);

	boolean delByBillId(String billId);

	/** Deletes the order at row index when it has this bill id. */
	boolean delByBillId(int index, String billId);

	ServerOrder getAndDelByBillId(String billId);

	int getMaxBillId();

	ServerOrder[] listOrder(String billId);

	/** Keeps one order of each open time and bill id. */
	void delSameOrder();
}
