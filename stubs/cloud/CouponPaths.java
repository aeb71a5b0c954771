// Stand-in for the restaurant cloud: the shop's coupons (found by the guest's phone or the coupon's
// number, checked and used on a bill) and group-buying vouchers (prepared, consumed on an order and
// given back by their code).
package cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The coupons and vouchers come from the data file ("coupons": each with its coupon_id, the guest's
 * phone, min_fee and the pay method it pays by; "groupons": each with its couponCode, count and
 * deal); the store keeps what was used ("couponsUsed": a coupon's bill; "grouponsUsed": a voucher's
 * orders and counts).
 */
final class CouponPaths implements CloudServer.Family {

    static final String USED = "couponsUsed";
    static final String VOUCHERS_USED = "grouponsUsed";

    @Override
    public void register(CloudServer server) {
        // the guest's unused coupons, by phone or by the coupon's own number
        server.on("/irs-iface/oss/coupon/coupon_get", call -> {
            String asked = call.string("request_no");
            JsonArray found = new JsonArray();
            for (JsonElement coupon : call.store.list("coupons")) {
                String id = AccountPaths.text(coupon.getAsJsonObject(), "coupon_id");
                if ((asked.equals(id) || asked.equals(AccountPaths.text(coupon.getAsJsonObject(), "phone")))
                        && !call.store.values(USED).has(id)) {
                    found.add(coupon);
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("hotel_id", call.store.hotelId());
            data.addProperty("request_no", asked);
            data.addProperty("attach", call.string("attach"));
            data.add("coupons", found);
            return reply(1000, "", data);
        });
        // a bill's coupons: each known, not used on another bill, its least spend reached; then used
        server.on("/irs-iface/oss/coupon/coupon_check", call -> {
            synchronized (call.store) {
                JsonObject used = call.store.values(USED);
                String bill = call.string("bill_id");
                JsonArray coupons = call.args.getAsJsonArray("coupons");
                for (JsonElement asked : coupons) {
                    String id = AccountPaths.text(asked.getAsJsonObject(), "id");
                    JsonObject coupon = CrmPaths.find(call.store.list("coupons"), "coupon_id", id);
                    if (coupon == null) {
                        return reply(1001, "券不存在 " + id, null);
                    }
                    if (used.has(id) && !bill.equals(AccountPaths.text(used.getAsJsonObject(id), "bill"))) {
                        return reply(1002, "券已使用 " + id, null);
                    }
                    if (coupon.has("min_fee") && coupon.get("min_fee").getAsDouble() > call.args.get("needMoney").getAsDouble()) {
                        return reply(1003, "消费未满 " + coupon.get("min_fee").getAsString() + " 元，不能用券 " + id, null);
                    }
                }
                for (JsonElement asked : coupons) {
                    JsonObject use = new JsonObject();
                    use.addProperty("bill", bill);
                    use.addProperty("time", System.currentTimeMillis());
                    used.add(AccountPaths.text(asked.getAsJsonObject(), "id"), use);
                }
                call.store.save(USED);
            }
            return reply(1000, "", null);
        });
        // a voucher's deal and the count left on it
        server.onPrefix("/helen-pos/coupon/prepare/", call -> {
            synchronized (call.store) {
                JsonObject voucher = voucher(call);
                int left = voucher.get("count").getAsInt() - usedCount(call.store, call.string("couponCode"));
                if (left <= 0) {
                    throw new CloudServer.CloudError(1002, "券已使用");
                }
                JsonObject deal = voucher.deepCopy();
                deal.addProperty("count", left);
                return deal;
            }
        });
        // a voucher used on an order, count times
        server.onPrefix("/helen-pos/coupon/consume/", call -> {
            synchronized (call.store) {
                String code = call.string("couponCode");
                int left = voucher(call).get("count").getAsInt() - usedCount(call.store, code);
                if (call.number("count") <= 0 || call.number("count") > left) {
                    throw new CloudServer.CloudError(1003, "券可用 " + left + " 张");
                }
                JsonObject use = new JsonObject();
                use.addProperty("orderId", call.string("orderId"));
                use.addProperty("count", call.number("count"));
                use.addProperty("time", System.currentTimeMillis());
                uses(call.store, code).add(use);
                call.store.save(VOUCHERS_USED);
                JsonObject data = new JsonObject();
                JsonArray codes = new JsonArray();
                codes.add(code);
                data.add("couponCodes", codes);
                return data;
            }
        });
        // a voucher given back by the order it was used on
        server.onPrefix("/helen-pos/coupon/cancel/", call -> {
            synchronized (call.store) {
                voucher(call);
                JsonArray uses = uses(call.store, call.string("couponCode"));
                for (int i = 0; i < uses.size(); i++) {
                    if (call.string("orderId").equals(AccountPaths.text(uses.get(i).getAsJsonObject(), "orderId"))) {
                        uses.remove(i);
                        call.store.save(VOUCHERS_USED);
                        return null;
                    }
                }
                throw new CloudServer.CloudError(1004, "券未在此订单使用");
            }
        });
    }

    /** A reply in the coupon family's own envelope (code 1000 is success, msg its text). */
    static CloudServer.Top reply(int code, String message, JsonObject data) {
        CloudServer.Top top = new CloudServer.Top();
        top.put("code", code);
        top.put("msg", message);
        top.put("message", message);
        top.put("data", data);
        return top;
    }

    /** The data file's voucher of the call's code, else the call is refused. */
    static JsonObject voucher(CloudServer.Call call) {
        JsonObject voucher = CrmPaths.find(call.store.list("groupons"), "couponCode", call.string("couponCode"));
        if (voucher == null) {
            throw new CloudServer.CloudError(1001, "券码错误");
        }
        return voucher;
    }

    /** The uses the store keeps of a voucher. */
    static JsonArray uses(CloudStore store, String code) {
        JsonObject used = store.values(VOUCHERS_USED);
        if (!used.has(code)) {
            used.add(code, new JsonArray());
        }
        return used.getAsJsonArray(code);
    }

    static int usedCount(CloudStore store, String code) {
        int count = 0;
        for (JsonElement use : uses(store, code)) {
            count += use.getAsJsonObject().get("count").getAsInt();
        }
        return count;
    }
}
