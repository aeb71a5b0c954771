/*
 * Wraps the coupon and group-buy cloud endpoints: each method builds a JsonObject2 request, posts
 * it through the wrapper's send, sendRaw or sendWithSession, and parses the reply into a result
 * object. quoteOrderPreview and useCoupons share buildPayRequest, which flattens an order into
 * bill fields plus coupon and food arrays, with food prices converted from cents to yuan. The
 * plain coupon calls return null when there is no reply or it does not parse. The three group-buy
 * calls never return null: they retry twice on an empty reply and fall back to code 10004.
 * queryCoupons leaves its retries to a RetryTemplate.
 */
package unnamed;

import com.px.exception.PxException;

import java.util.Random;

/**
 * 优惠券云服务接口具体实现
 */
public class CouponHttpClient extends HttpAdaptClientWrapper implements OrderGateway {
    /**
     * Tag passed to every AppLog call in this class.
     */
    private static final String LOG_TAG = "HttpCouponClientImpl";

    /**
     * Hands the PxHttpClient to the wrapper, whose send methods every request below goes through.
     */
    public CouponHttpClient(PxHttpClient config) {
        super(config);
    }

    /**
     * 使用优惠券支付
     *
     * @param order   订单
     * @param bonus   金额
     * @param coupons 优惠券
     * @return 结果
     */
    @Override
    public CloudUseCouponResult quoteOrderPreview(ServerOrder order, double bonus, Coupon[] coupons) {
        // buildPayRequest reads order fields directly, so a null order throws before anything is
        // sent.
        JsonObject2 params = buildPayRequest(order, bonus, coupons);
        // Logs the outgoing request body, not the reply; a null params would log as an empty
        // string.
        AppLog.infoFormat(LOG_TAG, "Use CouponPay result: %s", params == null ? "" : params);
        // A null return from send means no usable reply, and the method then returns null.
        JsonObject2 json = super.send("/irs-iface/oss/coupon/coupon_pay", params);
        if (json != null) {
            CloudUseCouponResult result = new CloudUseCouponResult();
            // A response that read() cannot parse yields null, the same as no response.
            if (result.read(json) != null) return result;
        }
        return null;
    }

    /**
     * 获取优惠券
     *
     * @return 优惠券
     */
    @Override
    public CloudGetCouponResult loadProfile(String phone, String shopId) {
        // The phone number travels as request_no and the shop id as attach.
        JsonObject2 params = new JsonObject2();
        params.put("request_no", phone);
        params.put("attach", shopId);
        // The reply is logged even when null, unlike the pay call, which logs only the request.
        JsonObject2 result = super.send("/irs-iface/oss/coupon/coupon_get", params);
        AppLog.debugFormat(LOG_TAG, "listCoupon result=%s", result);
        if (result != null) {
            CloudGetCouponResult obj = new CloudGetCouponResult();
            if (obj.read(result) != null) return obj;
        }
        return null;
    }


    /**
     * 校验使用优惠券后的订单
     *
     * @param order   订单
     * @param bonus   金额
     * @param coupons 优惠券
     * @return 结果
     */
    @Override
    public CloudUseCouponResult useCoupons(ServerOrder order, double bonus, Coupon[] coupons) {
        // Same body as quoteOrderPreview but posted to coupon_check, and the request is not
        // logged.
        JsonObject2 params = buildPayRequest(order, bonus, coupons);
        JsonObject2 retJson = super.send("/irs-iface/oss/coupon/coupon_check", params);
        if (retJson != null) {
            CloudUseCouponResult result = new CloudUseCouponResult();
            if (result.read(retJson) != null) return result;
        }
        return null;
    }

    /**
     * Shared by coupon_pay and coupon_check, so both send the same bill, coupon and food data.
     */
    public final JsonObject2 buildPayRequest(ServerOrder order, double bonus, Coupon[] coupons) {
        // The bill fields come straight from the order; the bonus goes out unchanged as amount.
        JsonObject2 params = new JsonObject2();
        params.put("bill_id", order.getBillId());
        params.put("open_time", order.getOpenTime());
        // needMoney is read from getOldNeedMony.
        params.put("needMoney", order.getOldNeedMony());
        params.put("amount", bonus);
        // A null coupons array yields an empty JSON array, so the coupons key is always present.
        JsonArray2 couponArray = buildCouponArray(coupons);
        params.put("coupons", couponArray);
        JsonArray2 foodArray = buildFoodArray(order);
        params.put("foods", foodArray);
        return params;
    }

    /**
     * Returns an empty array rather than null when there is nothing to send.
     */
    public final JsonArray2 buildCouponArray(Coupon[] coupons) {
        JsonArray2 array = new JsonArray2();
        if (coupons != null) {
            for (Coupon c : coupons) {
                // Null coupons are skipped without error.
                if (c == null) continue;
                JsonObject2 obj = new JsonObject2();
                // Each coupon sends its activity id and its coupon id, under the keys activity_id
                // and id.
                obj.put("activity_id", c.getActivityId());
                obj.put("id", c.getCouponId());
                array.add(obj);
            }
        }
        return array;
    }

    /**
     * Builds the foods list from plain lines first, then appends combo lines after them.
     */
    public final JsonArray2 buildFoodArray(ServerOrder fullOrder) {
        JsonArray2 array = new JsonArray2();
        // A null foods array is allowed and contributes no entries.
        OrderDetail2[] foods = fullOrder.getFoods();
        if (foods != null) {
            for (OrderDetail2 d : foods) {
                if (d == null) continue;
                // Refunded lines are skipped. Combo foods further down are sent with only code and
                // name, with no price or num.
                if (d.isRefund()) continue;
                JsonObject2 obj = new JsonObject2();
                obj.put("code", d.getFoodId());
                obj.put("name", d.getName());
                ProductItem foodInfo = d.getFoodInfo();
                int avgPrice;
                // With no food info, or with flag one set, the price is the line's need divided by
                // its count. A zero count gives 0 instead of dividing by zero.
                if (foodInfo == null || foodInfo.isFlagOne()) {
                    // Example: need 2.40 with num 2 gives centsPerUnit 120, sent below as 1.2.
                    if (d.getNum() == 0) avgPrice = 0;
                    else avgPrice = centsPerUnit(d.getNeed(), d.getNum());
                } else {
                    // Otherwise the per-unit price in cents comes from the line's own calculation
                    // against its food info.
                    avgPrice = d.calcAmountFromFood(foodInfo);
                }
                // Converts cents to yuan: 120 becomes 1.2.
                obj.put("price", avgPrice / 100.0);
                // The count is sent as getNum returns it, even when it is zero.
                obj.put("num", d.getNum());
                array.add(obj);
            }
        }
        // Combo lines are filtered the same way as plain ones, null and refunded entries skipped.
        ComboFood[] comboFoods = fullOrder.getComboFoods();
        if (comboFoods != null) {
            for (ComboFood d : comboFoods) {
                if (d == null) continue;
                if (d.isRefund()) continue;
                JsonObject2 obj = new JsonObject2();
                // Combo lines need food info: getFoodInfo() is called without a null check for
                // both code and name.
                obj.put("code", d.getFoodInfo().getItemId());
                obj.put("name", d.getFoodInfo().getName());
                array.add(obj);
            }
        }
        return array;
    }

    // 总金额（总价格）除以份数（数量）就是单份价格
    public static int centsPerUnit(float amount, float count) {
        // The 0.00005 nudge lifts a stored 1.19999 to 120.004 instead of 119.999 before
        // conversion. The quotient is cast to int.
        double anount = (double) amount; // 金额：1.20元（四舍五入后可能是1.19999或1.20001）
        // 1.20元转成120分，再除以份数
        return (int) (MoneyUtil.doubleToUnits((anount + 0.00005) * 100) / MoneyUtil.doubleToUnits(count));
    }

    /**
     * Posts the caller's params unchanged via sendRaw to get-coupon-list; returns the parsed list,
     * or null on no reply or a failed parse.
     */
    @Override
    public CloudGetCouponResult2 buildPaymentFromRequest(JsonObject2 params) {
        JsonObject2 json = super.sendRaw("/proteus-pos/certify/get-coupon-list", params);
        if (json != null) {
            AppLog.infoFormat(LOG_TAG, "listCrmCoupon ret=%s", json);

            CloudGetCouponResult2 result = new CloudGetCouponResult2();
            if (result.read(json) != null) return result;
        }
        return null;
    }

    /**
     * Like buildPaymentFromRequest, but the reply is parsed with readFrom instead of read.
     */
    @Override
    public CloudUseCouponResult useCrmCoupons(JsonObject2 params) {
        JsonObject2 json = super.sendRaw("/proteus-pos/certify/update-coupon", params);
        if (json != null) {
            AppLog.infoFormat(LOG_TAG, "useCrmCoupon ret=%s", json);

            CloudUseCouponResult result = new CloudUseCouponResult();
            // A null from readFrom is treated as a parse failure and the method returns null.
            if (result.readFrom(json) != null) return result;
        }
        return null;
    }

    /**
     * 撤销使用优惠券
     *
     * @param ids    优惠券ids
     * @param shopId 商户id
     * @return 结果
     */
    @Override
    public CloudUseCouponResult returnCoupons(long[] ids, long shopId, String posNo) {
        // Builds the cancel request from the coupon ids, shop id and POS number.
        JsonObject2 params = new JsonObject2();
        params.putLongArray("couponIds", ids);
        // The shop id is sent under the key hotelId.
        params.put("hotelId", shopId);
        // A POS number that is not numeric is sent as "998".
        params.put("cid", !NumericUtils.isNumericWithDecimals(posNo, 0) ? "998" : posNo);
        // ctime is stamped with Clock.now() at the moment the request is built.
        params.put("ctime", Clock.now());
        // Goes through sendRaw, the same call the other CRM endpoints use.
        JsonObject2 retJson = super.sendRaw("/proteus-pos/certify/cancel-coupon", params);
        if (retJson != null) {
            AppLog.infoFormat(LOG_TAG, "retUseCrmCoupon ret=%s", retJson);

            CloudUseCouponResult result = new CloudUseCouponResult();
            if (result.read(retJson) != null) return result;
        }
        return null;
    }

    /**
     * 团购券核销准备
     *
     * @param code 优惠券
     * @return 优惠券信息
     */
    @Override
    public CouponInfo fetchToken(String code) {
        // The result object is created up front so every path, including total failure, can return
        // it.
        JsonObject2 params = new JsonObject2();
        CouponInfo resultObj = new CouponInfo();
        params.put("couponCode", code);
        // The path is built once from the POS code and the current time, and every retry reuses
        // it.
        String stamp = "/helen-pos/coupon/prepare/" + PxHttpClient.posCode + "_" + Clock.now();
        // First attempt; the 10000 is passed to sendWithSession as its timeout argument.
        JsonObject2 retJson = super.sendWithSession(stamp, params, 10000);
        AppLog.debugFormat(LOG_TAG, "checkGrouponByIrs result=%s", retJson);
        if (retJson != null) {
            // Code and message are copied even if the data block does not parse. The object is
            // returned either way.
            int code2 = retJson.getIntOrZero("code");
            String msg = retJson.getStringOrEmpty("message");
            // The data block is taken from the envelope by the shared client helper before code
            // and message are stored.
            JsonObject2 dataObj = client.getDataObject(retJson);
            resultObj.setCode(code2);
            resultObj.setMessage(msg);
            // Both branches return the same object; a failed read only leaves its data fields
            // unset.
            if (resultObj.read(dataObj) != null) return resultObj;
            return resultObj;
        } else {
            // 执行请求重试
            int retryCount = 2;
            // Two more attempts after the first, so three sends at most, all with the same path
            // and params.
            for (int i = 0; i < retryCount; i++) {
                JsonObject2 retJson2 = super.sendWithSession(stamp, params, 10000);
                if (retJson2 != null) {
                    AppLog.debugFormat(LOG_TAG, "checkGrouponByIrs result=%s", retJson2);
                    int code2 = retJson2.getIntOrZero("code");
                    String msg = retJson2.getStringOrEmpty("message");
                    resultObj.setCode(code2);
                    resultObj.setMessage(msg);
                    JsonObject2 dataObj = client.getDataObject(retJson2);
                    // On a retry, read is skipped when the data block is null, unlike the first
                    // attempt.
                    if (dataObj != null) resultObj.read(dataObj);
                    return resultObj;
                } else continue;
            }
            // Reached only when all three sends returned null.
            resultObj.setCode(10004);
            resultObj.setMessage("云服务器响应错误");
        }
        return resultObj;
    }

    /**
     * 核销团购券
     *
     * @param code     优惠券
     * @param quantity 数量
     * @param token    订单id
     * @return 结果
     */
    @Override
    public CouponCodesRecord fetchSession(String code, int quantity, String token) {
        // Same prepare-then-retry shape as fetchToken, with the count, order id and a random token
        // added.
        JsonObject2 params = new JsonObject2();
        CouponCodesRecord resultObj = new CouponCodesRecord();
        // nextInt(9999) gives 0 to 9998, zero-padded, so 42 becomes "0042". It is drawn once, so
        // every retry resends the same token.
        String str = String.format("%04d", new Random().nextInt(9999));
        params.put("couponCode", code);
        params.put("count", quantity);
        params.put("orderId", token);
        params.put("randomToken", str);
        // Built after the token is drawn, and reused for every retry.
        String stamp = "/helen-pos/coupon/consume/" + PxHttpClient.posCode + "_" + Clock.now();
        JsonObject2 retJson = super.sendWithSession(stamp, params, 10000);
        AppLog.debugFormat(LOG_TAG, "consumeGrouponByIrs result=%s", retJson);
        if (retJson != null) {
            int code2 = retJson.getIntOrZero("code");
            String msg = retJson.getStringOrEmpty("message");
            resultObj.setCode(code2);
            resultObj.setMessage(msg);
            JsonObject2 dataObj = client.getDataObject(retJson);
            // After a successful read, code and message are set again, so the envelope values
            // stand whatever read assigned.
            if (resultObj.read(dataObj) != null) {
                resultObj.setCode(code2);
                resultObj.setMessage(msg);
                return resultObj;
            }
            return resultObj;
        } else {
            // 执行请求重试
            int retryCount = 2;
            for (int i = 0; i < retryCount; i++) {
                JsonObject2 retJson2 = super.sendWithSession(stamp, params, 10000);
                if (retJson2 != null) {
                    AppLog.debugFormat(LOG_TAG, "consumeGrouponByIrs result=%s", retJson2);
                    int code2 = retJson2.getIntOrZero("code");
                    String msg = retJson2.getStringOrEmpty("message");
                    resultObj.setCode(code2);
                    resultObj.setMessage(msg);
                    JsonObject2 dataObj = client.getDataObject(retJson2);
                    // As in fetchToken, a retry reply without a data block still returns its code
                    // and message.
                    if (dataObj != null) resultObj.read(dataObj);
                    return resultObj;
                } else continue;
            }
            // All three sends came back null, so the fixed error code and message are returned.
            resultObj.setCode(10004);
            resultObj.setMessage("云服务器响应错误");
        }
        return resultObj;
    }

    /**
     * 退回团购券
     *
     * @param code  优惠券
     * @param token 订单id
     * @return 结果
     */
    @Override
    public SafeDataBean loadSettings(String code, String token) {
        // Same retry shape as the other group-buy calls, but the reply carries no data block to
        // parse.
        JsonObject2 params = new JsonObject2();
        SafeDataBean resultObj = new SafeDataBean();
        params.put("couponCode", code);
        params.put("orderId", token);
        String stamp = "/helen-pos/coupon/cancel/" + PxHttpClient.posCode + "_" + Clock.now();
        JsonObject2 retJson = super.sendWithSession(stamp, params, 10000);
        AppLog.debugFormat(LOG_TAG, "cancelGrouponByIrs result=%s", retJson);
        if (retJson != null) {
            int code2 = retJson.getIntOrZero("code");
            String msg = retJson.getStringOrEmpty("message");
            resultObj.setCode(code2);
            resultObj.setMessage(msg);
            // Only the envelope's code and message are kept; a reply missing either gives 0 or an
            // empty string.
            return resultObj;
        } else { // 执行请求重试
            // Same retry rule as fetchToken: three attempts with the same path, then code 10004.
            int retryCount = 2;
            for (int i = 0; i < retryCount; i++) {
                JsonObject2 retJson2 = super.sendWithSession(stamp, params, 10000);
                if (retJson2 != null) {
                    AppLog.debugFormat(LOG_TAG, "cancelGrouponByIrs result=%s", retJson2);
                    int code2 = retJson2.getIntOrZero("code");
                    String msg = retJson2.getStringOrEmpty("message");
                    resultObj.setCode(code2);
                    resultObj.setMessage(msg);
                    return resultObj;
                } else continue;
            }
            // Reached after three null replies.
            resultObj.setCode(10004);
            resultObj.setMessage("云服务器响应错误");
        }
        return resultObj;
    }

    /**
     * Looks up coupons by id for one hotel, letting RetryTemplate repeat the request on failure.
     */
    @Override
    public CloudGetCouponResult2 queryCoupons(long hotelId, long[] couponCodes) {
        final JsonObject2 params = new JsonObject2();
        params.put("hotelId", hotelId);
        params.putLongArray("couponIdList", couponCodes);
        // The retry count comes from SimpleRetryPolicy(2), and NoopHandler is passed as the
        // handler.
        RetryTemplate retryTemplate = new RetryTemplate(new NoopHandler(), new SimpleRetryPolicy(2));
        CloudGetCouponResult2 result = null;
        try {
            // execute runs parse and either returns its result or lets an exception out to the
            // catch below.
            result = retryTemplate.execute(new ResponseParser2<CloudGetCouponResult2>() {
                @Override
                public CloudGetCouponResult2 parse(ErrorCounter counter) {
                    // Each attempt posts the same params.
                    JsonObject2 json = CouponHttpClient.super.sendRaw("/proteus-pos/certify/list-coupon", params, false, 10000);
                    AppLog.debugFormat(LOG_TAG, "getCrmCouponByIds arg=%s, json=%s", params, json);

                    CloudGetCouponResult2 result2 = new CloudGetCouponResult2();
                    // A non-success response throws with the last error code so that RetryTemplate
                    // can retry. Any exception that escapes ends in null.
                    if (client.isCodeSuccess(json)) {
                        result2.read(json);
                        return result2;
                    }
                    // The thrown PxException carries the client's last error code for the logs.
                    throw new PxException(client.getLastErrorCode());
                }
            });
        } catch (Exception e) {
            // Any failure, including running out of retries, is logged and turned into null.
            AppLog.error(LOG_TAG, e);
            return null;
        }
        // Non-null only when a reply passed isCodeSuccess.
        return result;
    }
}
