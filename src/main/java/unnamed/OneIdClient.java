/*
 * Requests a unionId by sending JSON to a URL and reading data.unionId from the JSON reply.
 * fetchUnionId serialises the request once with toString, then calls requestUnionId up to four
 * times. requestUnionId uses PUT mode when method is "PUT", and returns null on a failed call, an
 * empty reply or a missing unionId.
 */
package unnamed;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class OneIdClient {
    private static final String TAG = "OneIdNetworkHandler";

    /**
     * Stops at the first non-empty result or at an exception. After four empty results it returns
     * null with tryTimes at 4, having slept 500 ms after each of them, the last one included.
     */
    public static String fetchUnionId(String url, OneIdRequest msg, String method) {
        String rspData;
        String deviceInfo = msg.toString();
        RequestBody body2 = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), deviceInfo.getBytes());

        int tryTimes = 0;
        rspData = null;
        while (tryTimes < 4) {
            try {
                rspData = requestUnionId(url, deviceInfo, body2, method);
                if (TextUtils2.isNotEmpty(rspData)) {
                    break;
                }
                // fixed delay between attempts
                IoUtils.sleepQuietly(backoffDelay(0));
                tryTimes++;
            } catch (Exception ex) {
                AppLog.error(TAG, ex);
                break;
            }
        }
        AppLog.infoFormat(TAG, "get unionId tryTimes=%s unionId=%s", tryTimes, rspData);
        return rspData;
    }

    public static String requestUnionId(String url, String arg, RequestBody body, String method) {
        String ret = null;
        try {
            ret = HttpClient2.getInstance().postJsonWithMode(url, body, "PUT".equals(method));
        } catch (Exception ex) {
            AppLog.error(TAG, ex);
        }
        AppLog.debugFormat(TAG, "%s %s arg=%s ret=%s", method, url, arg, ret);
        if (TextUtils2.isNotEmpty(ret)) {
            try {
                JsonObject2 resp = JsonObject2.parse(ret);
                JsonObject2 data = resp.getObject("data");
                if (data != null) {
                    String unionId = data.getStringOrEmpty("unionId");
                    if (TextUtils2.isNotEmpty(unionId)) {
                        return unionId;
                    }
                }
            } catch (Exception ex) {
                AppLog.error(TAG, ex);
            }
        }
        return null;
    }

    /**
     * Returns 500 ms times 2 to the power tryTimes: 0 gives 500, 1 gives 1000 and 3 gives 4000.
     */
    public static long backoffDelay(int tryTimes) {
        return (long) Math.pow(2, tryTimes) * 500L;
    }
}
