/*
 * Implements the repository through remote requests on the session. Each call sends a request code
 * with an argument array that starts with 161 and a sub-code. Binary replies are decoded with
 * decodeBytes and read by ServerOrder.READER at the session's version. Other replies are read from
 * the first base64 element. When the reply holds no data, the result is null.
 */
package unnamed;

public class RemoteApiClient extends AbstractServiceClient implements TableRepository {
    public RemoteApiClient(ClientSession caller) {
        super(caller);
    }

    @Override
    public ServerOrder findByName(String name) {
        // The reply is a string array. If decodeBytes yields null, no order is read and null is
        // returned.
        String[] bytesArray = session.requestArray(20, new Object[]{161, 19, name});
        ServerOrder order = null;
        byte[] bytes = decodeBytes(bytesArray);
        if (bytes != null) {
            order = ServerOrder.READER.readObject(new ByteBuffer2(bytes), session.getVersion());
        }

        return order;
    }

    @Override
    public String[] getNames() {
        return session.requestArray(24, new Object[]{161, 23});
    }

    @Override
    public int countOf(String name) {
        // The int from requestErrorCode is returned as is.
        return session.requestErrorCode(32, 161, 31, name);
    }

    @Override
    public int save(ServerOrder host) {
        // The order is serialized to base64 at the session's version, so the format matches what
        // the reads use.
        return session.requestErrorCode(26, 161, 25, host.toBase64(session.getVersion()));
    }

    @Override
    public ServerOrder[] findPage(int offset, int limit) {
        // offset and limit are passed as given. The result is null when nothing decodes.
        String[] bytesArray = session.requestArray(28, new Object[]{161, 27, offset, limit});
        ServerOrder[] array = null;
        byte[] bytes = decodeBytes(bytesArray);
        if (bytes != null) {
            array = ServerOrder.READER.readArray(new ByteBuffer2(bytes), session.getVersion());
        }

        return array;
    }

    @Override
    public ServerOrder[] findAllByName(String name) {
        String[] bytesArray = session.requestArray(36, new Object[]{161, 35, name});
        ServerOrder[] array = null;
        byte[] bytes = decodeBytes(bytesArray);
        if (bytes != null) {
            array = ServerOrder.READER.readArray(new ByteBuffer2(bytes), session.getVersion());
        }

        return array;
    }

    @Override
    public int count(int offset, int what) {
        return session.requestErrorCode(42, 161, 41, offset, what);
    }

    @Override
    public TimeSlot getSession() {
        String[] bytesArray = session.requestArray(52, new Object[]{161, 51});
        TimeSlot result = null;
        // Only the first element is read; an empty reply gives null.
        if (bytesArray.length > 0) {
            TimeSlot empty = TimeSlot.DEFAULT;
            result = empty.readBase64(bytesArray[0], session.getVersion());
        }

        return result;
    }

    @Override
    public CallNumberResult openCursor(boolean flag) {
        String[] bytesArray = session.requestArray(50, new Object[]{161, 49, flag});
        CallNumberResult result = null;
        if (bytesArray.length > 0) {
            result = CallNumberResult.INSTANCE.readBase64(bytesArray[0], session.getVersion());
        }
        return result;
    }

    @Override
    public ServerOrder create(String name, PayOrderItem[] items, String extra) {
        // The items are packed into a single string at the session's version before sending. A
        // reply is read only when sizeOfObjects reports at least one element.
        String[] bytesArray = session.requestArray(295, new Object[]{161, 294, name,
                Saveable2.saveableArrayToString(items, session.getVersion()), extra});
        ServerOrder host = null;
        if (ArrayUtils3.sizeOfObjects(bytesArray) > 0) {
            host = ServerOrder.READER.readBase64(bytesArray[0], session.getVersion());
        }

        return host;
    }
}
