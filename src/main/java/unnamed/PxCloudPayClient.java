package unnamed;

import com.chen.http.HttpTool;
import com.chen.json.JsonObject;

/**
 * Client for the cloud pay gateway under the base URL that the pay server setting gives. Each call
 * builds a JSON request, signs it, posts it and reads the reply into a result object; failures end
 * as a message on that result and are never thrown.
 */
public class PxCloudPayClient {
    public static final String GET_PAY_URL = "/pay-gateway/api/unifiedorder";
    public static final String QUICK_PAY_URL = "/pay-gateway/api/cardpay";
    public static final String QUERY_PAY_RESULT_URL = "/pay-gateway/api/orderquery";
    public static final String REFUND_URL = "/pay-gateway/api/refund";
    public static final String QUERY_REFUND_URL = "/pay-gateway/api/refundquery";

    public static volatile String baseUrl = "https://" + HttpTool.pay_url;

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    /**
     * Signs the request and posts it; returns the parsed reply, or null when the cloud gave none.
     */
    public final JsonObject2 post(String path, JsonObject2 arg, int readTimeout) throws Exception {
        JsonObject jarg = JsonObject.parse(arg.toString());
        HttpTool.sign(jarg);
        AppLog.debugFormat("PxCloudPayClient", "%s arg=%s", path, jarg);
        byte[] data = HttpTool.doPost(baseUrl + path, jarg.toString().getBytes("UTF-8"), readTimeout);
        if (data == null) {
            return null;
        }
        JsonObject2 ret = JsonObject2.parse(new String(data, "UTF-8"));
        AppLog.debugFormat("PxCloudPayClient", "%s ret=%s", path, ret);
        return ret;
    }

    public final KickbackPayResult postKickback(String path, JsonObject2 arg) {
        KickbackPayResult ret = new KickbackPayResult();
        try {
            JsonObject2 json = post(path, arg, 110000);
            if (json != null) {
                ret.read(json);
            } else {
                // No reply: the outcome is unknown, which enabled tells the caller.
                ret.setMsg("网络故障，请以顾客手机支付结果为准");
                ret.setEnabled(true);
            }
        } catch (Throwable e) {
            ret.setMsg("服务器错误");
            ret.setEnabled(true);
            AppLog.error("PxCloudPayClient", e);
        }
        return ret;
    }

    /**
     * Asks the gateway for a QR code pay URL. Pay type 6 is WeChat, whose code_url sits under
     * data; every other type goes through Alipay, with code_url at the top level. Only code 1000
     * counts as success; only then is the QR code out, so the caller keeps a pending pay record
     * (retryable).
     */
    public ApiResult3 getPayUrl(long hotelId, int payType, String outTradeNo, long openTime, int totalFee,
                                String subject, String devId, int source) {
        ApiResult3 ret = new ApiResult3();
        try {
            boolean weixin = payType == 6;
            JsonObject2 arg = new JsonObject2();
            arg.putLong("hotel_id", hotelId);
            arg.putString("type", weixin ? "WEIXIN" : "ALIPAY");
            arg.putString("src", "APP");
            arg.putString("out_trade_no", outTradeNo);
            arg.putLong("opentime", openTime);
            arg.putString("trade_type", "NATIVE");
            arg.putInt("total_fee", totalFee);
            arg.putInt("total_amount", totalFee);
            arg.putInt("source", source);
            JsonObject2 attach = new JsonObject2();
            attach.putInt("payType", payType);
            attach.putString("devId", devId);
            attach.putInt("source", source);
            arg.putString("attach", attach.toString());
            arg.putString(weixin ? "body" : "subject", subject);
            JsonObject2 json = post(GET_PAY_URL, arg, 30000);
            if (json == null) {
                ret.setMsg("云端响应错误");
                return ret;
            }
            ret.setCloudRet(json.toString());
            ret.setSuccess(json.getInt("code") == 1000);
            ret.setMsg(json.getString("msg"));
            ret.setRetryable(ret.isSuccess());
            if (ret.isSuccess()) {
                JsonObject2 data = weixin ? json.getObject("data") : json;
                if (data != null) {
                    ret.setUrl(data.getString("code_url"));
                }
            }
        } catch (Throwable e) {
            ret.setMsg("服务器错误");
            AppLog.error("PxCloudPayClient", e);
        }
        return ret;
    }

    public KickbackPayResult quickPay(PosPayRequest request) {
        JsonObject2 arg = new JsonObject2();
        request.write(arg);
        return postKickback(QUICK_PAY_URL, arg);
    }

    public KickbackPayResult refund(long hotelId, String outTradeNo, String outRefundNo) {
        JsonObject2 arg = new JsonObject2();
        arg.putLong("hotel_id", hotelId);
        arg.putString("out_trade_no", outTradeNo);
        arg.putString("out_refund_no", outRefundNo);
        return postKickback(REFUND_URL, arg);
    }

    public KickbackPayResult refundAll(long hotelId, String outTradeNo, String outRefundNo, long refundTime,
                                       boolean queryResult, String operatorId, String payTradeNo) {
        JsonObject2 arg = new JsonObject2();
        arg.putLong("hotel_id", hotelId);
        arg.putString("out_trade_no", outTradeNo);
        arg.putString("out_refund_no", outRefundNo);
        arg.putLong("refund_time", refundTime);
        arg.putBoolean("query_result", queryResult);
        arg.putString("operator_id", operatorId);
        arg.putString("pay_trade_no", payTradeNo);
        return postKickback(REFUND_URL, arg);
    }

    public KickbackPayResult queryRefund(long hotelId, String outTradeNo, String outRefundNo) {
        JsonObject2 arg = new JsonObject2();
        arg.putLong("hotel_id", hotelId);
        arg.putString("out_trade_no", outTradeNo);
        arg.putString("out_refund_no", outRefundNo);
        return postKickback(QUERY_REFUND_URL, arg);
    }

    public KickbackPayResult queryPartialRefund(long hotelId, String outTradeNo, String outRefundNo, String payTradeNo) {
        JsonObject2 arg = new JsonObject2();
        arg.putLong("hotel_id", hotelId);
        arg.putString("out_trade_no", outTradeNo);
        arg.putString("out_refund_no", outRefundNo);
        arg.putString("pay_trade_no", payTradeNo);
        return postKickback(QUERY_REFUND_URL, arg);
    }

    /**
     * Pay type 6 is WeChat, every other type goes through Alipay. Only code 1000 counts as success.
     */
    public TradeResult queryPayResult(long hotelId, int payType, String outTradeNo) {
        TradeResult ret = new TradeResult();
        try {
            JsonObject2 arg = new JsonObject2();
            arg.putLong("hotel_id", hotelId);
            arg.putString("type", payType == 6 ? "WEIXIN" : "ALIPAY");
            arg.putString("out_trade_no", outTradeNo);
            JsonObject2 json = post(QUERY_PAY_RESULT_URL, arg, 30000);
            if (json == null) {
                ret.setMsg("云端响应错误");
                return ret;
            }
            JsonObject2 data = json.getObject("data");
            if (json.getInt("code") == 1000 && data != null) {
                ret.read(data);
                ret.setSuccess(true);
            }
            ret.setMsg(json.getString("msg"));
            ret.setCode(json.getInt("code"));
        } catch (Throwable e) {
            ret.setMsg("服务器错误");
            AppLog.error("PxCloudPayClient", e);
        }
        return ret;
    }
}
