/*
 * Record cursor contract for adding, reading, updating and removing two kinds of data. Records are
 * keyed by a type or voucher number, and entries by an entry type and code. Every mutator returns
 * an int. Lookups take a voucher number, or a type plus a ServerOrder, and return a CustomerRecord
 * or an id array. listItems returns ProductInfo2 rows by offset and limit.
 */
package unnamed;

public interface PrinterDataStore extends RecordCursor {

	int addRecord(long recordType, String recordId, float amount, String remark, boolean voucherTag);

	int addRecords(long voucherNo, String[] ids, String voucherDate);

	int addRecord(long recordType, int recordCount, String remark);

	int addEntry(String entryType, String entryCode);

	int addEntry(String entryType, String entryCode, float entryAmount);

	int addEntry(String entryType, String entryCode, float entryAmount, String entryName);

	int addEntry(String entryType, String entryCode, boolean entryStatus, String entryName, float entryValue);

	int addEntries(String entryType, boolean active, String[] entries);

	int addEntries(String[] entryCodes, String entryType);

	int addEntries(String[] entryCodes, int entryCount, String defaultValue, float defaultAmount, String defaultName);

	CustomerRecord getRecord(long voucherNo);

	CustomerRecord getRecord(long recordType, ServerOrder customerOrder, boolean includeDetails);

	String[] getRecordIds(long recordType, ServerOrder customerOrder, boolean includeDetails);

	String[] findNames(String entryType, OrderParams orderParam);

	String[] findKeys(String entryType, OrderParams orderParam);

	ProductInfo2[] listItems(int offset, int limit);

	int updateRecords(long voucherNo, String[] recordIds, String voucherDate);

	int updateEntry(String entryType, String entryCode, float entryAmount);

	int updateEntry(String entryType, String entryCode, float entryAmount, String entryName);

	int deleteRecord(long voucherNo);

	/**
	 * Unlike removeEntry, this form also takes an amount alongside the type and code.
	 */
	int deleteEntry(String entryType, String entryCode, float entryAmount);

	int removeEntry(String entryType, String entryCode);
}
