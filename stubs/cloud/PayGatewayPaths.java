// Stand-in for the cloud's pay gateway (the pay server setting's /pay-gateway/api/*): a payer's
// scanned payment code paid for a bill, a pay code made for a bill and paid, the trade looked up,
// and refunded.
package cloud;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * Each request is signed as the program signs it (the fields sorted by name as name=value&, then
 * the key, MD5 in upper-case hex under "sign"); one without a right signature or for another shop
 * is refused. A payment code (WeChat's begin 10-15, Alipay's 25-30, 16 to 24 digits) pays once. A
 * pay above the payer's password-free sum waits for the payer's password (USERPAYING) until the
 * payer confirms it (/stand-in/pay-confirm?auth_code=CODE). A pay code (unifiedorder) waits
 * (NOTPAY) until the payer pays it at its code_url (/stand-in/pay-confirm?out_trade_no=NO). The
 * store keeps the trades by their out_trade_no ("payTrades": the code or code_url, amount,
 * channel, serial number, state, refund).
 */
final class PayGatewayPaths implements CloudServer.Family {

    static final String TRADES = "payTrades";
    static final String SIGN_KEY = "YOUR_SIGN_KEY";
    /** The most a payer pays without the password, in cents. */
    static final long PASSWORD_FREE_FEE = 20000;

    @Override
    public void register(CloudServer server) {
        server.onOpen("/pay-gateway/api/cardpay", call -> {
            synchronized (call.store) {
                CloudServer.Top refused = check(call);
                if (refused != null) {
                    return refused;
                }
                String code = call.string("auth_code");
                String channel = channel(code);
                if (channel == null) {
                    return CouponPaths.reply(1001, "付款码无效 " + code, null);
                }
                JsonObject trade = call.store.values(TRADES).getAsJsonObject(call.string("out_trade_no"));
                if (trade == null) {
                    if (tradeOfCode(call.store, code) != null) {
                        return CouponPaths.reply(1002, "付款码已使用", null);
                    }
                    if (call.number("total_fee") <= 0) {
                        return CouponPaths.reply(1001, "金额无效", null);
                    }
                    trade = new JsonObject();
                    trade.addProperty("out_trade_no", call.string("out_trade_no"));
                    trade.addProperty("auth_code", code);
                    trade.addProperty("total_fee", call.number("total_fee"));
                    trade.addProperty("body", call.string("body"));
                    trade.addProperty("type", channel);
                    trade.addProperty("trade_serial_no", "T" + System.currentTimeMillis());
                    trade.addProperty("pay_state", call.number("total_fee") > PASSWORD_FREE_FEE ? "USERPAYING" : "SUCCESS");
                    trade.addProperty("time", System.currentTimeMillis());
                    call.store.values(TRADES).add(call.string("out_trade_no"), trade);
                    call.store.save(TRADES);
                }
                return "USERPAYING".equals(AccountPaths.text(trade, "pay_state")) ? answer(1006, "需要用户输入支付密码", trade) : answer(1000, "", trade);
            }
        });
        // a pay code for a bill (the customer display's, a joined table's 预打): the trade waits
        // (NOTPAY) until the payer pays its code_url; asked again before that, it is made anew
        server.onOpen("/pay-gateway/api/unifiedorder", call -> {
            synchronized (call.store) {
                CloudServer.Top refused = check(call);
                if (refused != null) {
                    return refused;
                }
                JsonObject trade = call.store.values(TRADES).getAsJsonObject(call.string("out_trade_no"));
                if (trade != null && !"NOTPAY".equals(AccountPaths.text(trade, "pay_state"))) {
                    return CouponPaths.reply(1002, "订单已支付", null);
                }
                if (call.number("total_fee") <= 0) {
                    return CouponPaths.reply(1001, "金额无效", null);
                }
                trade = new JsonObject();
                trade.addProperty("out_trade_no", call.string("out_trade_no"));
                trade.addProperty("total_fee", call.number("total_fee"));
                trade.addProperty("body", call.string("WEIXIN".equals(call.string("type")) ? "body" : "subject"));
                trade.addProperty("type", call.string("type"));
                trade.addProperty("opentime", call.number("opentime"));
                trade.addProperty("trade_serial_no", "T" + System.currentTimeMillis());
                trade.addProperty("pay_state", "NOTPAY");
                trade.addProperty("time", System.currentTimeMillis());
                trade.addProperty("code_url", "http://" + call.host + "/stand-in/pay-confirm?out_trade_no=" + call.string("out_trade_no"));
                call.store.values(TRADES).add(call.string("out_trade_no"), trade);
                call.store.save(TRADES);
                CloudServer.Top top = answer(1000, "", trade);
                top.put("code_url", AccountPaths.text(trade, "code_url"));
                return top;
            }
        });
        // the payer enters the password on the phone (the code's waiting trade), or pays a pay
        // code (its code_url, by out_trade_no): the trade is paid, a pay code's bill by the cloud's
        // pay event (40203: the bill and its open time of the trade number, the amount in fen)
        server.onOpen("/stand-in/pay-confirm", call -> {
            synchronized (call.store) {
                JsonObject trade = call.string("auth_code").isEmpty() ? trade(call) : tradeOfCode(call.store, call.string("auth_code"));
                String state = trade == null ? "" : AccountPaths.text(trade, "pay_state");
                if (state.equals("USERPAYING") || state.equals("NOTPAY")) {
                    trade.addProperty("pay_state", "SUCCESS");
                    call.store.save(TRADES);
                    if (trade.has("code_url")) {
                        JsonObject paid = new JsonObject();
                        paid.addProperty("type", AccountPaths.text(trade, "type"));
                        paid.addProperty("sub_type", AccountPaths.text(trade, "type"));
                        paid.addProperty("billid", AccountPaths.text(trade, "out_trade_no").split("_")[0]);
                        paid.add("begintime", trade.get("opentime"));
                        paid.add("total_fee", trade.get("total_fee"));
                        paid.add("trade_serial_no", trade.get("trade_serial_no"));
                        OrderPaths.event(call.store, 40203, paid);
                    }
                    return answer(1000, "", trade);
                }
                return CouponPaths.reply(1004, "交易不存在", null);
            }
        });
        // a trade as the gateway holds it now
        server.onOpen("/pay-gateway/api/orderquery", call -> {
            CloudServer.Top refused = check(call);
            JsonObject trade = trade(call);
            return refused != null ? refused : trade == null ? CouponPaths.reply(1004, "交易不存在", null) : answer(1000, "", trade);
        });
        // a paid trade given back whole, once; the same refund asked again answers 1022 with it
        server.onOpen("/pay-gateway/api/refund", call -> {
            synchronized (call.store) {
                CloudServer.Top refused = check(call);
                if (refused != null) {
                    return refused;
                }
                JsonObject trade = trade(call);
                if (trade == null) {
                    return CouponPaths.reply(1004, "交易不存在", null);
                }
                if (trade.has("out_refund_no")) {
                    return answer(1022, "已退款", trade);
                }
                trade.addProperty("out_refund_no", call.string("out_refund_no"));
                trade.addProperty("refund_fee", trade.get("total_fee").getAsLong());
                trade.addProperty("refund_status", "SUCCESS");
                trade.addProperty("pay_state", "REFUND");
                trade.addProperty("refund_time", System.currentTimeMillis());
                call.store.save(TRADES);
                return answer(1000, "", trade);
            }
        });
        server.onOpen("/pay-gateway/api/refundquery", call -> {
            CloudServer.Top refused = check(call);
            JsonObject trade = trade(call);
            return refused != null ? refused : trade == null || !trade.has("out_refund_no") ? CouponPaths.reply(1004, "退款不存在", null) : answer(1022, "已退款", trade);
        });
    }

    /** The refusal of a request that is not signed right or not for the store's shop, else null. */
    static CloudServer.Top check(CloudServer.Call call) {
        Map<String, String> fields = new TreeMap<>();
        for (Map.Entry<String, JsonElement> field : call.args.entrySet()) {
            if (!field.getKey().equals("sign")) {
                fields.put(field.getKey(), AccountPaths.text(call.args, field.getKey()));
            }
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            text.append(field.getKey()).append('=').append(field.getValue()).append('&');
        }
        text.append("key=").append(SIGN_KEY);
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
            if (!String.format("%032X", new BigInteger(1, md5)).equals(call.string("sign"))) {
                return CouponPaths.reply(1003, "签名错误", null);
            }
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        return call.number("hotel_id") != call.store.hotelId() ? CouponPaths.reply(1005, "商户不存在", null) : null;
    }

    /** WEIXIN or ALIPAY by the code's first two digits, null for a code no wallet gives. */
    static String channel(String code) {
        if (!code.matches("\\d{16,24}")) {
            return null;
        }
        int head = Integer.parseInt(code.substring(0, 2));
        return head >= 10 && head <= 15 ? "WEIXIN" : head >= 25 && head <= 30 ? "ALIPAY" : null;
    }

    /** The trade a payment code paid (a code pays once), else null. */
    static JsonObject tradeOfCode(CloudStore store, String code) {
        for (Map.Entry<String, JsonElement> kept : store.values(TRADES).entrySet()) {
            if (code.equals(AccountPaths.text(kept.getValue().getAsJsonObject(), "auth_code"))) {
                return kept.getValue().getAsJsonObject();
            }
        }
        return null;
    }

    /** The trade the call names by its out_trade_no or its serial number. */
    static JsonObject trade(CloudServer.Call call) {
        String asked = call.string("out_trade_no");
        for (Map.Entry<String, JsonElement> kept : call.store.values(TRADES).entrySet()) {
            JsonObject trade = kept.getValue().getAsJsonObject();
            if (asked.equals(kept.getKey()) || asked.equals(AccountPaths.text(trade, "trade_serial_no"))) {
                return trade;
            }
        }
        return null;
    }

    /** The trade in the gateway's reply: its state at the top and under data, its serial number and channel under data. */
    static CloudServer.Top answer(int code, String message, JsonObject trade) {
        JsonObject data = trade.deepCopy();
        data.addProperty("trade_state", AccountPaths.text(trade, "pay_state"));
        CloudServer.Top top = CouponPaths.reply(code, message, data);
        top.put("pay_state", AccountPaths.text(trade, "pay_state"));
        top.put("trade_serial_no", AccountPaths.text(trade, "trade_serial_no"));
        return top;
    }
}
