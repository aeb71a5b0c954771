/*
 * Implements PrinterDataStore by turning each call into a session request. Every request passes
 * 171 as its second argument, and its first argument is one more than its third. Results come back
 * as error codes or string arrays, or as bytes deserialised with the session's version. Overloads
 * with the same name differ only in that number pair and their arguments.
 */
package unnamed;

public class PrinterDataStoreClient extends AbstractServiceClient implements PrinterDataStore{
    public PrinterDataStoreClient(ClientSession session) {
        super(session);
    }

    @Override
    public ProductInfo2[] listItems(int i, int i2) {
        // A null from decodeBytes means no data and yields null. Otherwise the bytes are read as a
        // ProductInfo2 array in the session's version.
        byte[] bytesRequestRaw = decodeBytes(session.requestArray(12, Integer.valueOf(171), 11, Integer.valueOf(i), Integer.valueOf(i2)));
        return bytesRequestRaw != null ? ProductInfo2.PROTOTYPE.readArray(new ByteBuffer2(bytesRequestRaw), session.getVersion()) : null;
    }

    @Override
    public int updateRecords(long j, String[] strArr, String str) {
        // The string array is packed into a single value by IoUtils.encodeStrings before it is
        // sent.
        return session.requestErrorCode(20, Integer.valueOf(171), 19, Long.valueOf(j), IoUtils.encodeStrings(strArr), str);
    }

    @Override
    public int deleteRecord(long j) {
        return session.requestErrorCode(30, Integer.valueOf(171), 29, 1, Long.valueOf(j));
    }

    @Override
    public int removeEntry(String str, String str2) {
        return session.requestErrorCode(36, Integer.valueOf(171), 35, str, str2);
    }

    @Override
    public int deleteEntry(String str, String str2, float f) {
        return session.requestErrorCode(28, Integer.valueOf(171), 27, str, str2, Float.valueOf(f));
    }

    @Override
    public int updateEntry(String str, String str2, float f, String str3) {
        return session.requestErrorCode(40, Integer.valueOf(171), 39, str, str2, Float.valueOf(f), str3);
    }

    @Override
    public int updateEntry(String str, String str2, float f) {
        return session.requestErrorCode(44, Integer.valueOf(171), 43, str, str2, Float.valueOf(f));
    }

    @Override
    public int addEntries(String[] strArr, int i, String str, float f, String str2) {
        return session.requestErrorCode(16, Integer.valueOf(171), 15, IoUtils.encodeStrings(strArr), Integer.valueOf(i), str, Float.valueOf(f), str2);
    }

    @Override
    public String[] findKeys(String str, OrderParams orderParams) {
        // A null orderParams is sent as an empty string. findNames has no such check and hands
        // orderParams straight to saveableToString.
        return session.requestArray(50, Integer.valueOf(171), 49, str, orderParams == null ? "" : Saveable2.saveableToString(session.getVersion(), orderParams));
    }

    @Override
    public int addEntries(String[] strArr, String str) {
        return session.requestErrorCode(18, Integer.valueOf(171), 17, IoUtils.encodeStrings(strArr), str);
    }

    @Override
    public int addRecords(long j, String[] strArr, String str) {
        return session.requestErrorCode(22, Integer.valueOf(171), 21, Long.valueOf(j), IoUtils.encodeStrings(strArr), str);
    }

    @Override
    public String[] getRecordIds(long j, ServerOrder serverOrder, boolean z) {
        // serverOrder is dereferenced, so it must not be null. The flag goes as a Boolean here,
        // while other methods send "1" or "0".
        String[] strArrRequestStrings = session.requestStrings(24, Integer.valueOf(171), 23, Long.valueOf(j), serverOrder.toBase64(session.getVersion()), Boolean.valueOf(z));
        // An empty reply becomes null, so a caller gets either null or at least one id.
        if (strArrRequestStrings.length > 0) {
            return strArrRequestStrings;
        }
        return null;
    }

    @Override
    public int addRecord(long j, String str, float f, String str2, boolean z) {
        // The boolean is sent as the string "1" or "0".
        return session.requestErrorCode(26, Integer.valueOf(171), 25, Long.valueOf(j), str, Float.valueOf(f), str2, z ? "1" : "0");
    }

    @Override
    public int addEntries(String str, boolean z, String[] strArr) {
        return session.requestErrorCode(32, Integer.valueOf(171), 31, str, z ? "1" : "0", IoUtils.encodeStrings(strArr));
    }

    @Override
    public int addRecord(long j, int i, String str) {
        return session.requestErrorCode(34, Integer.valueOf(171), 33, Long.valueOf(j), Integer.valueOf(i), str);
    }

    @Override
    public int addEntry(String str, String str2, float f, String str3) {
        return session.requestErrorCode(38, Integer.valueOf(171), 37, str, str2, Float.valueOf(f), str3);
    }

    @Override
    public int addEntry(String str, String str2, boolean z, String str3, float f) {
        return session.requestErrorCode(42, Integer.valueOf(171), 41, str, str2, z ? "1" : "0", str3, Float.valueOf(f));
    }

    @Override
    public String[] findNames(String str, OrderParams orderParams) {
        return session.requestStrings(46, Integer.valueOf(171), 45, str, Saveable2.saveableToString(session.getVersion(), orderParams));
    }

    @Override
    public CustomerRecord getRecord(long j) {
        // As in listItems, but a single CustomerRecord is read from the bytes.
        byte[] bytesRequestRaw = decodeBytes(session.requestArray(48, Integer.valueOf(171), 47, Long.valueOf(j)));
        return bytesRequestRaw != null ? CustomerRecord.EMPTY.readObject(new ByteBuffer2(bytesRequestRaw), session.getVersion()) : null;
    }

    @Override
    public int addEntry(String str, String str2) {
        return session.requestErrorCode(52, Integer.valueOf(171), 51, str, str2);
    }

    @Override
    public int addEntry(String str, String str2, float f) {
        return session.requestErrorCode(54, Integer.valueOf(171), 53, str, str2, Float.valueOf(f));
    }

    @Override
    public CustomerRecord getRecord(long j, ServerOrder serverOrder, boolean z) {
        // serverOrder must not be null because toBase64 is called on it.
        String[] strArrRequestStrings = session.requestStrings(56, Integer.valueOf(171), 55, Long.valueOf(j), serverOrder.toBase64(session.getVersion()), Boolean.valueOf(z));
        // The error code is read right after the request, so no other session call may come
        // between them. On an error or no data, a new CustomerRecord holding the returned names is
        // returned, never null. Those names may themselves be null.
        if (session.getErrorCode() != 0 || strArrRequestStrings == null || strArrRequestStrings.length <= 0) {
            CustomerRecord orderInfo7 = new CustomerRecord();
            orderInfo7.setNames(strArrRequestStrings);
            return orderInfo7;
        }
        // Only the first returned string is decoded as a Base64 record, and any further entries
        // are ignored.
        return CustomerRecord.EMPTY.readBase64(strArrRequestStrings[0], session.getVersion());
    }
}
