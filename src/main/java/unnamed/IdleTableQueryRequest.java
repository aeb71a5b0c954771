package unnamed;

/**
 * Pad request 39: the state of one table.
 * get and setValue address the fields by index: 0 key, 1 devId, 2 tableName, 3 devName, 4 opId.
 */
public class IdleTableQueryRequest extends CloseTableRequest {

    @Override
    public String toString() {
        return "IdleTableQueryRequest{" +
                "key=" + key + ", " +
                "devId=" + devId + ", " +
                "tableName=" + tableName + ", " +
                "devName=" + devName + ", " +
                "opId=" + opId + '}';
    }
}
