/*
 * Sends order and cashier notifications to a cloud service as JSON and turns the replies into
 * result objects or integer states. Each public method builds a JsonObject argument and sends it
 * through the inherited client, either through the adapter's two-argument sendMessage or directly
 * with an explicit base path and endpoint. It then reads success, errorCode, errorMsg or data from
 * the reply. Every int method returns client.getState() after its call, and two of them also copy
 * the reply into a caller-supplied CloudOpRet. The static DEBUG flag is shared by every instance:
 * it adds logging and, in requestSend and newCloudOpRet, replaces the network call with a fixed
 * success.
 */
package com.px.cloud.client.impl.json;

import unnamed.ErrorMessages;
import com.chen.http.HttpTool;
import unnamed.JsonArray2;
import com.chen.json.JsonObject;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.NumTool;
import java.net.URLEncoder;
import com.px.cloud.client.CloudOrderClient;
import com.px.cloud.db.vip.CloudOpRet;
import unnamed.OutOrderInfo;
import com.px.order.out.ConfirmSender;
import unnamed.OrderRecord5;
import unnamed.SignConfig;
import unnamed.OrderInfo2;
import unnamed.SendMoneyResult;

public class JsonCloudOrderClientImpl extends JsonAdaptClient implements CloudOrderClient {
    private static final String TAG = "JsonCloudOrderClientImpl";
    /**
     * Public and mutable, so setting it changes the behaviour of every instance at once. In
     * uploadPhoneOrderState and uploadSnackPhoneOrderState it only controls logging. In
     * requestSend and newCloudOpRet it skips the request entirely.
     */
    public static boolean DEBUG = false;

    /**
     * The base path handed to JsonAdaptClient is the one the two-argument super.sendMessage calls
     * work under. Methods that call getClient().sendMessage name their own base path instead.
     */
    public JsonCloudOrderClientImpl(JSonClient client) {
        super(client, "/irs-iface/om/cashier");
    }

    @Override
    public int uploadPhoneOrderState(String orderNo, int status, String errMsg) {
        // The status goes out as a string, so status 2 is sent as "2". errMsg is put in as given.
        JsonObject arg = new JsonObject();
        arg.put("orderNo", orderNo);
        arg.put("status", String.valueOf(status));
        arg.put("errMsg", errMsg);
        // The fields are wrapped one level deeper, as {"data": {...}}, before sending.
        // uploadSnackPhoneOrderState posts to the same endpoint with the same shape.
        JsonObject narg = new JsonObject();
        narg.put("data", arg);
        JsonObject json = super.sendMessage("/order/v1/dispose", narg);
        if (DEBUG) {
            Log.d(TAG, "uploadPhoneOrderState ret = %s", json);
        }
        // The reply is only logged. The result reported to the caller is the client's state after
        // the call, not the content of json.
        return client.getState();
    }

    @Override
    public int uploadSnackPhoneOrderCall(Long hotelId, String wctOpenId, String callNum, CloudOpRet ret) {
        JsonObject arg = new JsonObject();
        // hotelId is unboxed here, so a null hotelId throws NullPointerException before any
        // request is made.
        arg.put("hotel_id", hotelId.longValue());
        arg.put("openId", wctOpenId);
        arg.put("fastSerialNo", callNum);
        arg.put("scene", 3);
        Log.d(TAG, "uploadSnackPhoneOrderCall narg = %s", arg);
        JsonObject json = super.getClient().sendMessage("/irs-iface/wct", "/sendWxMsg", arg, true, false);
        Log.d(TAG, "uploadSnackPhoneOrderCall ret = %s", json);
        // When there is no reply, ret is left exactly as the caller passed it. The caller must
        // therefore preset any failure values it wants to see in that case. The returned client
        // state still reflects the call.
        if (json != null) {
            ret.setSuccess(client.checkSuccess(json));
            ret.setErrorCode(json.getIntValue("errorCode"));
            ret.setErrorMsg(json.getString("errorMsg"));
        }
        return client.getState();
    }

    @Override
    public int updateWctOrderState(Long hotelId, int state, CloudOpRet ret) {
        JsonObject arg = new JsonObject();
        // This is the same unboxing as above: a null hotelId fails before sending. The state value
        // is sent unchanged under the isClosingTime key.
        arg.put("hotelId", hotelId.longValue());
        arg.put("isClosingTime", state);
        Log.d(TAG, "updateWctOrderState narg = %s", arg);
        JsonObject json = super.getClient().sendMessage("/irs-iface/om/inf", "/reset/v1/update_isclosingtime", arg, true, false);
        Log.d(TAG, "updateWctOrderState ret = %s", json);
        // ret is filled only from a non-null reply, following the same rule as
        // uploadSnackPhoneOrderCall.
        if (json != null) {
            ret.setSuccess(client.checkSuccess(json));
            ret.setErrorCode(json.getIntValue("errorCode"));
            ret.setErrorMsg(json.getString("errorMsg"));
        }
        return client.getState();
    }

    @Override
    public int uploadSnackPhoneOrderState(String orderNo, int status, String errMsg, int localSerialId) {
        JsonObject arg = new JsonObject();
        arg.put("orderNo", orderNo);
        arg.put("status", String.valueOf(status));
        arg.put("errMsg", errMsg);
        // This adds localSerialId to the same payload that uploadPhoneOrderState sends, after
        // NumTool.getID formats it with the argument 4. Unlike uploadPhoneOrderState, this request
        // is logged whether or not DEBUG is set.
        arg.put("localSerialId", NumTool.getID(localSerialId, 4));
        JsonObject narg = new JsonObject();
        narg.put("data", arg);
        Log.d(TAG, "uploadSnackPhoneOrderState narg = %s", narg);
        JsonObject json = super.sendMessage("/order/v1/dispose", narg);
        if (DEBUG) {
            Log.d(TAG, "uploadSnackPhoneOrderState ret = %s", json);
        }
        return client.getState();
    }

    @Override
    public int uploadMDPreOrderState(String urlPre, long hotelId, int operationType, String orderNo, String tableId,
                                     String tableName, int needMoney, int receiveMoney) {
        // This method talks to a gateway at urlPre instead of the shared client, so
        // client.getState() at the end does not describe this exchange.
        try {
            JsonObject arg = new JsonObject();
            arg.put("operationType", operationType);
            arg.put("orderNo", orderNo);
            arg.put("tableId", tableId);
            arg.put("tableName", tableName);
            arg.put("needMoney", needMoney);
            arg.put("receiveMoney", receiveMoney);
            // The body is form-encoded, not JSON. For example, hotelId 42 gives "hotelId=42&data="
            // followed by the URL-encoded JSON text of arg, and the whole string is then sent as
            // UTF-8 bytes.
            String data = "hotelId=" + hotelId + "&data=" + URLEncoder.encode(arg.toString(), "UTF-8");
            Log.d(TAG, "uploadMDPreOrderState ret = %s", data);
            boolean flag = false;
            // The request is tried at most three times and stops at the first reply whose success
            // field is true. A reply with success false waits 3000 ms before the next try. A null
            // body leaves flag false and moves straight on to the next try.
            for (int i = 0; i < 3; i++) {
                if (!flag) {
                    byte[] pdata = HttpTool.doPost(urlPre + "/co-gateway/api/order/orderFinish", data.getBytes("UTF-8"));
                    if (pdata != null) {
                        String response = new String(pdata, "UTF-8");
                        JsonObject json = JsonObject.parse(response);
                        flag = json.readBoolean("success");
                        Log.d(TAG, "uploadMDPreOrderState response success=%s, json=%s", flag, json);
                        if (flag) {
                            break;
                        } else {
                            IOTool.safeSleep(3000L);
                        }
                    }
                }
            }
        } catch (Throwable e) {
        }
        // Any exception, from encoding, the POST or parsing, ends the attempts silently. The
        // caller still gets the client state, and nothing in the return value says whether any
        // attempt succeeded.
        return client.getState();
    }

    @Override
    public CloudOpRet changeOutOrderState(OrderRecord5 outOrderStateChange) {
        JsonObject jarg = new JsonObject();
        // The record serialises itself into jarg, which newCloudOpRet then sends to the "/status"
        // endpoint under the order base path.
        outOrderStateChange.write(jarg);
        return newCloudOpRet("/status", jarg);
    }

    @Override
    public SendMoneyResult requestSend(OrderInfo2 sendArg) {
        // The empty url means the request goes to the bare "/crius-pos/v1/order" path. This call
        // uses the three-argument sendMessage, unlike newCloudOpRet.
        String url = "";
        SendMoneyResult ret = new SendMoneyResult();
        // In DEBUG mode the method pauses 300 ms and reports success with error code 0 without
        // contacting the server. preSendMoney is left at its default in that case.
        if (DEBUG) {
            IOTool.safeSleep(300L);
            ret.setSuccess(true);
            ret.setErrorCode(0);
            ret.setErrorMsg("");
        } else {
            JsonObject jarg = new JsonObject();
            sendArg.write(jarg);
            JsonObject json = super.getClient().sendMessage("/crius-pos/v1/order", url, jarg);
            Log.d(TAG, "OutOrderOpRet = %s", json);
            if (json != null) {
                ret.setSuccess(client.checkSuccess(json));
                ret.setErrorCode(json.getIntValue("errorCode"));
                ret.setErrorMsg(json.getString("errorMsg"));
                // preSendMoney is set only when the response carries a data object. Otherwise it
                // keeps the default held by SendMoneyResult.
                JsonObject data = getClient().getData(json);
                if (data != null) {
                    ret.setPreSendMoney(data.getFloatValue("preSendMoney"));
                }
            } else {
                // A missing reply is reported as failure with code 10004 and a fixed message, so
                // the caller always receives a populated result.
                ret.setSuccess(false);
                ret.setErrorCode(10004);
                ret.setErrorMsg("云服务器响应错误");
            }
        }
        return ret;
    }

    @Override
    public CloudOpRet confirmSend(ConfirmSender confirmArg) {
        JsonObject jarg = new JsonObject();
        confirmArg.write(jarg);
        // confirmSend and changeOutOrderState share newCloudOpRet and differ only in the endpoint
        // suffix. Here it is empty, so the request posts to the order base path itself.
        return newCloudOpRet("", jarg);
    }

    /**
     * Shared by changeOutOrderState and confirmSend. It sends their serialised argument under the
     * order base path plus url, and maps the reply into a CloudOpRet. It never returns null.
     */
    private CloudOpRet newCloudOpRet(String url, JsonObject jarg) {
        CloudOpRet ret = new CloudOpRet();
        if (DEBUG) {
            IOTool.safeSleep(300L);
            ret.setSuccess(true);
            ret.setErrorCode(0);
            ret.setErrorMsg("");
        } else {
            Log.d(TAG, "jarg = %s", jarg);
            // Unlike requestSend, this uses the five-argument sendMessage with the flags true and
            // false. The same flags are used by the other direct calls in this class.
            JsonObject json = super.getClient().sendMessage("/crius-pos/v1/order", url, jarg, true, false);
            Log.d(TAG, "OutOrderOpRet = %s", json);
            if (json != null) {
                ret.setSuccess(client.checkSuccess(json));
                ret.setErrorCode(json.getIntValue("errorCode"));
                ret.setErrorMsg(json.getString("errorMsg"));
            } else {
                ret.setSuccess(false);
                ret.setErrorCode(10004);
                ret.setErrorMsg("云服务器响应错误");
            }
        }
        return ret;
    }

    @Override
    public SignConfig[] listOutOrderType() {
        String url = "/get-types";
        // The request body is an empty object, and DEBUG is not consulted here, so this always
        // goes to the network.
        JsonObject json = super.getClient().sendMessage("/crius-pos/v1/order", url, new JsonObject(), true, false);
        SignConfig[] types;
        // If the reply is missing or not successful, the types come from the embedded string
        // literal through SignConfig.DEFAULT.readArray with argument 1. A successful reply without
        // an array gives null rather than that fallback, so callers must handle both null and a
        // non-empty array.
        if (json != null && client.checkSuccess(json)) {
            JsonArray2 array = client.getArrayData(json);
            types = array != null ? SignConfig.DEFAULT.readArray(array) : null;
        } else {
            types = SignConfig.DEFAULT.readArray("H4sIAAAAAAAAALWXZ1TTT7eofyTU0BE0IL1Jld47hCYtSKQYQFAiLYFIURIRQ+8gvXcEBKkiRSlBKVKkShGQIr1IE0SKePmf9733nrPOuR/vrNmz18yePXvWrD2z5gEAAAT8IzRrbXErWYUrxakrsan/u7cRGrtBCCS5nEAKMK0ll61GNK6H168lv10vCVytDQKYVorL19uzV9PyV9+k/GsywLTc9P7SvB6fvZIUuNbybqW4FmBZbor7l/tKbPxKSthyE+FyHQCgo4uEm+rTQtgglyFoDQ1gty81/FI0Kckv29iePfl/YjtrmWgBQG089bkj2WWf+4HBbRMAwAsCACEEAE4vhwjrAOArCQCbDgCgnA4A17DZ78xVLw3k9430YcB/lBOd988vFRXWwMYbAKiZ/hGS0W8B55ehGQxhWgi/6R/ZuGTmLo4ejXEZFRUx6lgKe/NABgyjgCgnt1eRqyNtrhlzrP4hTkDqhd9+kLlUOI6JB7pbaiBL3kEJVZiO/ADh4Q0P0q+RS/gI1aUscLQJyyk60B/fPhw0HfoltnMzvue4NaB17Kii/N6zM6ujszu+4x/Uo754xXzJGjC8KZBkO6BC+9Z29upRRJyHC5KnOeTCyVpARpP88BknaxtSPRNz746anr5CfSV3EnqA/1WSoUvLaLaEzGuDL9htqztD6s6BvQJQzeekzxJoEg27+V6h6ztluU8k4BzVq5VqlZ55vJLN6SSUD8FqjO98QbBfnoBOUvr9xggpG1jGFaWM2MpK73nePdpcHeyrPNUQD6fHNX3qW8rsyzfLnlOT9gfioANRiH2csO+O+4MFC6Ip4GQftdu4Lp3M8W3tYH2W58vLUyCb/JypN+zQLdeo2hE+BVHpBG2t8RKKCEuwEB4YNELLjEcRDu00l5AP7XjOgIbVkFjHO3AEjWvvOaKZN7RRN655A0GLxEkGH60aHcrHfOmEBT9gBMOfV8y1kNqvJ/OjrepwfSfR8y3lnIFgF8d+0kqdJWO67YecusCPqKi7GQ8d/WmQvwg1txZo5uU0YetifbJ3cHdlWd8c/LU8xvNY077WrtG+x9UVlkQ1ynMkmMRwzouMW5cnn6JVsfe8G57wXgJp0/1TIvXv+/gUNq+l6itbRrw1Bako6S7gNveYQcYqWFqM56OKwcStXryDUZcuvz8sBay/VXFjzwRxrEgWIWvJBmakndBeTrpx4KSrlaHsUMnQRKmuVcOqxREEIb0DqtKEz6H9B24MpqX2EccVfBfT5za6jlWRGq8ZzMyDuJvTaST6aW4kanErkShqCcj1wTXSlPPZhfhIYUoRBtBewXchrGiRQIujlH79hJbEb5R9wZsReg7r+fy+Kl0aQSK0Pry1jGiYNKUf6QsDu0i04F3WzBYXAIdD3WLNnjDurk6jZEjDDXn/2Ct2YoNfK/5p+Oc2l89mZwhRPtT1d1Ua1CDs7JMkTUapvzWlpDKLmeeBjAv74Z+rIMlDo96S/lWvrg+spNdDFyAOkuTywyzBJkR96Guy3OhD6tzTlOXQJ62fsMLNHJGxYuLVEeW11fygn4aSRKFJfig3DXeRQVKA0cDuu7B4oi3OkOOvODP5G75ShimT6IYKuYzNe/nXEh8RdTX/Sq5Avy7wF8sXEo506UaGvKPBsWl5mhlhxmqwd7LiOsij26QygUojgdsuJmfH6URBp8GXKpLQFdcz0D0KOjLjZG9Dnr0YU3ZEufzJN0V8RADVV6XKPBhVhqxTQ7Cx5iG3183bKW+ADjVUsJ+z2cx5ChOUPJKtPDANqesQB8CUYHRwp4RBm4JZWlf60RnuURaaMf02Byms91eGiXrdmcKn9jAhawFDaoiyUPP1RHyJG4w7KcQ4J3M0ShpVUNhi7h8tuEOP+Vrzi3dvYThRWyV8m0YgBSWRlvqVqvfHXVVQgocDIpHPXtLsVlU87QNvpMLrVkqxZyPaQl4wGmmqPbPRmME+YcPklUjbSTNQY2eYTFHO9LgHqQet6BQaLq/pA2q2+Ds4COU1iQD/5sJqoUnf/vhS8hqPoc9w0iki25AsYoV0PTvNYHQ3HyN38EM7nSVS/HAKlP78wVgtduKBDx0DM9nFAH5BegWWmV6GbmHV9hmYfvgecfcRT5ZuSLwk9+2MRiYLGvUKtCMJL8TYM75huejbXGaEjNrtSP7tW8bDqtCg1QWJBivkuUvazeyyReUFhRDa2T+ppVTJuMUYes5E9/vOBz2/XIzUp2dBV+SMSTj5lhOttJyDTquQxINV7g2rAMueF2tWjSYvyhZVHexdTOq0fGA9BJRbS7Lwp22X5H5uP9am9tlVTw5d26uYb6G7ErrWzH450rQbHP5RyxgeP1pruMdP1zPzL0GDmDvYwjA+Hiedt1djLRRRgaw81iIytpzXR07p5zGxDfVEcaLeF4qS7/A4x9IQOe0DM+kmogyq6BenEbV2FiO0WjChbBHmIDRMsU6LSDgOrWJMHCxm5b8zzWvoqkKqDPlx4ahmriOwJ76goinXMXeis1DnJ+f5hF1NvEjnuJvfTZHtNyMWDLfXdLqGtWzJfMnxyllqmyUrmknukJyTVO+awRzAfr26pKDoSCyk9b63eUvm864KVrBtfJ2yBh54rL8FDWkNIop9H1eloyE8dDS6o791NaQ1SpPgJ7db8Gvs9baL3QeHaj4GbvvPggvGmhjxK683XXKCaqyYKBmqu8F6oGtAtU+9+lkt1z91hP1pl3ExYirVhqSTgO85YjsYpckXfeFlW12VstJDgDg0LuHfR/Xq/ZS2BFXAr5z/5JhEWuTvRQeyEr16jrrJhbCc2DnOA8Ru05wJiWt1viUuDGR0MBpHPkHiCXxE2hz7OQhuqgyGDJMqV1k5I1dbiTLEsQZU7maT/S9vugYUJ4kqnQ+5IItwI6TJi57qkPCQdDrVFVQKPiIeTFz1QK6eEGsIy0tHz9IxGWNgpxLFqkY5N+Tqsfl1gTefPEZegSynUjdORuNgP85m6FSdkCXtxN64rZXnRX4M1lNRv/60GUxbI+htyA57xxbfMG1Cyc9ryDJEgkoTxgIrzRc0vySQatR5j4DhyDHlgl+5aP3KODi3mW7grbnHtp4BLx43oB5POFV623oW7uLqDIq6N840XRpsvFhMYguggiRPKIpjKThBnAJNpRiKCOUqBbL028UJPwO9zQVV1Iq9HM1L+unenpjT8zgXWaI5jwVigdOCq44fk72hWGvGhO3HLVWyCsli6hTyur6BS+YVnaHD9+Z7ZlJtWLhlPj5qDRLtaUD90vY90/60c39nWfT91MNdrvzUc+fLQB1WPQ8yiZP+dXaYfua4LZbpHiwYa0VZ1bNVwVCMyViqM12Wvct5mMV53zXqhKHpUJ0WherCijXvTFW8IGAyKMAKhd1rFP5DS2UeOaALYw8hJarfOZgMqzOOAr3K3d0lnwtf4hsGf9uBcFHzVJwes2b7ZyqSqKFJUmM06lpuAdWgPpnbuiLl0cnP0lPccEZLXoHYVz7nZiBtc61auer4JSZD7ZlrGrgEk5GmWGWV92y9yb4Sk7GrXNU43jAglUm0F6KQ63jUevfbr453c1Yck++HegwV6sFR06lKJOuWIYSlwz/oHCnKCmolmp6jTJzjjDQ9mf3oMgna13bX9R6+7TyjbNxN1sYI3d9CykI/V56nkW0VGw0Za6P9MpWKy13CX0R8Z5mRdg/MK1IXmI1Xnmn81DCA5JjMgrAHHUzsrqX84awB/CSi6lo462myvhttvRFCu544scdvuqkRNDbIG0I6TgOE3brwIKzUZtcxiTq528GBf8HK3yBI2T1SvZPR/sAZQgWht6z2wg1RrXi7n71sV+UPmUrVMf8e/yktbcnv40XzMuzDWEtZSnHTLHQ/+8vroyzjcpzc57/mLxP0M/nDmdQT9RqDe8ATlapJ9LaX7a73jHR4vtjbJ/YHLETEgliy/l9OEVk83bMyJlQgcI9cmEW3S6brqmUpoJ+vuhDF66Xbnvk1FUe7ucBLvHO5opujwd4S1eUNDnbqOcqtF/cWcZtuYA+Kl768MibtTa7qdjvAd+K8+dKGJuK49fqXfbsZ6SG9UGNAB92/fTv/t0Qh8X3I1gf6TVHKN/BvBQw4haLVlBkCNfskEka1l1Taf53MGIYbyAJrszy/wHs9ECJyMNNVetALfbeF6DO5FxKpSfOWFCky2UfugvyZuJHoCpvniHTJ7ket8A4PBnS/KgT1iBxbvYSvPJkUSBI655mPHyvYb+eoJM298cRNIPqzec+RBxX8EORVu9hDlCqTwV67fDI2SVJRRIzyQBn3mtT7rafpU9Qz0u+Lut/sEMCzY5ADrO1uwv2NBlQAeMWhTpFshaIEZHaSNhwDyhDF9J9TSSI1MsOjDq4VgOZQDag4IfNFfY7JfrpOqS/RzUzQYEjMWjh3NYUIsBMNme5RqkrzEL4nXCP+ZrZhYIvQSPgYaGWe6y/eR6UGQteI/+zBb8RvI3Zckiu4otkU31Aw5pJU+dpWdzQMeMPtnMVqhhsG6GWb6WpGH7XCoAIckzN6CaG2ldbsXn+jtSjqf5p/7M0irrekVyEKv5c1Y8n6tDipaUYxQ3Q21IR+9skZV+QqO+JJG8dbZRmWdCfkqmdRA8qjaIOQqdVlenyZI4qNPrbV9hLJ9tSzkXUhbWVQyIz05QkpiJhNhke/LiXjCWPLa9tTU7FQQAtiLabS7pCmrddBHMn2RC9z4thui8G1AZMxVJTda5f56X0h0SO5t41ajPxis2muRFvA3fM4BJMhY76/aICgHDZSUI0mdesbZ5PNL/G+8mxIXSe21TFO2snnW9f3UY6ypgaSo8KJrflqlapGdaEkj7/+lztxijzXWGo9XpOD+769BCYBH11rHydHH5TyAy/UpQKkJaXkxSUVxKWkENJSypKyyrKyopKKypKSW9PuQf/FAePp5PoQ9/92yAwfU/8HzQx1TWFV2g7/OIMB+o2X7cvvwpabI/4No/934N+I+f+NR6nZ/gce1fw/PFru+mjuv/MoZOQ/4JFkHEmLRYyzqB//WA13YCdqPn/hk/mNkEqV+vBu9Ecaa+fXuhWWRrAayWL59nXg7qh1PqtRRXIDwvmTmVGHIVpUo+hliuUWYt06HwLRDeD/6gShUpR3CGFI1Hzs2f6md2a+8Wxn5lh7PesrbvfbWY73jtLxnPeQ2nFlfoW/obDuiPzo9IGBSnuarJ1/d6lhHJdZoN2bXomQF/gT7HwXljp9ltsT8nsjjlDM+uKOECmuuLjeyStQiZa6hUKmJXat3Wyo4M9MVIgGq0m578f7hBZyG8JqAEUsnqFv9eW0Yg6dnmL0WtrL6MzpW10aR143duJY82u0SnLo4Yz400eJhyw32Jw7wd2KQXoaaQk6sfrRnSi+mBTpGXKHLg0quBT+VFgo1123iUOMbY6E/uAwzSPf5HFJuDh4ebL36fBSe8jByePkWh1qsjhIbOrvvq4dxO9iJ8AsJ5swVxX8nb6Y10fRRVYrC3zzLjnXoznI837yvS/974U0TeDqPVH5FSFqVKGrjZZRreUH2ls1EC37Sltx8GGaOwJnuejN79LYaKleXkj/IFmPuG13SfzZ8tr7uuUx+mzh4/dN3EOtURN0FuCag9K4ES7i+szDgYFNnm124wDSpiVKn3eS5+/25yj0M2PXaoWuU8x/oHsLDE1m7MtUhDNOdFCKJi4a0y68Soldx9G5vb4H2jSYBlMcQZjPH3iHulg4Sj+p8Gk9kzKZBB2afMqlf+B3Z51GKihg2JJngm2iQPIVycHmcvzCnhsT4w2xa52OW1e9Rt7s9e3e6BRG7M3xtOfu0JC6CCzIsBgU8qyTxoRQIPu7REdYgj2paBcqk+71DJ+L4iV5uiN4hnddPER+pUQUhR3JQ2rPA6g5DlT1OmMtp4jAt9tFHxqkR5iMnJsgDuAksOe8kyFuxze2nNp7vWERnnt9sDU9Q6sxX/9xp0jiNseYEJK0LKHUUmyw5kntbO1BfGfQlTbqd8WGmWsVzM9NIx41gTC2UfIXIDStyohBdsmIFyxmi2/rOw0hZ9aYLb+RV8swjyznCfW7N822LUnMCjQp1rsVUibPy/vY+uyhKaZJ8f5m/sVjnTb0M1MhnBY3RnfTkVZ7Tx34k9fkideyR2YKvSguTuf6tZzZgvRjgSFynIqmZ5ibCadmC6WjcxHVwP7m1yzUw6dcz7iuWkee5HjoAtOzeYbJ3vW3bZ3elTFyk6kV9NGo3Xv+NmVNQKraXt2/PM2UaKiBuYOboOXIHqkOfVLNAzauSrpifkbLAtY8aaBSqrcl22LuRko4+7m5ck1kzhflNBzQSdoaeDbOEQO1qrnKh/tjdyQ1u9p4R9wRaz6s2V43zwSWWdaUOq5j5qW7dcN97XnADh6z8YsFXq2BL5d9WfI5Bur1lN6VZpUvA2qRj2PrPooaiK7PG9Td/DjnYMVfnU+iuMcKhfcvNdvWCyYGjg11DDfGXT20LXYu+A2j+P08xPHPR/0+V+9YTUVmbzIrEjqpRYR93CsZvNoXS+GS63cUzVPnuT2P6Ie9F3wrMAFTqKCe03oa/GrnE90nvAHBFpqjmEggYSWimI1vPgefe4A8+Sr6p35it5RsgXWbWaUFl1taajG+r99lKKOuBSaKzt0np5lwP7whkM3rsmmZMfc0NZX2kCz4yszZ83QPjdWT2wPeK8nWw4DkCUKGgtI4vBpRL7L5EPIRr166K/YHYnS3LQMt83BW/hDva6T0Z3CzNrPblIJk2HkgJP/CjixGmDRq7QHfT5GJnzlQ3K/RjakQR91q1qUS4TbIfuGdleZaD/UymAQxoiRtiDmBlPjq7a8H9WxnJ+UI3iahiexlbjcvKjzk7MWYue/Ve7MYu8UyIVZx/seCFWaWPUUDSKMZqS+7wbUYO+jmU7v0tc8p99vF9XQ6d9pq15+RjTvsG72CHH4Z+ZjfKnHnlDsn3wLeBjFMSEPvR/JYQp5lkH+gSBuAkotU7w0cly0wOeC5n46Xeq0Lvu9b83yh8DPxurC+jXDM7HVeqkrVYPnPEPUIjsy1HZpyPW7v7sGDpa9CrT6sj8jjDs6f+ZTp9Wmrifg4P05ATI8bZDrZRPKA2O0vqBNKDppBeH/6xHQjZH9nIAIlbadVyT7D58qSXB2DbbmHLi8NLQsIlLo7Z/0b9da9nE2MMyVVV4IYbhtRHSmqRDWrSiotk9BhYoNTr1vLdqRnrLbt503mYhZy/RxTKd3UMdowSMum2UU55lPY9DCL2b/GIBtcTNoO88Ln/+6bFRv4eau2K8Ru1G2ZyvmZtGZPzfTrHs9sRih5xtRXw+hm06UFEp1Bn6hAoR/tXGNifGEiqNfQX0ze+etPlTm9ZvaRCiLRLWV/e3e6ghQkG27We4P94yZjqFKP7nfTKGsZUuyjOVPIgoy+uj8cuDJOv8Jov9Z60WXv1XhXtd+sU6Ek+8nbkjGWsMy4V4lyTTRubq5Y64YIBUkpkHg7p70Q/nXAp3wRJx/5yi6hLTjR/dofWWEXguy1PyaBBJmopdOhEZ1bU4yg2kc8p4Zk+62sk+b6wwBXcsTqp+aMGCgFoxnWJYtGZtR323MBeeE4GucmP7HA7FAchq7oC50lMXVfK9fUZwq2IPYwLJ89mCHkbq3xSTs1KP5knqNc/LInYP3jlljgiAr7p6FF6u0bkjHpKojungN4g3wix+HTK2HCEapcNLHAnKV2bYlBEGyIaKItWHrT/M/b27lqUZYfKdVjQuhHtqgZHb4xPoXFne6tYF5wLs+bEb92cfCFmy/e8D+pJY2MoF1MdN+N/MkwW/6tMZqkaEKXlUASUSzfMSIuD+pJJSuN0TvmfWimJB+xgns7r2PBza+YVO7AQmdnImEcKkvaqIJFozyrPUVcfwOPyPdYqE3jxaxYqPiKjTQwPT0I9q2/83aPLDQnAf0VFcaTzyPzLLsz+tQiuHZtH+Hv+uypw0BLmh7dNoBXHLol2lEDNvocNXHb3jKB2mvve7UVFv6OEpNJ9VeGbfAUaDN9pWTOQ1cqIlhAkr6YfFeJNrBDnbKvTkxz2PE1k8bHnoqZZ96wdtQpD2iuZsH7nAyOp5qWEo+jjyPaYjvFUd9jm5RDg4rJHfADP854/K6/88KulRFlIbxl1EsO4diRQVknfFxaFH3RJq19S3uCwneVlzbwzJwtuybn68QPur9NqaQhDKDGcOrxXGNaIvqFXQY9H/YF85rseGeIOfSdcwFclDQv2FxicefDIC/xSb5g/g51UzyVRZla4IUcVHMDHG8Ql2/xfm/RSep7cKxkiHQsm/MafD3naWVAeelsUUSeAsk5w5fGnLePTFdcTKF68fpp6e3C1wk2PNvfwtJP3aEg5wGbeMrCrnKEEbnDapt07dBKw0Vz+XiYTSeFpHReb+vXU8oaubyvSh/OqoJlopUxtVN+SKzieHBmdB/yVtfMK8k6FHD1Ey6wzfQuCZ9qmFX/nEqKHoVrTZdu9V8/R1a59VLVV3t1GMCu7FgX92wBlBLsSJVap9o6u6GCbyHrXz2dNZ7ehrF9kwKvR3m1MQjL0N1XxOEVdoS5Xm2oFhy6irVX80JcP5BscLbORr5fIo/AJB9PeokwYe51MZ9Ih4n9vbb+k7jQ/t0vuvW3JoIXznTINUu/6L/Hremp5XqRN1Jjux8LvSo1YoxL3ksTzlky9FFI+pQb0z74JHH5gXKpAnwkcWn+guIBr1u505j1+//8N/9f2csOeyoaAAA=", 1);
        }
        return types;
    }

    @Override
    public void responseRecipesMessage(long id, int err, String errMessage) {
        // The reply from this notification is ignored, and the method returns nothing to the
        // caller.
        JsonObject jarg = new JsonObject();
        jarg.put("id", id);
        jarg.put("errCode", err);
        // An err of 0 sends an empty errMsg. Any other code is turned into text by ErrorMessages,
        // while the caller's own text travels separately as errData.
        jarg.put("errMsg", err == 0 ? "" : ErrorMessages.getErrorMessage(err));
        jarg.put("errData", errMessage);
        sendMessage("/order/v1/recipesResponse", jarg);
    }

    @Override
    public OutOrderInfo getUnFinishedOutOrderInfo(long orderId) {
        JsonObject arg = new JsonObject();
        arg.put("orderId", orderId);
        JsonObject json = super.getClient().sendMessage("/crius-pos/v1/order", "/order-detail", arg, true, false);
        if (json != null) {
            Log.d(TAG, "getUnFinishedOutOrderInfo：%s", json.toString());
            if (client.checkSuccess(json)) {
                // The data object is read straight from the reply here, whereas requestSend goes
                // through getClient().getData for the same purpose.
                JsonObject data = json.getJSONObject("data");
                if (data != null) {
                    return OutOrderInfo.PROTOTYPE.readObject(data);
                }
            }
        }
        return null;
    }
}
