/*
 * Wraps a set of remote HTTP endpoints behind OrderService2. Each method builds a JsonObject2
 * request, sends it through the inherited send or sendRaw helpers or the client's sendMessage,
 * logs the reply and turns it into a plain value or result object. Replies are judged in different
 * ways: isSuccess, isCodeSuccess, isCodeOk, or a direct check that "code" equals 200, depending on
 * the method. Many methods catch every exception and fall back to a fixed code or message, so
 * callers see failure as a value rather than a throw. bind leads into unbindPos, which can call
 * resolveEntity again, and uploadPayInfo depends on client.getLastErrorCode() describing the send
 * it just made.
 */
package unnamed;

import java.util.concurrent.TimeUnit;

/**
 * Declares no fields of its own. Every request goes through the client and send helpers inherited
 * from the superclass, which is built from the configuration given to the constructor.
 */
public class JsonServiceClient extends HttpAdaptClientWrapper implements OrderService2 {
    public JsonServiceClient(PxHttpClient config) {
        super(config);
    }

    /**
     * errorMsg is appended to s whenever any response arrives. The result is null without a
     * response or data object, otherwise the url, which may be empty.
     */
    @Override
    public String uploadRedUrl(ServerOrder bill, int million, PayCalculator costMode, StringBuilder s)
    {
        JsonObject2 o = new JsonObject2();
        JsonObject2 obj;
        obj = new Bill(bill, false, costMode).write(new JsonObject2());
        // The request has exactly two top-level fields: the bill JSON nested under "data" and
        // million sent as "option".
        o.putObject("data", obj);
        o.putInt("option", million);

        JsonObject2 rct = send("/irs-iface/om/redpacket/getRedpacketUrl", o, 5000);
        AppLog.debugFormat("JsonServiceClientImpl", "getRedUrl ret = %s", rct);
        String t = null;
        if (rct != null) {
            s.append(rct.getStringOrEmpty("errorMsg"));
            JsonObject2 r = getClient().getDataObject(rct);
            // A reply without a data object gives null even though errorMsg was already appended
            // to s.
            if (r == null)
                return null;
            t = r.getStringOrEmpty("url");
        }
        return t;
    }

    @Override
    public boolean isEnabled() {
        // The body is an empty object, so the endpoint gets no parameters.
        JsonObject2 rt = send("/apollo-pos/query-event", new JsonObject2());
        AppLog.debugFormat("JsonServiceClientImpl", "get EnableQueryEvent ret=%s", rt);
        // Only a code of exactly 200 counts as enabled. A null reply or any other code gives
        // false.
        return rt != null && rt.getIntOrZero("code") == 200;
    }


    /**
     * Returns 10069 when there is no response or anything throws, including an interrupted retry
     * sleep after a successful unbind. Otherwise it returns the unbind response code, whatever the
     * rebind outcome.
     */
    public int unbindPos(Entity req, boolean rebind) {
        try {
            JsonObject2 o = new JsonObject2();
            req.write(o);
            JsonObject2 rt = client.sendMessage("/paris-pos/equipment-unbind/unbindPosV2", o, false, false);
            AppLog.debugFormat("JsonServiceClientImpl", "cleanServerSingle ret=%s arg=%s", rt, o);
            if (rt == null) {
                return 10069;
            }
            // When the unbind itself fails, no rebind is tried and the failing code is returned
            // below.
            if (client.isCodeSuccess(rt)) {
                if (rebind) {
                    // saveRecord returns 3 on any failure. That triggers up to three further login
                    // binds 200 ms apart, stopping at the first non-3 status.
                    int status = resolveEntity(req, true);
                    // At most four bind calls happen: one here and up to three in the loop. For
                    // example, statuses 3, 3, 1 make three calls and stop at the 1.
                    if (status == 3) {
                        AppLog.debug("JsonServiceClientImpl", "解绑成功，重新绑定失败");
                        for (int i = 0; i < 3; i++) {
                            TimeUnit.MILLISECONDS.sleep(200);
                            status = resolveEntity(req, true);
                            if (status != 3)
                                break;
                        }
                    }
                }
            }

            // This code is read from the unbind reply even when isCodeSuccess was false. If
            // reading it throws, the catch below returns 10069.
            return rt.getValue("code").asInt();
        } catch (Exception ex) {
            AppLog.debug("JsonServiceClientImpl", ex);
            return 10069;
        }
    }

    /**
     * Returns parsed events when "data" is an array. When it is an object with "maxid", that value
     * is appended to maxId and null is returned, so null alone does not mean failure.
     */
    @Override
    public H5Message[] query(long id, StringBuilder maxId)
    {
        JsonObject2 o = new JsonObject2();

        o.putLong("id", id);
        JsonObject2 rt = send("/irs-iface/om/inf/pay/v1/queryEvent", o);
        AppLog.debugFormat("JsonServiceClientImpl", "listCloudEvent ret = %s", rt);
        if (rt != null) {
            // The array form is checked first, so when "data" is an array the "maxid" branch is
            // never reached.
            JsonArray2 data = getClient().getDataArray(rt);
            AppLog.debugFormat("JsonServiceClientImpl", "events=%s", data);
            if (data != null) {
                return H5Message.PROTOTYPE.readArray(data);
            } else {
                // maxId is only appended to, never cleared, so a builder reused across calls
                // gathers every earlier value.
                JsonObject2 objData = getClient().getDataObject(rt);
                if (objData != null) {
                    JsonValue value = objData.getValue("maxid");
                    if (value != null) {
                        maxId.append(value.asString());
                    }
                }
            }
        }
        return null;
    }

    @Override
    public OrderOptions uploadPayInfo(ServerOrder order2, int oid, boolean dinnerFirst, String firstPrice, String shopId, byte source) {
        // argData starts empty. The cashier branch below fills this same initial object, while the
        // dinner-first branch replaces it with what DinnerFirstOrder writes.
        JsonObject2 j = new JsonObject2();
        JsonObject2 argData = new JsonObject2();
        if (dinnerFirst) {
            argData = new DinnerFirstOrder(order2, firstPrice, shopId).write(argData);
            j.putObject("data", argData);
            // source is a byte, so only 1 to 127 are sent. Zero and negative values omit the
            // field.
            if (source > 0) {
                argData.putInt("source", source);
            }
            AppLog.debugFormat("JsonServiceClientImpl", "source ret = %s", source);
            // optionalFlag reads client.getLastErrorCode(), so it must be checked right after this
            // send, before any other request on the same client.
            JsonObject2 rt = send("/co-server/order/payment/prepay", j, oid);
            AppLog.debugFormat("JsonServiceClientImpl", "uploadPayDinnerFirstPayInfo ret = %s", rt);
            // requiredFlag and remark are set only when the send reported no error and the reply
            // has a data object. Otherwise they keep OrderOptions' defaults.
            OrderOptions op = new OrderOptions();
            op.setOptionalFlag(client.getLastErrorCode() == 0);
            if (op.isOptionalFlag()) {
                JsonObject2 d = client.getDataObject(rt);
                if (d != null) {
                    // The dinner-first endpoint reports visibility as "show", while the cashier
                    // endpoint below uses "isShow".
                    op.setRequiredFlag(d.getBooleanOrFalse("show"));
                    op.setRemark(d.getStringOrEmpty("url"));
                }
            }
            return op;
        }

        // The cashier request nests orderNo, the optional source and the unfinished-order detail
        // inside "data", the same outer shape the dinner-first branch uses.
        argData.putString("orderNo", order2.getWebOrderId());
        if (source > 0) {
            argData.putInt("source", source);
        }
        AppLog.debugFormat("JsonServiceClientImpl", "source ret = %s", source);
        argData.putObject("orderDetail", order2.writeUnFinishOrder(new JsonObject2()));
        j.putObject("data", argData);
        JsonObject2 rt = send("/irs-iface/om/cashier/order/v2/prepay", j, oid);
        AppLog.debugFormat("JsonServiceClientImpl", "uploadPayInfo ret = %s", rt);
        OrderOptions op = new OrderOptions();
        // This has the same dependency on getLastErrorCode as the dinner-first branch: it must be
        // read before another request runs on this client.
        op.setOptionalFlag(client.getLastErrorCode() == 0);
        if (op.isOptionalFlag()) {
            JsonObject2 d = client.getDataObject(rt);
            if (d != null) {
                op.setRequiredFlag(d.getBooleanOrFalse("isShow"));
                op.setRemark(d.getStringOrEmpty("url"));
            }
        }
        return op;
    }

    @Override
    public boolean save(String fileName, byte[] data, int offset, int length)
    {
        JsonObject2 j = new JsonObject2();
        j.putString("fileName", fileName);
        // Only the bytes from offset up to offset + length are Base64-encoded and sent under
        // "file". For example, offset 4 and length 10 send bytes 4 to 13.
        j.putString("file", Base642.encodeRange(data, offset, length));

        JsonObject2 rt = send("/irs-iface/commons/cloudisk/upload", j);
        AppLog.debugFormat("JsonServiceClientImpl", "upload %s Ret=%s", fileName, rt);
        return client.isSuccess(rt);
    }

    /**
     * Returns null when the call fails or the "data" string is empty.
     */
    @Override
    public byte[] load(String fileName)
    {
        byte[] data = null;
        JsonObject2 j = new JsonObject2();
        j.putString("fileName", fileName);

        JsonObject2 rt = send("/irs-iface/commons/cloudisk/download", j);
        if (client.isSuccess(rt)) {
            // The file content is read as a string straight from the top-level "data" field, not
            // through getDataObject as most other replies are.
            String fileStr = rt.getStringOrEmpty("data");
            if (StringUtils.isNotEmpty(fileStr)) {
                data = Base642.decodeToBytes(fileStr);
            }
        }
        return data;
    }


    @Override
    public ApiResult3 createCloudEntry(String orderNo, long hotelId, String outTradeNo, String posNo, int totalAmount, boolean submit, int type) {
        // The message is preset so that a throw before any reply still leaves the default error
        // message. success is set only once a reply arrives.
        ApiResult3 rt = new ApiResult3();
        try {
            rt.setMsg("服务器错误");
            JsonObject2 jsonObject = new JsonObject2();
            jsonObject.putLong("hotelId", hotelId);
            jsonObject.putString("serialNumber", outTradeNo);
            jsonObject.putString("billId", orderNo);
            jsonObject.putString("deviceId", posNo);
            jsonObject.putInt("orderType", type);
            String api = "";
            // submit chooses between the pay and refund QR endpoints. Both share hotelId,
            // serialNumber, billId, deviceId and orderType.
            if (submit) {
                // Only the pay QR request carries totalAmount; the refund request sends the same
                // fields without it.
                jsonObject.putInt("totalAmount", totalAmount);
                api = "/orion-kongjian/wework/qrcode/getPayQrcode";
            } else {
                api = "/orion-kongjian/wework/qrcode/getRefundQrcode";//退款
            }

            AppLog.debugFormat("JsonServiceClientImpl", "getPayUrl arg=%s", jsonObject);
            JsonObject2 ret = sendRaw(api, jsonObject, true, false);
            if (ret != null) {
                AppLog.debugFormat("JsonServiceClientImpl", "GetPayUrl ret = %s", ret);
                // The raw reply text is kept in cloudRet whether or not the code counts as
                // success.
                rt.setCloudRet(ret.toString());
                rt.setSuccess(client.isCodeSuccess(ret));
                // The reply's "msg" replaces the preset message even on a failing code, so a
                // failure can carry whatever text the server sent.
                rt.setMsg(ret.getStringOrEmpty("msg"));
                if (rt.isSuccess()) {
                    JsonObject2 data = client.getDataObject(ret);
                    if (data != null) {
                        // The URL comes from the data object's "qrcode" field and is set only when
                        // both the code check and the data object succeed.
                        rt.setUrl(data.getStringOrEmpty("qrcode"));
                    } else {
                        AppLog.error("JsonServiceClientImpl", "getSpace PayUrl data = null");
                    }
                }

            } else {
                rt.setMsg("云端响应错误");
            }
        } catch (Throwable e) {
            rt.setMsg("服务器错误");
            AppLog.error("JsonServiceClientImpl", e);
        }
        return rt;
    }

    @Override
    public ApiResult3 createCloudRecord(String orderNo, String outTradeNo, long hotelId, int status) {
        ApiResult3 rt = new ApiResult3();
        try {
            rt.setMsg("服务器错误");
            JsonObject2 jsonObject = new JsonObject2();
            jsonObject.putLong("hotelId", hotelId);
            jsonObject.putString("billId", orderNo);
            // The status argument is sent under the name "state". Unlike createCloudEntry, no URL
            // is read from the reply.
            jsonObject.putInt("state", status);
            jsonObject.putString("serialNumber", outTradeNo);
            AppLog.debugFormat("JsonServiceClientImpl", "getPayUrl arg=%s", jsonObject);
            JsonObject2 ret = sendRaw("/orion-kongjian/wework/order/success", jsonObject, true, false);
            if (ret != null) {
                AppLog.debugFormat("JsonServiceClientImpl", "GetPayUrl ret = %s", ret);
                rt.setCloudRet(ret.toString());
                rt.setSuccess(client.isCodeSuccess(ret));
                rt.setMsg(ret.getStringOrEmpty("msg"));
            } else {
                rt.setMsg("云端响应错误");
            }
        } catch (Throwable e) {
            rt.setMsg("服务器错误");
            AppLog.error("JsonServiceClientImpl", e);
        }
        return rt;
    }

    @Override
    public State getState() {
        State rt = new State();
        try {
            rt.setMsg("服务器错误");
            JsonObject2 jsonObject = new JsonObject2();
            String api = "/leto-pos/pos/auth";
            AppLog.debugFormat("JsonServiceClientImpl", "getTokenUrl arg=%s", jsonObject);
            // This and the two methods below call sendRaw with true, true, while the createCloud
            // methods use true, false.
            JsonObject2 ret = sendRaw(api, jsonObject, true, true);
            if (ret != null) {
                AppLog.debugFormat("JsonServiceClientImpl", "getTokenUrl ret = %s", ret);
                // Data is stored before the success check, so a reply with a failing code can
                // still carry a data object.
                rt.setData(client.getDataObject(ret));
                rt.setSuccess(client.isCodeSuccess(ret));
                rt.setMsg(ret.getStringOrEmpty("msg"));
            } else {
                rt.setMsg("云端响应错误");
            }
        } catch (Throwable e) {
            rt.setMsg("服务器错误");
            AppLog.error("JsonServiceClientImpl", e);
        }
        return rt;
    }

    @Override
    public Config getConfig() {
        Config rt = new Config();
        try {
            rt.setMsg("服务器错误");
            JsonObject2 jsonObject = new JsonObject2();
            String api = "/leto-pos/pos/heartbeat/auth";
            AppLog.debugFormat("JsonServiceClientImpl", "getHeartBeatUrl arg=%s", jsonObject);
            // Follows the same empty-body, set-data-then-success pattern as getState, on the
            // heartbeat endpoint.
            JsonObject2 ret = sendRaw(api, jsonObject, true, true);
            if (ret != null) {
                AppLog.debugFormat("JsonServiceClientImpl", "getHeartBeatUrl ret = %s", ret);
                rt.setData(client.getDataObject(ret));
                rt.setSuccess(client.isCodeSuccess(ret));
                rt.setMsg(ret.getStringOrEmpty("msg"));
            } else {
                rt.setMsg("云端响应错误");
            }
        } catch (Throwable e) {
            rt.setMsg("服务器错误");
            AppLog.error("JsonServiceClientImpl", e);
        }
        return rt;
    }

    @Override
    public Request2 buildRequest(JsonObject2 jsonObject) {
        Request2 rt = new Request2();
        try {
            rt.setMsg("服务器错误");
            // object is the caller's own JsonObject2, so the caller's fields are sent unchanged as
            // the request body.
            JsonObject2 object = jsonObject;
            String api = "/leto-pos/pos/table/auth";
            AppLog.debugFormat("JsonServiceClientImpl", "getTableSetInfo arg=%s", jsonObject);
            JsonObject2 ret = sendRaw(api, object, true, true);
            if (ret != null) {
                AppLog.debugFormat("JsonServiceClientImpl", "getTableSetInfo ret = %s", ret);
                rt.setData(client.getDataObject(ret));
                rt.setSuccess(client.isCodeSuccess(ret));
                rt.setMsg(ret.getStringOrEmpty("msg"));
            } else {
                rt.setMsg("云端响应错误");
            }
        } catch (Throwable e) {
            rt.setMsg("服务器错误");
            AppLog.error("JsonServiceClientImpl", e);
        }
        return rt;
    }


    @Override
    public CallNumberResult queryCallNumber(Duty duty, String cashiername) {
        CallNumberResult resp = new CallNumberResult();
        DutyReport d = new DutyReport(duty, cashiername);
        JsonObject2 argData = new JsonObject2();
        // The report goes inside a one-element array under "data", while uploadStartDuty sends a
        // single object.
        argData.putObjectArray("data", new DutyReport[] {d});
        // The path ends in posCode and the current time joined by "_". For example, posCode "P1"
        // at time 1700 gives "/hypnos-pos/duty/create/P1_1700".
        JsonObject2 rt = client.sendMessage("/hypnos-pos/duty/create/" + PxHttpClient.posCode + "_" + Clock.currentTime(),
                argData, true, false, 10000);
        AppLog.debugFormat("JsonServiceClientImpl", "upload duty=%s ret=%s", argData, rt);
        // Success here uses isCodeOk, while most other methods use isCodeSuccess.
        resp.setSuccess(client.isCodeOk(rt));
        // The text is taken from "message", not the "msg" field the other result objects read.
        resp.setMessage(rt == null ? "云端响应错误" : rt.getStringOrEmpty("message"));
        return resp;
    }

    @Override
    public int checkCrm(String userName, String posVersion) {
        JsonObject2 o = new JsonObject2();
        o.putString("userName", userName);
        o.putString("posVersion", posVersion);
        AppLog.debugFormat("JsonServiceClientImpl", "check CRM arg=%s", o);
        JsonObject2 r1 = sendRaw("/apollo-pos/pos/judge-gray-login", o, true, false);
        AppLog.debugFormat("JsonServiceClientImpl", "check CRM result=%s", r1);
        // Three outcomes are possible: 0 when code is 200 and "data" is true, 10287 when code is
        // 200 and "data" is false or missing, and 1 for a null reply or any other code.
        if (r1 != null && r1.getIntOrZero("code") == 200) {
            if (!r1.getBooleanOrFalse("data")) {
                return 10287;
            }
            return 0;
        }
        AppLog.debug("JsonServiceClientImpl", "云端响应错误！");
        return 1;
    }

    @Override
    public EventConfig fetchEvents(long readTimeout, long lastTime, long hotelId)
    {
        JsonObject2 o = new JsonObject2();
        // lastTime is sent under the key "msgId".
        o.putLong("msgId", lastTime);
        o.putLong("hotelId", hotelId);
        // readTimeout is narrowed to int, so values above Integer.MAX_VALUE wrap.
        JsonObject2 rt = client.sendMessage("/co-order-pull/order/pull", o, true, false, (int) readTimeout);
        AppLog.debugFormat("JsonServiceClientImpl", "getWebOrderEvent readTimeout=%d arg=%s ret=%s",
                readTimeout, o, rt);
        // Returns null both when the call fails and when a successful reply has no data object,
        // and the caller cannot tell these apart.
        if (client.isSuccess(rt)) {
            JsonObject2 obj = client.getDataObject(rt);
            if (obj != null) {
                EventConfig conf = new EventConfig();
                conf.read(obj);
                return conf;
            }
        }
        return null;
    }

    @Override
    public boolean uploadStartDuty(Duty serverDuty, String cashierName) {
        DutyReport dutyReport = new DutyReport(serverDuty, cashierName);
        JsonObject2 o = new JsonObject2();
        o.put("data", dutyReport);
        // Builds its path the same way as queryCallNumber, with "open" in place of "create", so
        // each call uses a fresh timestamp.
        String apiStr = "/hypnos-pos/duty/open/" + PxHttpClient.posCode + "_" + Clock.currentTime();
        JsonObject2 r1 = client.sendMessage(apiStr, o, true, false, 10000);
        AppLog.debugFormat("JsonServiceClientImpl", "uploadStartInfo=%s ret=%s", o, r1);
        return client.isCodeSuccess(r1);
    }


    @Override
    public int resolveEntity(Entity sr, boolean key)
    {
        try {
            JsonObject2 o = new JsonObject2();
            sr.write(o);
            JsonObject2 rt =
                    client.sendMessage(key ? "/paris-pos/equipment-bind-verify/bindPos_loginV2"
                            : "/paris-pos/equipment-bind-verify/bindPos_reconnectV2", o, false, false);
            AppLog.debugFormat("JsonServiceClientImpl",
                    "checkServerSingle arg=%s ret=%s login=%s", o, rt, key);
            if (rt != null && client.isCodeSuccess(rt)) {
                JsonObject2 data = rt.getValue("data").asObject();
                if (data != null) {
                    // status arrives as a string and is parsed with parseLeadingInt before it is
                    // returned.
                    int status = NumericUtils.parseLeadingInt(data.getStringOrEmpty("status"));
                    return status;
                }
            }
            // 3 is returned for no reply, a failing code or no data object, and by the catch below
            // for any exception. That is the value unbindPos retries on.
            return 3;
        } catch (Exception ex) {
            AppLog.debug("JsonServiceClientImpl", ex);
            return 3;
        }
    }


    @Override
    public String getBindInfo(long hotelId) {
        try {
            JsonObject2 o = new JsonObject2();
            // hotelId goes as a string here, while getBindState and bind send it as a long, and
            // "notEncryption" is set to true.
            o.putString("hotelId", String.valueOf(hotelId));
            o.putBoolean("notEncryption", true);
            String api = "/irs-iface/pos/sms/bind/getPhoneNumber";
            JsonObject2 rt = client.sendMessage(api, o, false, false);
            AppLog.debugFormat("JsonServiceClientImpl", "getAdminPhone ret=%s", rt);
            if (rt == null) {
                return "";
            } else if (client.isCodeSuccess(rt)) {
                JsonObject2 data = rt.getValue("data").asObject();
                if (data != null) {
                    return data.getStringOrEmpty("phoneNumber");
                }
            }
            // On a failing code the code's text is returned in the same String slot as a phone
            // number, so callers get either a phone number or a code. A successful reply without a
            // data object also ends here.
            return rt.getValue("code").toString();
        } catch (Exception e) {
            AppLog.debug("JsonServiceClientImpl", e);
            return "";
        }
    }

    @Override
    public int getBindState(long hotelId) {
        try {
            JsonObject2 o = new JsonObject2();
            o.putLong("hotelId", hotelId);
            JsonObject2 rt = client.sendMessage("/irs-iface/pos/sms/bind/sendAuthCode", o, false, false);
            AppLog.debugFormat("JsonServiceClientImpl", "sendCode ret=%s", rt);
            if (rt == null) {
                return 10069;
            }
            // The reply's code is returned as it stands. Only a null reply or an exception becomes
            // 10069.
            return rt.getValue("code").asInt();
        } catch (Exception e) {
            AppLog.debug("JsonServiceClientImpl", e);
            return 10069;
        }
    }


    @Override
    public int bind(long hotelId, String cardNumber, Entity sr) {
        try {
            JsonObject2 o = new JsonObject2();
            o.putLong("hotelId", hotelId);
            o.putString("authCode", cardNumber);
            JsonObject2 rt = client.sendMessage("/irs-iface/pos/sms/bind/verifyAuthCode", o, false, false);
            AppLog.debugFormat("JsonServiceClientImpl", "checkCode ret=%s", rt);
            if (rt == null) {
                return 10069;
            }
            if (client.isCodeSuccess(rt)) {
                // A verified auth code leads to an unbind with rebind, and that result is returned
                // instead of this response's code.
                int ret = unbindPos(sr, true);
                return ret;
            }
            // A failed verification returns the server's code and does not touch the binding.
            return rt.getValue("code").asInt();
        } catch (Exception ex) {
            AppLog.debug("JsonServiceClientImpl", ex);
            return 10069;
        }
    }
}
