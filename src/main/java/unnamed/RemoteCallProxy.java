/*
 * Implements DataService by turning each call into a request on the ClientSession inherited from
 * AbstractServiceClient: a numeric code plus an argument array. Each call then converts the
 * String[] reply. It is decoded and read as User objects for the session's version, parsed as a
 * leading number, or read from base64 as a CloudAccount.
 */
package unnamed;

/**
 * 调用server端方法
 */
public class RemoteCallProxy extends AbstractServiceClient implements DataService {

    public RemoteCallProxy(ClientSession session) {
        super(session);
    }
    @Override
    public String[] listNames(int type, int page, int pageSize) {
        return session.requestArray(8, new Object[]{137, 7, type, page, pageSize});
    }
    @Override
    public int checkCredentials(String name, String passwd) {
        return session.requestErrorCode(12, 137, 11, name, passwd);
    }
    @Override
    public User findItem(String id) {
        String[] data = session.requestArray(24, new Object[]{137, 23, id});
        return User.DEFAULT.readObject(decodeBuffer(data), session.getVersion());
    }
    @Override
    public User[] listItems(int page, int pageSize) {
        String[] strItems =session.requestArray(18, new Object[]{137, 17, page, pageSize});
        return User.DEFAULT.readArray(decodeBuffer(strItems), session.getVersion());
    }
    @Override
    public double getAmount() {
        String[] data = session.requestArray(20, new Object[]{137, 19});
        return NumericUtils.parseLeadingDouble(firstElement(data));
    }
    @Override
    public int countItems(ItemRecord record) {
        String[] resultString =session.requestArray(26, new Object[]{137, 25, record.toBase64()});
        // A null or empty reply returns -1 instead of a parsed count.
        if (resultString != null && resultString.length > 0) {
            return NumericUtils.parseLeadingInt(resultString[0]);
        }
        return -1;
    }

    @Override
    public CloudAccount getHistory() {
        String[] data = session.requestArray(28, new Object[]{137, 27});
        // A null or empty reply returns null; otherwise only the first element is decoded and any
        // others are ignored.
        if (data == null || data.length <= 0) {
            return null;
        }
        return CloudAccount.DEFAULT.readBase64(data[0]);
    }
}
