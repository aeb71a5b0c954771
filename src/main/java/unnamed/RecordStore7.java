package unnamed;

/**
 * Store contract over RecordCursor: two counters take a start and end time, one also an account
 * type; two add methods return an int; the rest return a latest reader, last id, all notification
 * messages, a page by index and size, and plain fields.
 */
public interface RecordStore7 extends RecordCursor {
    int countInRange(long startTime, long endTime);

    int countInRangeByType(long startTime, long endTime, int accountType);

    int addEntry(String accountName, long amount, String remark, String category);

    int addDetailedEntry(String accountName, long amount, String remark, String category, boolean asset, int icon, String currency, String note, int viewType, String extraCategory);

    VersionedObjectReader getLatest();

    long getLastId();

    NotificationMessage[] getAll();

    VersionedObjectReader[] getPage(int pageIndex, int pageSize);

    String getTag();

    String[] getNames();

    int getCount12();

    int getFlags();

    int getState();

    int getMaxRows();
}
