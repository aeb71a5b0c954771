// Stand-in for the restaurant cloud: the shop's coupons (found by the guest's phone or the coupon's
// number, checked and used on a bill, in a shop without CRM and in a CRM shop, where they are given
// back too) and group-buying vouchers (prepared, consumed on an order and given back by their code).
package cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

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
            List<String> ids = new ArrayList<>();
            for (JsonElement asked : call.args.getAsJsonArray("coupons")) {
                ids.add(AccountPaths.text(asked.getAsJsonObject(), "id"));
            }
            CloudServer.CloudError refused = use(call.store, call.string("bill_id"), ids, call.args.get("needMoney").getAsDouble());
            return refused == null ? reply(1000, "", null) : reply(refused.code, refused.getMessage(), null);
        });
        // a CRM shop's coupons, unused: by the guest's phone or the coupon's number (queryCode), or a
        // member's (type 3, the member's phone), as the CRM coupon the till reads
        server.on("/proteus-pos/certify/get-coupon-list", call -> {
            String asked = call.number("type") == 3 ? CrmPaths.text(CrmPaths.member(call.store, call.number("memberId")), "mobile")
                    : call.string("queryCode");
            JsonArray found = new JsonArray();
            for (JsonElement each : call.store.list("coupons")) {
                JsonObject coupon = each.getAsJsonObject();
                String id = AccountPaths.text(coupon, "coupon_id");
                if (!asked.isEmpty() && (asked.equals(id) || asked.equals(AccountPaths.text(coupon, "phone")))
                        && !call.store.values(USED).has(id)) {
                    found.add(crm(call.store, coupon));
                }
            }
            return found;
        });
        // a CRM shop's coupons of a bill (orderCode), checked and used as coupon_check does (couponSill in cents)
        server.on("/proteus-pos/certify/update-coupon", call -> {
            List<String> ids = new ArrayList<>();
            for (JsonElement id : call.args.getAsJsonArray("couponId")) {
                ids.add(id.getAsString());
            }
            CloudServer.CloudError refused = use(call.store, call.string("orderCode"), ids, call.number("couponSill") / 100.0);
            if (refused != null) {
                throw refused;
            }
            return null;
        });
        // a CRM shop's coupons given back (the bill reopened): each can be used again
        server.on("/proteus-pos/certify/cancel-coupon", call -> {
            synchronized (call.store) {
                for (JsonElement id : call.args.getAsJsonArray("couponIds")) {
                    call.store.values(USED).remove(id.getAsString());
                }
                call.store.save(USED);
            }
            return null;
        });
        // a CRM shop's coupons by their numbers, used or not
        server.on("/proteus-pos/certify/list-coupon", call -> {
            JsonArray found = new JsonArray();
            for (JsonElement id : call.args.getAsJsonArray("couponIdList")) {
                JsonObject coupon = CrmPaths.find(call.store.list("coupons"), "coupon_id", id.getAsString());
                if (coupon != null) {
                    found.add(crm(call.store, coupon));
                }
            }
            return found;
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

    /**
     * Uses a bill's coupons: each known, not used on another bill, its least spend (min_fee) within
     * the bill's amount; the refusal, else null.
     */
    static CloudServer.CloudError use(CloudStore store, String bill, List<String> ids, double amount) {
        synchronized (store) {
            JsonObject used = store.values(USED);
            for (String id : ids) {
                JsonObject coupon = CrmPaths.find(store.list("coupons"), "coupon_id", id);
                if (coupon == null) {
                    return new CloudServer.CloudError(1001, "券不存在 " + id);
                }
                if (used.has(id) && !bill.equals(AccountPaths.text(used.getAsJsonObject(id), "bill"))) {
                    return new CloudServer.CloudError(1002, "券已使用 " + id);
                }
                if (coupon.has("min_fee") && coupon.get("min_fee").getAsDouble() > amount) {
                    return new CloudServer.CloudError(1003, "消费未满 " + coupon.get("min_fee").getAsString() + " 元，不能用券 " + id);
                }
            }
            for (String id : ids) {
                JsonObject use = new JsonObject();
                use.addProperty("bill", bill);
                use.addProperty("time", System.currentTimeMillis());
                used.add(id, use);
            }
            store.save(USED);
            return null;
        }
    }

    /**
     * A coupon of the data file as a CRM shop's till reads it: its number, name, activity, kind (1
     * cash), value and least spend in cents, and the member who holds the guest's phone.
     */
    static JsonObject crm(CloudStore store, JsonObject coupon) {
        JsonObject info = new JsonObject();
        info.addProperty("couponId", AccountPaths.text(coupon, "coupon_id"));
        info.addProperty("activityId", AccountPaths.text(coupon, "activity_id"));
        info.addProperty("couponGroupId", AccountPaths.text(coupon, "activity_id"));
        info.addProperty("name", AccountPaths.text(coupon, "coupon_name"));
        info.addProperty("type", "cash".equals(AccountPaths.text(coupon, "coupon_type")) ? 1 : 2);
        info.addProperty("price", Math.round(coupon.getAsJsonObject("payMethod").get("price").getAsDouble() * 100));
        info.addProperty("moneyRule", coupon.has("min_fee") ? Math.round(coupon.get("min_fee").getAsDouble() * 100) : 0);
        JsonObject member = CrmPaths.find(store.records("crmMembers"), "mobile", AccountPaths.text(coupon, "phone"));
        info.addProperty("memberId", member == null ? 0 : member.get("id").getAsLong());
        return info;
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
