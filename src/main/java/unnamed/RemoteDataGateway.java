/*
 * Sends remote calls through the session; every request carries 168 as its first parameter
 * followed by an operation code, and the request code passed to the session is always that
 * operation code plus one (7 and 8, 15 and 16, and so on). Objects sent are base64 encoded with
 * the session version, and replies are decoded with the same version.
 */
package unnamed;

public class RemoteDataGateway extends AbstractServiceClient implements CloudApi {
    public RemoteDataGateway(ClientSession paramClientSession) {
        super(paramClientSession);
    }

    @Override
    public DevUser[] getItems(TimeRange2 data) {
        int i = session.getVersion();
        Object[] parms = new Object[]{Integer.valueOf(168),
                Integer.valueOf(7), data.toBase64(i)};
        String[] result = session.requestArray(8, parms);
        // The reply strings are joined through decodeBuffer and read as an array, using the
        // version read at the start of the call.
        return DevUser.INSTANCE.readArray(decodeBuffer(result), i);
    }

    @Override
    public int countByName(String paramString, int paramInt) {
        return session.requestErrorCode(16, Integer.valueOf(168),
                Integer.valueOf(15), paramString, Integer.valueOf(paramInt));
    }

    @Override
    public int getCodeById(long paramLong) {
        return session.requestErrorCode(4, Integer.valueOf(168),
                Integer.valueOf(3), Long.valueOf(paramLong));
    }

    @Override
    public String getToken() {
        Object[] arrayOfObject = new Object[]{Integer.valueOf(168),
                Integer.valueOf(19)};
        // firstElement takes the first reply string as the token.
        return firstElement(session.requestArray(20, arrayOfObject));
    }

    @Override
    public DeviceInfo buildRecord(String deviceId, String deviceToken, String deviceName) {
        String[] result = session.requestArray(24, new Object[]{
                Integer.valueOf(168), Integer.valueOf(23),
                deviceId, deviceToken, deviceName});
        // An empty reply gives null instead of a record.
        if (result.length > 0) {
            return DeviceInfo.INSTANCE.readBase64(result[0], session.getVersion());
        }
        return null;
    }

    @Override
    public int queryCode(long paramLong, String apiKey) {
        return session.requestErrorCode(26, Integer.valueOf(168),
                Integer.valueOf(25), Long.valueOf(paramLong), apiKey);
    }

    @Override
    public DeviceInfo applyOffset(DeviceInfo param, int paramInt) {
        // The checked request passes false as its first argument; when decodeBytes yields null the
        // method returns null.
        byte[] arrayOfByte = decodeBytes(
                session.requestArrayChecked(false, 22, new Object[]{
                        Integer.valueOf(168), Integer.valueOf(21),
                        param.toBase64(session.getVersion()), Integer.valueOf(paramInt)}));
        if (arrayOfByte != null) {
            return DeviceInfo.INSTANCE.readObject(new ByteBuffer2(arrayOfByte), session.getVersion());
        }
        return null;
    }
}
