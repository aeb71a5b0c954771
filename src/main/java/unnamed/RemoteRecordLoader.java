/*
 * Implements StorageAccess on the client side by forwarding each call to the session as a numbered
 * request and decoding the reply. Every request passes an argument array that starts with 176 and
 * an inner code one below the request code, followed by the call's own arguments;
 * InvoiceGoodDetail2 values are sent as Base64. The first string of the reply is decoded with the
 * matching READER at the session's version, and a null or empty reply gives null.
 */
package unnamed;

public class RemoteRecordLoader extends AbstractServiceClient implements StorageAccess {
    @Override
    public InvoiceStatusResult getSettings() {
        String[] resultArr = session.requestArray(12, new Object[]{Integer.valueOf(176), Integer.valueOf(11)});
        // Reply elements after the first are ignored.
        return (resultArr == null || resultArr.length <= 0) ? null : InvoiceStatusResult.READER.readBase64(resultArr[0], session.getVersion());
    }

    public RemoteRecordLoader(ClientSession session) {
        super(session);
    }

    @Override
    public InvoiceInfoResult openTable(String tableId) {
        String[] resultArr = session.requestArray(14, new Object[]{Integer.valueOf(176), Integer.valueOf(13), tableId});
        return (resultArr == null || resultArr.length <= 0) ? null : InvoiceInfoResult.READER.readBase64(resultArr[0], session.getVersion());
    }

    @Override
    public InvoiceUrlResult lookup(InvoiceGoodDetail2 detail) {
        String[] resultArr = session.requestArray(16, new Object[]{Integer.valueOf(176), Integer.valueOf(15), detail.toBase64()});
        return (resultArr == null || resultArr.length <= 0) ? null : InvoiceUrlResult.READER.readBase64(resultArr[0], session.getVersion());
    }

    @Override
    public InvoiceUrlResult lookup(String serialNumber) {
        String[] resultArr = session.requestArray(18, new Object[]{Integer.valueOf(176), Integer.valueOf(17), serialNumber});
        return (resultArr == null || resultArr.length <= 0) ? null : InvoiceUrlResult.READER.readBase64(resultArr[0], session.getVersion());
    }

    @Override
    public BaseResult openFile(String name, boolean enabled) {
        // The flag is sent boxed as a Boolean after the name.
        String[] resultArr = session.requestArray(20, new Object[]{Integer.valueOf(176), Integer.valueOf(19), name, Boolean.valueOf(enabled)});
        return (resultArr == null || resultArr.length <= 0) ? null : (BaseResult) BaseResult.READER.readBase64(resultArr[0], session.getVersion());
    }

    @Override
    public BaseResult openDatabase(InvoiceGoodDetail2 detail) {
        String[] resultArr = session.requestArray(22, new Object[]{Integer.valueOf(176), Integer.valueOf(21), detail.toBase64()});
        // The reader's result is cast to BaseResult.
        return (resultArr == null || resultArr.length <= 0) ? null : (BaseResult) BaseResult.READER.readBase64(resultArr[0], session.getVersion());
    }
}
