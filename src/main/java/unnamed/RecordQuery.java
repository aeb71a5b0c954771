/*
 * Contract for fetching notification records by start time, date and device id.
 */
package unnamed;

public interface RecordQuery {
    NotificationMessage[] queryRecords(String startTime, long date, String deviceId);
}
