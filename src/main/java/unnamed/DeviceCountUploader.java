/*
 * Reports the configured device counts and the client version to a remote HTTP service.
 * sendDevInfo builds two payloads from the PosConfig counts and the device user list. It posts the
 * plain counts first and posts the detailed payload only if that succeeds, returning 0 when both
 * succeed and 10020 otherwise. sendVersionInfo posts the version fields through the shared retry
 * template and turns any exception that escapes into 10020.
 */
package unnamed;

import com.px.exception.PxException;

import java.util.List;

public class DeviceCountUploader extends HttpAdaptClientWrapper implements ReportCallback {

    /**
     * Built once from a fixed back-off policy and a simple retry policy, and shared by every
     * sendVersionInfo call.
     */
    public static final RetryTemplate retryPolicy = new RetryTemplate(
            new FixedBackOffPolicy(1, 3000L),
            new SimpleRetryPolicy(3));

    public DeviceCountUploader(PxHttpClient httpClient) {
        super(httpClient);
    }

    @Override
    public int sendDevInfo(PosConfig config, long localVersion, List<DevUser> devUsers) {
        // The PC count sent is one less than the configured PC value.
        int pcCount = config.getPcPos() - 1;
        int phoneCount = config.getPhonePos();
        int foodCardCount = config.getFoodPos();
        JsonArray2 data = new JsonArray2();
        JsonArray2 newData = new JsonArray2();

        int deviceCount[] = new int[]{pcCount, phoneCount, foodCardCount};

        // Index 0, 1, 2 becomes local type 1, 2, 3 for PC, phone and food card; toDeviceType swaps
        // the server type, so phone goes out as 3 and food card as 2.
        for (int type = 0; type < deviceCount.length; type++) {
            int typeValue = type + 1;
            JsonObject2 item = new JsonObject2();
            item.putInt("deviceType", toDeviceType(typeValue));
            item.putInt("count", deviceCount[type]);
            data.add(item);
            item = new JsonObject2();
            item.putInt("deviceType", toDeviceType(typeValue));
            item.putInt("count", deviceCount[type]);
            JsonArray2 deviceInfo = new JsonArray2();
            if (devUsers != null) {
                for (DevUser devUser : devUsers) {
                    // Users are matched on the local type value, not on the swapped server type.
                    if (devUser == null || devUser.getType() != typeValue) continue;
                    JsonObject2 info = new JsonObject2();
                    info.putString("name", devUser.getDevName());
                    if (devUser.getMacs() != null && devUser.getMacs().length > 0) {
                        info.putString("info", devUser.getMacs()[0]);
                    }
                    deviceInfo.add(info);
                }
                // When a user list is given, the detailed count is replaced by the number of
                // matching users; with a null list it keeps the configured count and sends an
                // empty device list.
                item.putInt("count", deviceInfo.size());
            }
            item.putValue("deviceInfo", deviceInfo);
            newData.add(item);
        }
        JsonObject2 arg = new JsonObject2();
        arg.putValue("data", data);
        JsonObject2 ret = getClient().sendMessage("/irs-iface/pos/settings/deviceCount/posUpdate", arg);
        if (super.client.isSuccess(ret)) {
            // The same request object is reused, with its data entry replaced by the detailed
            // payload.
            arg.putValue("data", newData);
            JsonObject2 newRet = getClient().sendMessage("/irs-iface/pos/settings/deviceCount/v2/posDeviceUpdate", arg);
            AppLog.debugFormat("HttpServerInfoClientImpl", "newArg=%s,ret=%s", arg, newRet);
            if (super.client.isSuccess(newRet)) return 0;
        }
        return 10020;
    }

    // 本地终端类型与服务端设备类型互换（2 <-> 3）
    public final int toDeviceType(int type) {
        switch (type) {
            case 2:
                return 3;
            case 3:
                return 2;
            default:
                return type;
        }
    }

    @Override
    public int sendVersionInfo(final String localVersion, final String newVersion) {
        final JsonObject2 newArg = new JsonObject2();
        newArg.putString("source", "2.0");
        newArg.putString("clientVersion", newVersion);
        newArg.putString("serverVersion", localVersion);
        newArg.put("version", NumberTables.seed);
        final RetryTemplate policy = retryPolicy;
        try {
            return (Integer) policy.execute(new ResponseParser2<Object>() {
                @Override
                public Object parse(ErrorCounter status) {
                    JsonObject2 ret = send("/irs-iface/om/inf/hotelinfo/v1/updateClientVersion", newArg);
                    // The anonymous class reaches the outer object's inherited client through
                    // DeviceCountUploader.super. A failed response becomes a PxException carrying
                    // the last error code, so the template sees a failure.
                    boolean success = DeviceCountUploader.super.client.isSuccess(ret);
                    if (!success) {
                        throw new PxException(DeviceCountUploader.super.client.getLastErrorCode());
                    }
                    return 0;
                }
            });
        } catch (Exception e) {
            AppLog.error("HttpServerInfoClientImpl", e);
            return 10020;
        }
    }
}
