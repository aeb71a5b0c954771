/*
 * Only declarations: each method maps long, int, String or TableQrInfo arguments to orders, table
 * entries, names or counts, and implementations define all behaviour.
 */
package unnamed;

/**
 * Adds order, table-group and name queries to RecordCursor.
 */
public interface ItemQueryService2 extends RecordCursor {

	ServerOrder[] queryItems(long args0, long args1, int args2, int args3);

	/**
	 * The argument is a TableQrInfo object, not a numeric id.
	 */
	TableQrInfo[] getChildren(TableQrInfo tableId);

	String getName(TableQrInfo groupId);

	WebOrder[] queryRange(long args0, long args1, int args2, int args3);

	int countOf(String groupId);

	String[] queryNames(String args0, ServerOrder args1, boolean args2);

	int findId(String orderId);

}
