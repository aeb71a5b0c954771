/*
 * Posts JSON requests to a cloud service over OkHttp and turns the replies into JsonObject2
 * results, keeping one login session id shared by every instance. sendMessage calls doSendMessage
 * up to twice. doSendMessage adds the session id, running the login callback under sessionLock
 * when none is held, optionally gzips the body, posts it, unpacks a Base64-gzip reply and hands it
 * to parseLargeResponse. sendCrmRequest is a second path that goes through HttpTool.postString and
 * parseResponse. Both parsers store a result code in lastErrorCode and clear the shared session on
 * codes 2000 or 999, which is what makes the retry log in again. lastErrorCode and statusLine
 * belong to the instance and are overwritten on each call, so callers read them straight after the
 * request they care about.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.net.URLEncoder;
import java.util.HashMap;

import javax.net.ssl.SSLException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * getVersion and setVersion of Versioned read and write lastErrorCode, so anything using the
 * version calls sees the last request's result code.
 */
public class PxHttpClient implements Versioned {
    /**
     * Starts at -1 so the first automatic login is not throttled, because the current time minus
     * -1 is far outside the 30 second window in doSendMessage.
     */
    public static long lastLoginTime = -1;
    public static boolean debugEnabled;
    public static String appVersion;
    public static String posCode;
    /**
     * Static and volatile, so a login or clearSession on any instance is seen by every other
     * instance without a lock. Writes in this class happen while sessionLock is held.
     */
    public static volatile String globalSessionId;
    /**
     * Serializes automatic logins, session clearing and updates to lastLoginTime across all
     * instances and threads.
     */
    public static final Object sessionLock = new Object();
    /**
     * Replies from these paths are replaced by "skipLog" in the sendMessage log line instead of
     * being written out in full.
     */
    public static final String[] foodUrls = new String[]{"/irs-iface/om/inf/food/v1/getFood", "/irs-iface/om/inf/food/v1/getComboFood"};
    public SessionSettings loginCallback;
    /**
     * Holds "HTTP/1.1 " plus the HTTP code, or plus an internal code such as 10001 when the
     * request failed locally.
     */
    public String statusLine;
    public String loginError;
    public boolean sessionLoginDone = false;
    /**
     * 0 after a successful reply, the server's code after a failing one, or a local code: 10001
     * for connection failures, 10003 for other exceptions, 10004 for an empty or non-JSON body,
     * and 10092 for SSL failures.
     */
    public int lastErrorCode = 0;
    public String baseUrl;
    public int defaultTimeout;
    /**
     * doSendMessage builds the URL for these paths from CloudAccount.resolveServerUrl(baseUrl)
     * instead of from baseUrl directly.
     */
    public String[] rawUrls;
    public final OkHttpClient httpClient;

    public PxHttpClient(OkHttpClient client) {
        baseUrl = "";
        // Read timeout in milliseconds used by the short sendMessage overloads and by login.
        defaultTimeout = 20000;
        rawUrls = new String[]{"/irs-iface/om/inf/v1/login", "/irs-iface/om/inf/hotel/v1/updWaiterPwd", "/irs-iface/om/inf/v1/updPasswordBySid", "/irs-iface/om/inf/hotel/v1/getWaitersGroupMod", "/irs-iface/om/inf/hotel/v1/getWaitersByHotelId", "/irs-iface/om/inf/v1/check/employee", "/irs-iface/pos/sms/bind/getPhoneNumber", "/irs-iface/pos/sms/bind/sendAuthCode", "/irs-iface/pos/sms/bind/verifyAuthCode"};
        this.httpClient = client;
    }

    public OkHttpClient getHttpClient() {
        return this.httpClient;
    }

    /**
     * Returns the parsed reply, or null when the request failed or when both attempts ended with a
     * session error.
     */
    public JsonObject2 sendMessage(String subUrl, JsonObject2 param, boolean checkLogin, boolean compress, int readTimeOut) {
        JsonObject2 resultObj = null;

        // A second attempt happens only when lastErrorCode is 2000 or 999. The parser has already
        // cleared globalSessionId by then, so the second doSendMessage goes through the login
        // branch.
        for (int index = 0; index < 2; ++index) {
            resultObj = doSendMessage(subUrl, param, checkLogin, compress, readTimeOut);
            AppLog.infoFormat("PxHttpClient", "sendMessage ret=%s,state=%s,sessionId=%s", ArrayUtils3.indexOfObject(foodUrls, subUrl) >= 0 ? "skipLog" : resultObj, this.lastErrorCode, globalSessionId);
            if (this.lastErrorCode != 2000 && this.lastErrorCode != 999) {
                return resultObj;
            }
        }

        // Reached only after two session errors in a row, so the last reply is dropped and
        // lastErrorCode is left at 2000 or 999.
        return null;
    }

    public String getSessionId() {
        String mSessionId = globalSessionId;
        AppLog.infoFormat("PxHttpClient", "getSessionId globalSessionId=%s", mSessionId);
        return mSessionId;
    }

    public String getBaseUrl() {
        return this.baseUrl;
    }

    public JsonObject2 sendMessage(String subUrl) {
        return this.sendMessage(subUrl, new JsonObject2(), true, true, this.defaultTimeout);
    }

    /**
     * Also called with internal codes such as 10092, so statusLine does not always hold a real
     * HTTP status.
     */
    public final void setStatusCode(int code) {
        this.statusLine = "HTTP/1.1 " + code;
    }

    public JsonObject2 sendMessage(String subUrl, JsonObject2 param) {
        return this.sendMessage(subUrl, param, true, true, this.defaultTimeout);
    }

    /**
     * True only when the reply has a boolean "success" field set to true. A null reply gives
     * false.
     */
    public boolean isSuccess(JsonObject2 respObj) {
        boolean success = false;
        if (respObj != null) {
            JsonValue boolElement = respObj.getValue("success");
            if (boolElement != null && boolElement.asBoolean()) {
                success = true;
            }
        }

        return success;
    }

    public JsonObject2 sendMessage(String subUrl, JsonObject2 param, boolean checkLogin, boolean compress) {
        return this.sendMessage(subUrl, param, checkLogin, compress, this.defaultTimeout);
    }

    /**
     * A posCode of "0" counts as unset. Only sendCrmRequest's POST path calls this; doSendMessage
     * sends the same values as headers instead.
     */
    public final void addCommonParams(JsonObject2 param) {
        if (posCode != null && !posCode.isEmpty() && !posCode.equals("0")) {
            param.put("pos", posCode);
        }

        if (appVersion != null && !appVersion.isEmpty()) {
            param.put("version", appVersion);
        }

    }

    /**
     * Skips any bytes before the first '{' (byte 123) and parses the rest as UTF-8 JSON. For
     * example, with len 10 and '{' at index 3, the string covers bytes 3 to 9. The success code
     * here is the "code" field with value 200.
     */
    public final JsonObject2 parseResponse(String subUrl, byte[] data, int len) {
        int start = -1;

        for (int i = 0; i < len; ++i) {
            if (data[i] == 123) {
                start = i;
                break;
            }
        }

        if (start >= 0) {
            String str = new String(data, start, len - start, TextUtils2.UTF8);
            if (debugEnabled) {
                AppLog.debugFormat("PxHttpClient", "jsonData='%s'", new Object[]{str});
            }

            try {
                JsonObject2 jsObj = JsonObject2.parse(str);
                JsonValue codeObj = jsObj.getValue("code");
                // An empty object with no code is treated like a body with no JSON, giving 10004.
                if (codeObj == null && jsObj.isEmpty()) {
                    this.lastErrorCode = 10004;
                    return null;
                }

                // A missing code counts as 0, so a non-empty object without "code" is stored as
                // success. A code of 200 is also turned into 0 below, so 0 is the one success
                // value callers check.
                int resultCode = codeObj == null ? 0 : codeObj.asInt();
                // Clearing the shared session makes the next request on any instance log in again.
                if (resultCode == 2000 || resultCode == 999) {
                    this.clearSession();
                }

                if (resultCode != 200) {
                    AppLog.error("PxHttpClient", " %s cloudErr= %s", subUrl, jsObj);
                } else {
                    AppLog.debugFormat("PxHttpClient", " %s cloudRespond= %s", subUrl, jsObj);
                    resultCode = 0;
                }

                this.lastErrorCode = resultCode;
                return jsObj;
            } catch (Throwable error) {
                AppLog.error("PxHttpClient", "%s parse json fail js =\n'%s'", subUrl, str);
                return null;
            }
        } else {
            this.lastErrorCode = 10004;
            return null;
        }
    }

    /**
     * Produces "sessionId=<id>&k1=v1&…" for the CRM GET path. The session id is not URL-encoded,
     * and a null id is appended as the text "null".
     */
    public final String buildArgString(JsonObject2 param, String mSessionId) {
        StringBuilder sb = new StringBuilder("sessionId");
        sb.append('=');
        sb.append(mSessionId);
        if (!param.isEmpty()) {
            for (String key : param.keys()) {
                // For value types 2 to 5, the rendered value has its double quotes removed before
                // encoding. For example, a value that renders as "\"a b\"" becomes a+b. Values of
                // other types are encoded as rendered, quotes included.
                if (param.getValue(key).getType() >= 2 && param.getValue(key).getType() <= 5) {
                    sb.append('&');
                    sb.append(encodeQuery(key.replaceAll("\"", "")));
                    sb.append('=');
                    sb.append(encodeQuery(String.valueOf(param.getValue(key)).replaceAll("\"", "")));
                } else {
                    sb.append('&');
                    sb.append(encodeQuery(key.replaceAll("\"", "")));
                    sb.append('=');
                    sb.append(encodeQuery(String.valueOf(param.getValue(key))));
                }
            }
        }

        return sb.toString();
    }

    /**
     * Form-style encoding, so a space becomes '+' and '&' becomes %26. If the charset cannot be
     * used, the input comes back unencoded.
     */
    private static String encodeQuery(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    /**
     * Uses the same two-attempt rule as sendMessage, but each attempt goes through sendCrmRequest.
     */
    public JsonObject2 sendCrmMessage(String subUrl, JsonObject2 param, boolean isGet, int readTimeOut) {
        JsonObject2 resultObj = null;

        for (int index = 0; index < 2; ++index) {
            resultObj = this.sendCrmRequest(subUrl, param, isGet, readTimeOut);
            AppLog.infoFormat("PxHttpClient", "doCrmSendMessage ret=%s,state=%s,sessionId=%s", resultObj, this.lastErrorCode, globalSessionId);
            if (this.lastErrorCode != 2000 && this.lastErrorCode != 999) {
                return resultObj;
            }
        }

        return null;
    }

    /**
     * Copies only the login flag and base URL. The session id is static, so the target instance
     * already shares it.
     */
    public void copyStateTo(PxHttpClient dst) {
        dst.sessionLoginDone = this.sessionLoginDone;
        dst.baseUrl = this.baseUrl;
    }

    @Override
    public void setVersion(int version) {
        this.lastErrorCode = version;
    }

    @Override
    public int getVersion() {
        return this.lastErrorCode;
    }

    public final JsonObject2 sendCrmRequest(String subUrl, JsonObject2 param, boolean isGet, int readTimeOut) {
        StringBuilder sb;
        String curSessionId;

        String targetUrl = subUrl;
        String args = null;
        JsonObject2 resultObj = null;

        String hqServer_url;
        if (param.getString("hqServer") != null && param.getString("hqServer").length() > 0) {
            hqServer_url = param.getString("hqServer");
            param.remove("hqServer");
        } else {
            hqServer_url = null;
        }

        curSessionId = this.getSessionId();
        AppLog.infoFormat("PxHttpClient", "crmSendMessage curSessionId=%s", curSessionId);
        // Unlike doSendMessage, this path does not apply the 30 second login throttle. It ignores
        // the callback's result and simply re-reads the session id, which may still be null.
        if (curSessionId == null) {
            synchronized (sessionLock) {
                if (this.loginCallback != null) {
                    this.loginCallback.isLoggedIn();
                    curSessionId = this.getSessionId();
                    AppLog.infoFormat("PxHttpClient", "crmSendMessage doLogin curSessionId=%s", curSessionId);
                }
            }
        }

        // For GET, the parameters go into the query string and args stays null, so postString
        // receives a null body. For POST, the session id and common params are added to param,
        // which changes the caller's object.
        if (isGet) {
            sb = new StringBuilder();
            sb.append(targetUrl);
            sb.append("?");
            sb.append(this.buildArgString(param, curSessionId));
            targetUrl = sb.toString();
        } else {
            if (curSessionId != null) {
                param.put("sessionId", curSessionId);
            }

            this.addCommonParams(param);
            args = param.toString();
        }

        if (debugEnabled) {
            AppLog.infoFormat("PxHttpClient", "%x url=%s arg=%s", this.hashCode(), targetUrl, args);
        }

        int respLen = 0;
        long startTime = Clock.now();

        byte[] data;
        try {
            String fullUrl;
            if (TextUtils2.isNullOrEmpty(hqServer_url)) {
                fullUrl = this.baseUrl + targetUrl;
            } else {
                fullUrl = "http://" + hqServer_url + targetUrl;
            }

            HashMap headMap = new HashMap();
            // The session is sent both as a Cookie header and as a parameter. A null id gives
            // "IRSSID=null".
            headMap.put("Cookie", "IRSSID=" + curSessionId);
            AppLog.infoFormat("PxHttpClient", "crmSendMessage.request  fullUrl=%s,argStr=%s,readTimeout=%s,headers=%s", fullUrl, args, readTimeOut, headMap);
            data = HttpTool.postString(fullUrl, args, readTimeOut, headMap);
            if (data != null) {
                respLen = data.length;
            }

            if (data != null && respLen > 0) {
                String js = new String(data, 0, respLen, TextUtils2.UTF8);
                AppLog.infoFormat("PxHttpClient", "crmSendMessage.response  base64=%s", js);
                if (debugEnabled) {
                    AppLog.debugFormat("PxHttpClient", "base64=%s", new Object[]{js});
                }

                // "H4sI" is the Base64 form of a gzip header
                if (js.startsWith("H4sI")) {
                    // The text is Base64-decoded and then gunzipped, and respLen is reset because
                    // the unpacked length differs from the received one.
                    data = Base642.decodeToBytes(js);
                    data = Gzip.gunzipBytes(data);
                    respLen = data.length;
                }

                // For GET requests, targetUrl includes the query string, so it also appears in
                // parse error logs.
                resultObj = this.parseResponse(targetUrl, data, respLen);
            } else {
                // A null or zero-length reply is reported as 10004 without parsing.
                this.lastErrorCode = 10004;
            }
        } catch (Throwable error) {
            // Any failure, including one inside parsing or gunzipping, becomes 10003 and fires the
            // onRequestError hook. resultObj stays null.
            this.lastErrorCode = 10003;
            this.onRequestError();
            AppLog.error("PxHttpClient", error);
        } finally {
            // Runs on every path, so failed requests are also timed.
            this.recordElapsed(targetUrl, startTime);
        }

        return resultObj;
    }

    public int getLastErrorCode() {
        return this.lastErrorCode;
    }

    public void setSessionLoginDone(boolean done) {
        this.sessionLoginDone = done;
    }

    public String getStatusLine() {
        return this.statusLine;
    }

    /**
     * Returns a one-element array holding the session id, or null on failure. If a session already
     * exists, it is returned without contacting the server.
     */
    public String[] login(String userId, String pwd) {
        String mSessionId = this.getSessionId();
        if (mSessionId != null) {
            return new String[]{mSessionId};
        } else {
            JsonObject2 param = new JsonObject2();
            param.put("userName", userId);
            param.put("password", pwd);
            // checkLogin is false so that a failed login cannot start the login callback again
            // from inside doSendMessage.
            JsonObject2 resultObj = this.sendMessage("/irs-iface/om/inf/v1/login", param, false, true, this.defaultTimeout);
            // Cleared after the request so that a message from an earlier login cannot carry over.
            this.loginError = null;
            if (this.isSuccess(resultObj)) {
                JsonObject2 dataObj = this.getDataObject(resultObj);
                if (dataObj != null) {
                    String sessionId = dataObj.getString("sessionId");
                    AppLog.infoFormat("PxHttpClient", "login mSessionId=%s", sessionId);
                    // A successful reply with no "data" object or no sessionId falls through to
                    // the error handling below and returns null, without updating lastLoginTime.
                    if (sessionId != null) {
                        synchronized (sessionLock) {
                            this.setGlobalSessionId(sessionId);
                            AppLog.infoFormat("PxHttpClient", "login mSessionId=%s,sessionId=%s", sessionId, globalSessionId);
                            return new String[]{sessionId};
                        }
                    }
                }
            } else {
                // Recording the failed attempt makes doSendMessage skip automatic logins for the
                // next 30 seconds.
                setLastLoginTime(System.currentTimeMillis());
            }

            if (resultObj != null) {
                String errorMsg = resultObj.getString("errorMsg");
                if (StringUtils.isNotEmpty(errorMsg)) {
                    this.loginError = errorMsg;
                }
            }

            // 10092 comes from an SSL failure in doSendMessage or from the server itself. The
            // fixed Chinese message replaces any server text and tells the user that the device
            // clock does not match Beijing time.
            if (this.lastErrorCode == 10092) {
                this.loginError = "硬件设备时间与北京时间不一致，无法登录，请调正时间";
            }

            return null;
        }
    }

    /**
     * Always posts a login, even when a session already exists. Returns 10092 for that case, -1
     * when there was no parsed reply, and otherwise the reply's "errorCode" field, on success as
     * well.
     */
    public int loginCloud(String userId, String pwd) {
        JsonObject2 param = new JsonObject2();
        param.put("userName", userId);
        param.put("password", pwd);
        JsonObject2 resultObj = this.sendMessage("/irs-iface/om/inf/v1/login", param, false, true, this.defaultTimeout);
        if (this.isSuccess(resultObj)) {
            JsonObject2 dataObj = this.getDataObject(resultObj);
            if (dataObj != null) {
                String sessionId = dataObj.getString("sessionId");
                AppLog.infoFormat("PxHttpClient", "loginCloud mSessionId=%s", sessionId);
                if (sessionId != null) {
                    synchronized (sessionLock) {
                        this.setGlobalSessionId(sessionId);
                        AppLog.infoFormat("PxHttpClient", "loginCloud mSessionId=%s,sessionId=%s", sessionId, globalSessionId);
                    }
                }
            }
        } else {
            // A failed login starts the same 30 second throttle as in login.
            setLastLoginTime(System.currentTimeMillis());
        }

        if (this.lastErrorCode == 10092) {
            return 10092;
        } else {
            return resultObj == null ? -1 : resultObj.getInt("errorCode");
        }
    }

    /**
     * True only when the "code" field reads as 200. This is the success rule of parseResponse, not
     * of parseLargeResponse.
     */
    public boolean isCodeOk(JsonObject2 respObj) {
        boolean success = false;
        if (respObj != null) {
            JsonValue codeObj = respObj.getValue("code");
            if (codeObj != null && codeObj.asInt() == 200) {
                success = true;
            }
        }

        return success;
    }

    public String getLoginError() {
        return this.loginError;
    }

    /**
     * A null argument is ignored, so a callback that is already set cannot be removed this way.
     */
    public void setLoginCallback(SessionSettings loginCallback) {
        if (loginCallback != null) {
            this.loginCallback = loginCallback;
        }

    }

    public boolean isCodeSuccess(JsonObject2 respObj) {
        if (respObj != null) {
            JsonValue codeObj = respObj.getValue("code");
            if (codeObj != null && codeObj.asInt() == 200) {
                return true;
            }
        }

        return false;
    }

    /**
     * A null reply gives null. An error while reading "data" is logged and also gives null.
     */
    public JsonObject2 getDataObject(JsonObject2 respObj) {
        JsonObject2 dataObj = null;
        if (respObj != null) {
            try {
                dataObj = respObj.getObject("data");
            } catch (Throwable error) {
                AppLog.error("PxHttpClient", error);
                return null;
            }
        }

        return dataObj;
    }

    /**
     * A null respObj throws a NullPointerException on the call, which is caught here, so the
     * result is null as well.
     */
    public JsonArray2 getDataArray(JsonObject2 respObj) {
        try {
            return respObj.getArray("data");
        } catch (Throwable error) {
            AppLog.error("PxHttpClient", error);
            return null;
        }
    }

    /**
     * Parser for doSendMessage replies. It starts at the first '{' like parseResponse, but reads
     * the code from "errorCode", where 0 means success.
     */
    public final JsonObject2 parseLargeResponse(String subUrl, byte[] data, int len) {
        int start = -1;

        for (int i = 0; i < len; ++i) {
            if (data[i] == 123) {
                start = i;
                break;
            }
        }

        if (start >= 0) {
            JsonObject2 jsObj = null;

            try {
                // Very large bodies are parsed as a stream instead of one string
                if (len > 209715200) {
                    // 209715200 bytes is 200 × 1024 × 1024, so bodies over 200 MiB are read
                    // through a reader on the byte array instead of being copied into one String
                    // first.
                    InputStreamReader input = new InputStreamReader(new ByteArrayInputStream(data, start, len - start), TextUtils2.UTF8);
                    StreamJsonParser iter = new StreamJsonParser(new BufferedReader(input));
                    jsObj = iter.readObject();
                } else {
                    String js = new String(data, start, len - start, TextUtils2.UTF8);
                    jsObj = JsonObject2.parse(js);
                }

                JsonValue codeObj = jsObj.getValue("errorCode");
                if (codeObj == null && jsObj.isEmpty()) {
                    this.lastErrorCode = 10004;
                    return null;
                }

                // A missing errorCode counts as 0, which is success.
                int resultCode = codeObj == null ? 0 : codeObj.asInt();
                if (resultCode == 2000 || resultCode == 999) {
                    // Triggers the login-and-retry path in sendMessage.
                    this.clearSession();
                }

                if (resultCode != 0) {
                    AppLog.error("PxHttpClient", "%s cloudErr= %s ", subUrl, jsObj);
                }

                this.lastErrorCode = resultCode;
            } catch (Throwable error) {
                // On a parse failure, null is returned and lastErrorCode keeps its earlier value.
                AppLog.error("PxHttpClient", subUrl + " parse json fail", error);
                jsObj = null;
            }

            return jsObj;
        } else {
            this.lastErrorCode = 10004;
            return null;
        }
    }

    /**
     * Affects every instance because globalSessionId is static. The next doSendMessage with
     * checkLogin set will try to log in, subject to the throttle.
     */
    public void clearSession() {
        synchronized (sessionLock) {
            AppLog.infoFormat("PxHttpClient", "cleanSession sessionId=%s", globalSessionId);
            globalSessionId = null;
        }
    }

    /**
     * Static field written under the shared lock so that the throttle check in doSendMessage reads
     * a consistent value.
     */
    public final void setLastLoginTime(long t) {
        synchronized (sessionLock) {
            lastLoginTime = t;
        }
    }

    /**
     * Returns null at once, without changing lastErrorCode, when no base URL has been set through
     * setBaseUrl.
     */
    public final JsonObject2 doSendMessage(String subUrl, JsonObject2 param, boolean checkLogin, boolean compress, int readTimeOut) {
        if (TextUtils2.isNullOrEmpty(this.baseUrl)) {
            AppLog.error("PxHttpClient", new Exception("urlBase==null"));
            return null;
        } else {
            String argStr = null;
            String curSessionId = this.getSessionId();
            AppLog.infoFormat("PxHttpClient", "doSendMessage curSessionId=%s,checkLogin=%s", curSessionId, checkLogin);
            String mSessionId;
            // A non-null param always receives the current session id. The login attempt below
            // happens only on this branch.
            if (param != null) {
                if (curSessionId != null) {
                    param.put("sessionId", curSessionId);
                } else {
                    synchronized (sessionLock) {
                        if (curSessionId == null) {
                            // Re-reading under the lock lets a thread that waited while another
                            // thread logged in pick up the new id instead of logging in a second
                            // time.
                            curSessionId = this.getSessionId();
                            if (curSessionId == null && checkLogin && this.loginCallback != null) {
                                long curTime = System.currentTimeMillis();
                                // Skip the login if the last attempt was within 30 seconds
                                if (curTime - lastLoginTime <= 30000L && curTime - lastLoginTime >= -30000L) {
                                    return null;
                                }

                                // The window is checked in both directions, so a clock moved back
                                // by up to 30 seconds also throttles. For example, lastLoginTime
                                // 100000 and curTime 125000 give 25000, which returns null with
                                // lastErrorCode unchanged. Because lastLoginTime is set before the
                                // callback runs, a concurrent or repeated attempt within 30
                                // seconds is also skipped.
                                setLastLoginTime(curTime);
                                // checkLogin is reused to hold the callback's result. A false
                                // result returns null without a request.
                                checkLogin = this.loginCallback.isLoggedIn();
                                AppLog.infoFormat("PxHttpClient", "doSendMessage loginOk=%s", checkLogin);
                                if (!checkLogin) {
                                    return null;
                                }

                                curSessionId = this.getSessionId();
                                AppLog.infoFormat("PxHttpClient", "doSendMessage doLogin curSessionId=%s", curSessionId);
                            }

                            if (curSessionId != null) {
                                param.put("sessionId", curSessionId);
                            }
                        }
                    }
                }

                argStr = param.toString();
            } else {
                JsonObject2 obj = new JsonObject2();
                if (curSessionId != null) {
                    obj.put("sessionId", curSessionId);
                }

                argStr = obj.toString();
            }

            if (ArrayUtils3.indexOfObject(this.rawUrls, subUrl) == -1) {
                // Despite its name, mSessionId holds the full request URL from here on.
                mSessionId = new StringBuilder().append(this.baseUrl).append(subUrl).toString();
            } else {
                mSessionId = new StringBuilder().append(CloudAccount.resolveServerUrl(this.baseUrl)).append(subUrl).toString();
            }

            if (debugEnabled) {
                AppLog.infoFormat("PxHttpClient", "%x url=%s arg=%s", this.hashCode(), mSessionId, argStr);
            }

            long startTime = Clock.now();

            try {
                // The body of the login path is not logged because it carries the password.
                AppLog.infoFormat("PxHttpClient", "doSendMessage.request  fullUrl=%s,argStr=%s", mSessionId, "/irs-iface/om/inf/v1/login".equals(subUrl) ? "skipLog" : argStr);
                Request.Builder reqBuilder = new Request.Builder();
                reqBuilder.url(mSessionId);
                byte[] sourceData = argStr.getBytes(TextUtils2.UTF8);
                AppLog.verboseFormat("PxHttpClient", "Orginal data for request: %s of url: %s", Base642.encodeBytes(sourceData), subUrl);
                RequestBody body;
                // When compress is set, the body is gzipped while the content type stays JSON. The
                // Data-Length header carries the uncompressed length, for example 120 source bytes
                // compressed to 90 give a 90-byte body with Data-Length 120.
                if (compress) {
                    byte[] compressData;
                    ByteBuffer2 buffer = Gzip.gzipCompressInto(ByteBuffer2.newBuffer(), sourceData);

                    try {
                        compressData = buffer.toByteArray();
                        AppLog.verboseFormat("PxHttpClient", "Compressed data for request: %s of url %s", Base642.encodeBytes(compressData), subUrl);
                    } catch (Throwable error) {
                        // Closes the buffer before rethrowing, and keeps any close failure as a
                        // suppressed exception on the original error.
                        try {
                            if (buffer != null) {
                                buffer.close();
                            }
                        } catch (Throwable closeError) {
                            error.addSuppressed(closeError);
                        }

                        throw error;
                    }

                    if (buffer != null) {
                        buffer.close();
                    }

                    body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), compressData);
                    reqBuilder.header("Data-Length", String.valueOf(sourceData.length));
                    AppLog.verboseFormat("PxHttpClient", "Data length of source and compressed: %s,%s of url %s", sourceData == null ? 0 : sourceData.length, compressData == null ? 0 : compressData.length, subUrl);
                } else {
                    body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), sourceData);
                }

                this.addCommonHeaders(reqBuilder);
                // The tag is stored under Timeout.class, so code that handles the call can look up
                // the 10000 value and the caller's read timeout for this request.
                reqBuilder.tag(Timeout.class, new Timeout(10000, readTimeOut));
                reqBuilder.post(body);
                Request request = reqBuilder.build();
                Response response = this.httpClient.newCall(request).execute();
                long endTime = Clock.now();
                // 500 is reported when there is no response object.
                int code = 500;
                int respTime = (int) (endTime - startTime);
                if (response != null) {
                    code = response.code();
                    this.setStatusCode(code);
                    ResponseBody respBody = response.body();
                    if (respBody != null) {
                        byte[] respData = respBody.bytes();
                        int respDataLen = respData.length;
                        ReportHub.reportValues(mSessionId, respData.length, respDataLen, respTime, code);
                        // "H4sI" is the Base64 form of a gzip header
                        if (respData.length > 4 && respData[0] == 72 && respData[1] == 52 && respData[2] == 115 && respData[3] == 73) {
                            ByteBuffer2 buffer2 = Gzip.gunzipToBuffer(Base642.decodeBytes(respData, 0, respData.length));
                            if (buffer2 != null) {
                                JsonObject2 result;
                                try {
                                    // The buffer is closed whether parsing returns or throws, and
                                    // the parsed object is returned.
                                    result = this.parseLargeResponse(subUrl, buffer2.data(), buffer2.size());
                                } catch (Throwable error) {
                                    try {
                                        if (buffer2 != null) {
                                            buffer2.close();
                                        }
                                    } catch (Throwable closeError) {
                                        error.addSuppressed(closeError);
                                    }

                                    throw error;
                                }

                                buffer2.close();
                                return result;
                            }
                        }

                        return this.parseLargeResponse(subUrl, respData, respData.length);
                    }
                }

                // Reached only when there was no response or no body. The request size is reported
                // as the length, and the method then returns null.
                ReportHub.reportValues(mSessionId, sourceData.length, 0, respTime, code);
            } catch (ConnectException | UnknownHostException | IllegalArgumentException | SocketTimeoutException error) {
                this.lastErrorCode = 10001;
                this.setStatusCode(this.lastErrorCode);
                AppLog.error("PxHttpClient", error);
            } catch (SocketException error) {
                this.lastErrorCode = 10001;
                AppLog.error("PxHttpClient", error);
            } catch (SSLException error) {
                this.lastErrorCode = 10092;
                this.setStatusCode(this.lastErrorCode);
                AppLog.error("PxHttpClient", error);
            } catch (Exception error) {
                this.lastErrorCode = 10003;
                this.setStatusCode(this.lastErrorCode);
                AppLog.error("PxHttpClient", "request fail url = %s", mSessionId);
                AppLog.error("PxHttpClient", error);
            } finally {
                // Times every attempt, including failed ones and parser failures.
                this.recordElapsed(subUrl, startTime);
            }

            return null;
        }
    }

    /**
     * Header form of addCommonParams, with the same rule that a posCode of "0" is left out.
     */
    public final void addCommonHeaders(Request.Builder reqBuilder) {
        if (posCode != null && !posCode.isEmpty() && !posCode.equals("0")) {
            reqBuilder.header("pos", posCode);
        }

        if (appVersion != null && !appVersion.isEmpty()) {
            reqBuilder.header("version", appVersion);
        }

    }

    /**
     * Does nothing when no stats listener is set on HttpTool.
     */
    public final void recordElapsed(String url, long beginTime) {
        InvokeWatcher watcher = HttpTool.statsListener;
        if (watcher != null) {
            watcher.record(url, Clock.now() - beginTime);
        }
    }

    public void setBaseUrl(String host, int port) {
        StringBuilder sb = new StringBuilder();
        sb.append(port == 443 ? "https://" : "http://");
        sb.append(host);
        if (port != 80 && port != 443) {
            sb.append(":");
            sb.append(port);
        }
        this.baseUrl = sb.toString();
    }

    /**
     * Sends raw bytes with no session id, gzip or JSON parsing, and returns the body bytes. With
     * null data no body is set, so OkHttp sends the request as a GET.
     */
    public byte[] doPost(String subUrl, byte[] data, boolean isFormData, int readTimeout) {
        long startTime = Clock.now();

        byte[] resultData;
        try {
            String fullUrl = this.baseUrl + subUrl;
            if (debugEnabled) {
                AppLog.infoFormat("PxHttpClient", "%x doPost url=%s arg=%s", this.hashCode(), fullUrl, data == null ? null : new String(data));
            }

            Request.Builder reqBuilder = new Request.Builder();
            reqBuilder.url(fullUrl);
            if (data != null) {
                RequestBody body = RequestBody.create(MediaType.parse(isFormData ? "application/x-www-form-urlencoded;charset=utf-8" : "application/json; charset=utf-8"), data);
                reqBuilder.post(body);
            }

            reqBuilder.tag(Timeout.class, new Timeout(10000, readTimeout));
            Request request = reqBuilder.build();
            Response resp = this.httpClient.newCall(request).execute();
            if (resp != null) {
                // Any response resets the code to 0, including non-2xx ones. Callers must check
                // statusLine to tell them apart.
                this.lastErrorCode = 0;
                this.setStatusCode(resp.code());
                ResponseBody respObj = resp.body();
                if (respObj != null) {
                    resultData = respObj.bytes();
                    return resultData;
                }

                return null;
            }
        } catch (ConnectException | UnknownHostException | IllegalArgumentException error) {
            this.lastErrorCode = 10001;
            this.setStatusCode(this.lastErrorCode);
            AppLog.error("PxHttpClient", error);
            return null;
        } catch (Throwable error) {
            this.lastErrorCode = 10003;
            this.setStatusCode(this.lastErrorCode);
            AppLog.error("PxHttpClient", error);
            return null;
        } finally {
            this.recordElapsed(subUrl, startTime);
        }

        // Reached only when execute returns no response object.
        return null;
    }

    /**
     * Takes no lock itself. The callers in this class hold sessionLock when they call it.
     */
    public final void setGlobalSessionId(String sessionId) {
        globalSessionId = sessionId;
    }

    @Override
    public int getMode() {
        return 0;
    }

    /**
     * Called by sendCrmRequest after a failed request. Empty here, so a subclass can override it
     * to react.
     */
    public void onRequestError() {
    }

    public void onStatusUpdate(int statusCode) {
    }
}
