package unnamed;

/**
 * Store of ServerOrder entries looked up by table name, with paged reads and counts.
 */
public interface TableRepository extends RecordCursor {
    int save(ServerOrder entry);

    ServerOrder findByName(String tableName);

    /** The open order of this bill id (161/19, the server's getOrder by bill id): findByName. */
    default ServerOrder findOrder(String billId) {
        return findByName(billId);
    }

    CallNumberResult openCursor(boolean z);

    ServerOrder[] findPage(int offset, int limit);

    TimeSlot getSession();

    int countOf(String key);

    ServerOrder create(String key, PayOrderItem[] items, String extra);

    ServerOrder[] findAllByName(String name);

    int count(int status1, int status2);

    String[] getNames();
}
