/*
 * Lookup of PayBill print records, either by filtered and paged query or by bill id.
 */
package unnamed;

public interface PrintRecordQuery {
	PayBill[] queryRecords(long start, long end, int pageStart, int pageSize, int status, String keyWord, String prnCode, boolean hasSelf, long billId, String updateState);
	PayBill findRecord(String billId);
	PayBill[] findRecordsByCode(String billId);
	boolean hasRecord(String billId);
}
