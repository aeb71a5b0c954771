/*
 * Validates, consumes and cancels group-buy coupons through a remote HTTP coupon API. Each public
 * operation builds a parameter map. callCouponApi adds the token, and sendRequest adds the
 * timestamp and charset, signs the fields with SHA-1 over key-sorted pairs, URL-encodes them, logs
 * them with the token masked and posts them. Responses are parsed into maps through sdkContext and
 * screened by checkError. Every result starts out failed with a preset message and is flipped to
 * success only when a data map comes back. sdkContext is set by send and used by nearly every
 * method, so send must run first.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 美团团购验证器
 */
public class MeituanGrouponChecker implements ProtocolCodec, Comparator<Object> {

    /**
     * Set by send; requests, logging and response parsing all go through it.
     */
    public DataStore3 sdkContext;
    /**
     * Shared by every call and locked in signParams; stays null if SHA-1 could not be obtained.
     */
    public final MessageDigest digest;

    public MeituanGrouponChecker() {

        MessageDigest temp = null;
        try {
            // On failure digest stays null, and signParams then throws inside its own try, so the
            // error is logged and no sign is added.
            temp = MessageDigest.getInstance("SHA-1");
        } catch (Throwable e) {
        }
        this.digest = temp;
    }

    @Override
    public void send(DataStore3 sdk) {

        this.sdkContext = sdk;
    }

    @Override
    public boolean isValid(int type) {

        // Only type 1 can be valid. Its config map must hold an appAuthToken longer than four
        // characters: a five-character token passes and a four-character one fails.
        if (type == 1) {
            Map<String, String> map = sdkContext.getMapByType(type);
            if (map != null) {
                String appAuthToken = map.get("appAuthToken");
                return appAuthToken != null && appAuthToken.length() > 4;
            }
        }
        return false;
    }

    @Override
    public int compare(Object o1, Object o2) {

        // Used only by signParams on entry arrays; any other element type fails the cast.
        Map.Entry<String, String> a = (Map.Entry<String, String>) o1;
        Map.Entry<String, String> b = (Map.Entry<String, String>) o2;
        // String.compareTo orders keys by UTF-16 code unit, so uppercase letters sort before
        // lowercase ones, for example Zeta before alpha.
        return a.getKey().compareTo(b.getKey());
    }

    public final void signParams(Map<String, String> params, String signKey) {

        Object[] entrys = params.entrySet().toArray();
        Arrays.sort(entrys, this);

        StringBuilder sb = new StringBuilder(512);
        sb.append(signKey);
        for (int i = 0; i < entrys.length; i++) {
            Map.Entry<String, String> entry = (Map.Entry<String, String>) entrys[i];
            String value = entry.getValue();
            // Example: signKey K with a=1, b=2 and c empty gives the string Ka1b2. c is left out
            // of the hash input but stays in params.
            if (value != null && !value.isEmpty()) {
                sb.append(entry.getKey()).append(entry.getValue());
            }
        }
        try {
            // sign=SHA-1(signKey+key1value1key2value2....) 参数按键名排序后拼接，值为null或空字符串的参数不参与计算
            byte[] data = sb.toString().getBytes("UTF-8");
            byte[] result;
            // The lock keeps reset and digest together, because a MessageDigest holds state
            // between calls.
            synchronized (digest) {
                digest.reset();
                result = digest.digest(data);
            }

            sb.setLength(0);
            // Each byte becomes two hex digits, so a 20-byte SHA-1 result yields 40 characters.
            // The & 0xFF keeps negative bytes from sign-extending, and byte 0x0A gives a, which is
            // padded to 0a.
            for (int i = 0; i < result.length; ++i) {
                final String hex = Integer.toHexString(result[i] & 0xFF);
                if (hex.length() < 2) {
                    sb.append('0');
                }
                sb.append(hex);
            }
            // sign is written back into params, so sendRequest's loop sends it along with the
            // other fields.
            params.put("sign", sb.toString().toLowerCase());
        } catch (Throwable e) {
            sdkContext.logError("MeituanGrouponChecker", e);
        }
    }

    public final byte[] sendRequest(String apiPath, Map<String, String> params, String signKey, boolean useMultiPart) throws UnsupportedEncodingException {

        // The context time is divided by 1000 and truncated, for example 12345678 becomes 12345.
        // This field and charset are added before signing, so sign covers both.
        params.put("timestamp", String.valueOf(sdkContext.getTimestamp() / 1000L));
        params.put("charset", "UTF-8");
        signParams(params, signKey);

        StringBuilder requestData = new StringBuilder();
        boolean first = true;
        // Fields are joined in HashMap iteration order. The signature was computed over sorted
        // keys, so this order does not change it.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (first) {
                first = false;
            } else {
                requestData.append('&');
            }
            // String.valueOf turns a null key or value into the text null before it is encoded.
            requestData.append(URLEncoder.encode(String.valueOf(entry.getKey()), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        // 日志中隐去appAuthToken
        String token = params.get("appAuthToken");
        String logData = requestData.toString();
        if (token != null && !token.isEmpty()) {
            // The token is matched in encoded form because the log string holds encoded values.
            logData = logData.replace(URLEncoder.encode(token, "UTF-8"), "***");
        }
        sdkContext.log("MeituanGrouponChecker", "\nurl=%s\ndata=%s\n", apiPath, logData);

        // callCouponApi always passes true, so the encoded fields go to putBytes as a byte body.
        if (useMultiPart) {
            byte[] postData = requestData.toString().getBytes("UTF-8");
            return sdkContext.putBytes(apiPath, postData);
        }
        // Otherwise apiPath is put in front of the query with no separator added, so apiPath must
        // already carry any separator the URL needs.
        requestData.insert(0, apiPath);
        return sdkContext.getBytes(requestData.toString());
    }

    public final String callCouponApi(String action, Map<String, String> params, Map<String, String> meituanConfig) throws UnsupportedEncodingException {

        // The token comes from the config map and joins the signed fields. signKey is never sent;
        // it only seeds the hash.
        params.put("appAuthToken", meituanConfig.get("appAuthToken"));
        byte[] response = sendRequest("https://api-open-cater.meituan.com/tuangou/coupon/" + action, params, meituanConfig.get("signKey"), true);
        // A null response gives null here.
        return response == null ? null : new String(response, "UTF-8");
    }

    public final String getString(Map<String, Object> map, String key) {

        Object value = map.get(key);
        // A missing key and a null value both become the empty string, which getInt and getDouble
        // then hand to the context's parsers.
        return value == null ? "" : value.toString();
    }

    public final int getInt(Map<String, Object> map, String key) {

        return sdkContext.getCount(getString(map, key));
    }

    public final double getDouble(Map<String, Object> map, String key) {

        return sdkContext.getAmountByKey(getString(map, key));
    }

    public final boolean checkError(Map<String, Object> response, ConsumeResult message) {

        // Returns true when the caller must stop: there is no parsed response, or an error entry
        // is present. The message is copied only when error is itself a map; otherwise the
        // caller's preset message stays.
        if (response == null) {
            return true;
        }
        Object error = response.get("error");
        if (error != null) {
            if (error instanceof Map) {
                Map<String, Object> map = (Map<String, Object>) error;
                message.setErrorMessage(getString(map, "message"));
            }
            return true;
        }
        return false;
    }

    @Override
    public GrouponCheckResult openChannel(int itemId, Map<String, String> meituanConfig, String couponCode) {

        GrouponCheckResult result = new GrouponCheckResult();
        // This message stays unless a data map arrives, and it is cleared only on success.
        result.setErrorMessage("美团云端响应错误");
        try {
            Map<String, String> params = new HashMap<>();
            params.put("couponCode", couponCode);
            String resp = callCouponApi("prepare", params, meituanConfig);
            sdkContext.log("MeituanGrouponChecker", "checkGroupon response=%s", resp);

            // The response is parsed twice: the map feeds the scalar fields and the JsonObject2
            // feeds DealInfo.
            JsonObject2 json = JsonObject2.parse(resp);
            Map<String, Object> response = sdkContext.getMap(resp);
            if (!checkError(response, result)) {
                Object data = response.get("data");
                if (data != null && data instanceof Map) {
                    Map<String, Object> map = (Map<String, Object>) data;
                    result.setSuccess(true);
                    result.setErrorMessage("");
                    result.setTime(getString(map, "couponEndTime"));
                    result.setNum(getInt(map, "count"));
                    result.setDesc(getString(map, "dealTitle"));
                    result.setPrice(getDouble(map, "dealPrice"));
                    result.setValue(getDouble(map, "dealValue"));

                    AppLog.debugFormat("MeituanGrouponChecker", "meituanJson = %s", json);
                    DealInfo dealInfo = new DealInfo();
                    // The deal info is attached only when DealInfo.read returns non-null; the
                    // other fields are already set either way.
                    if (dealInfo.read(json.getObject("data")) != null) {
                        result.setGrouponInfo(dealInfo);
                    }
                }
            }
        } catch (Throwable e) {
            sdkContext.logError("MeituanGrouponChecker", e);
            // Any Throwable, including a parse failure, turns into an unsuccessful result carrying
            // the exception message, so no exception reaches the caller.
            result.setSuccess(false);
            result.setErrorMessage("验券错误," + e.getMessage());
        }
        return result;
    }

    @Override
    public UseGrouponResult openStream(int flavor, Map<String, String> meituanConfig, String couponCode, int amount, String eOrderId, String eId, String eName) {

        UseGrouponResult result = new UseGrouponResult();
        result.setErrorMessage("美团云端响应错误");
        try {
            Map<String, String> params = new HashMap<>();
            params.put("couponCode", couponCode);
            // count is sent as the decimal text of amount.
            params.put("count", String.valueOf(amount));
            params.put("eOrderId", eOrderId);
            params.put("eId", eId);
            params.put("eName", eName);

            String resp = callCouponApi("consume", params, meituanConfig);
            sdkContext.log("MeituanGrouponChecker", "useGroupon response=%s", resp);
            Map<String, Object> response = sdkContext.getMap(resp);
            if (!checkError(response, result)) {
                Object data = response.get("data");
                if (data != null && data instanceof Map) {
                    Map<String, Object> map = (Map<String, Object>) data;
                    result.setSuccess(true);
                    result.setErrorMessage("");
                    data = map.get("couponCodes");
                    if (data != null && data instanceof List) {
                        List<Object> list = (List<Object>) data;
                        // A missing or empty list leaves couponCodes unset. Null elements become
                        // empty strings, so the array keeps the list's length.
                        if (!list.isEmpty()) {
                            String[] couponCodes = new String[list.size()];
                            for (int i = 0; i < couponCodes.length; i++) {
                                Object value = list.get(i);
                                couponCodes[i] = value == null ? "" : value.toString();
                            }
                            result.setCouponCodes(couponCodes);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            // Any Throwable becomes an unsuccessful result with the exception message.
            result.setSuccess(false);
            result.setErrorMessage("用券错误," + e.getMessage());
        }
        return result;
    }

    @Override
    public ConsumeResult openSession(int flavor, Map<String, String> meituanConfig, String couponCode, String eOrderId, String eId, String eName) {

        ConsumeResult result = new ConsumeResult();
        result.setErrorMessage("美团云端响应错误");
        try {
            Map<String, String> params = new HashMap<>();
            params.put("couponCode", couponCode);
            params.put("eOrderId", eOrderId);
            params.put("eId", eId);
            params.put("eName", eName);
            // type is fixed to 1 for every cancel request.
            params.put("type", "1");
            String resp = callCouponApi("cancel", params, meituanConfig);
            sdkContext.log("MeituanGrouponChecker", "cancelUseGroupon response=%s", resp);
            Map<String, Object> response = sdkContext.getMap(resp);
            if (!checkError(response, result)) {
                Object data = response.get("data");
                // A data map alone marks success; its contents are not read.
                if (data != null && data instanceof Map) {
                    result.setSuccess(true);
                    result.setErrorMessage("");
                }
            }
        } catch (Throwable e) {
            result.setSuccess(false);
            result.setErrorMessage("撤销错误," + e.getMessage());
        }
        return result;
    }

    @Override
    public int getStatus(int type) {

        // Returns 28 for every type.
        return 28;
    }

    @Override
    public boolean isSupported(int type) {

        // Reports support for any type.
        return true;
    }

    @Override
    public int readCount(int type) {

        // Returns 28 regardless of type, the same value as getStatus.
        return 28;
    }

}
