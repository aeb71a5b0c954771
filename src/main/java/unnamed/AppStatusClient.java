/*
 * Asks a remote app-status service about an app name, package and version code and turns the reply
 * into a VersionErrorInfo. The two shorter entry points call requestAppStatus, which builds the
 * query, fetches the body through HttpTool and hands the bytes to parseResponse. Error codes are 2
 * for an unparsable base URL, 1 for connect, unknown-host or illegal-argument failures, 4 when no
 * bytes arrive, and 3 for a body that is too short or not JSON.
 */
package unnamed;

import java.net.ConnectException;
import java.net.UnknownHostException;

import okhttp3.HttpUrl;

/**
 * 应用状态客户端
 */
public class AppStatusClient {
    /**
     * 检查应用状态
     */
    public static VersionErrorInfo checkAppStatus(String appName, String packageName, int versionCode) {
        // A null channel means no channel parameter is added.
        return checkAppStatusWithChannel(appName, packageName, versionCode, null);
    }

    /**
     * 检查应用状态（带渠道）
     */
    public static VersionErrorInfo checkAppStatusWithChannel(String appName, String packageName, int versionCode, String channel) {
        // The -1L user id is the value that leaves out the userid parameter.
        return requestAppStatus(appName, packageName, versionCode, channel, -1L);
    }

    /**
     * 请求应用状态
     */
    public static VersionErrorInfo requestAppStatus(String appName, String packageName, int versionCode, String channel, long userId) {
        String baseUrl = "http://api.mobile.meituan.com/appupdate/legacy/appstatus";
        HttpUrl bUrl = HttpUrl.parse(baseUrl);

        if (bUrl == null) {
            AppLog.error("EvaTool", "parse base url fail %s", baseUrl);
            return new VersionErrorInfo(2);
        } else {
            HttpUrl.Builder urlBuilder = bUrl.newBuilder();
            urlBuilder.addQueryParameter("type", appName);
            urlBuilder.addQueryParameter("name", packageName);
            urlBuilder.addQueryParameter("version", String.valueOf(versionCode));

            if (channel != null) {
                urlBuilder.addQueryParameter("channel", channel);
            }
            if (userId != -1L) {
                urlBuilder.addQueryParameter("userid", String.valueOf(userId));
            }
            byte[] data = null;

            try {
                data = HttpTool.fetchBytes(urlBuilder.build(), null, 6000, 10000);
            } catch (ConnectException | UnknownHostException | IllegalArgumentException e) {
                AppLog.debug("EvaTool", e);
                return new VersionErrorInfo(1);
            } catch (Exception e) {
                AppLog.debug("EvaTool", e);
            }

            return parseResponse(data);
        }
    }

    /**
     * 解析响应
     */
    public static VersionErrorInfo parseResponse(byte[] data) {
        if (data == null) {
            return new VersionErrorInfo(4);
        } else {
            String res = new String(data, TextUtils2.UTF8);
            AppLog.infoFormat("EvaTool", "response=%d %s", res.length(), res);

            // A body of two characters or fewer, such as "{}", skips JSON parsing and falls
            // through to code 3.
            if (res.length() > 2) {
                JsonObject2 respJson = JsonObject2.parse(res);
                if (respJson != null) {
                    // On success the result is read from the parsed JSON through the shared EMPTY
                    // instance.
                    return VersionErrorInfo.EMPTY.readObject(respJson);
                }
            }

            return new VersionErrorInfo(3);
        }
    }
}
