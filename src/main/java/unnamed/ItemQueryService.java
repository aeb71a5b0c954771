/*
 * Query interface for PreOrder records: counts and pages over a time window and status, plus
 * single lookups by name or by code.
 */
package unnamed;

public interface ItemQueryService {

	int countItems(long startTime, long endTime, int status);

	int countItemsByName(long startTime, long endTime, int status, String name);

	PreOrder findItemByName(String name);

	PreOrder[] queryItemsPage(long startTime, long endTime, int status, int startRow, int rowCount);

	PreOrder findItemById(String code);

}
