// Stand-in for the restaurant cloud: the paths the program uploads its records to (settled bills,
// operation log, shifts, finished and sold-out dishes, device info, bills to pay online), kept in
// the store.
package cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Each upload is kept in a record file of its kind; a record sent again under the same id replaces
 * the one kept. The reply names the ids taken, which is how the program knows what it may drop.
 */
final class UploadPaths implements CloudServer.Family {

    static final String INF = "/irs-iface/om/inf";

    @Override
    public void register(CloudServer server) {
        // settled bills: the reply lists {billid} of each bill kept
        server.on(INF + "/order/v1/uploadOrderinfo", call -> {
            JsonArray taken = new JsonArray();
            for (String id : keep(call.store, "orders", call.args.get("data"), "billid")) {
                JsonObject bill = new JsonObject();
                bill.addProperty("billid", id);
                taken.add(bill);
                CrmPaths.billed(call.store, CrmPaths.find(call.store.records("orders"), "billid", id));
            }
            return taken;
        });
        // 反结账 of a bill paid by 挂账 in a CRM shop: the bill kept under its number and open time
        // gives its 挂账 back to its credit account (MemberPaths.credits) until it comes settled again
        server.on(INF + "/order/v1/reverseOnaccount4NewCrm", call -> {
            for (JsonElement each : call.store.records("orders")) {
                JsonObject bill = each.getAsJsonObject();
                if (AccountPaths.text(bill, "billid").equals(call.string("billId")) && AccountPaths.text(bill, "begintime").equals(call.string("beginTime"))) {
                    bill.addProperty("creditReturned", call.string("txNo"));
                    call.store.save("orders");
                    return null;
                }
            }
            throw new CloudServer.CloudError(30042, "账单不存在");
        });
        // a settled bill's invoice filled in afterwards (需开发票): kept by its bill, the reply's
        // top-level billid names the bill taken
        server.on(INF + "/order/v1/fillOpenInvoice", call -> {
            CloudServer.Top taken = new CloudServer.Top();
            for (String id : keep(call.store, "invoicedBills", call.args.get("data"), "billid")) {
                taken.put("billid", id);
            }
            return taken;
        });
        kind(server, INF + "/order/v1/uploadOpInfo", "opInfo", "id");
        kind(server, INF + "/original/v1/uploadOriginalStatistics", "originalStatistics", "id");
        kind(server, INF + "/ff/v1/uploadFinishFood", "finishedFoods", "id");
        kind(server, INF + "/food/v1/uploadFoodGuqing", "soldOutFoods", "foodId");
        kind(server, INF + "/foodAddition/v1/setFoodAdditionGuqing", "soldOutAdditions", "id");
        kind(server, "/irs-iface/pos/settings/deviceInfo/update", "deviceInfo", "id");
        // a shift: opened (open/POS_TIME) and handed over (create/POS_TIME)
        CloudServer.Handler duty = call -> {
            JsonElement data = call.args.get("data");
            JsonArray duties = new JsonArray();
            if (data != null && data.isJsonArray()) {
                for (JsonElement each : data.getAsJsonArray()) {
                    if (each != null && each.isJsonObject()) {
                        duties.add(each);
                    }
                }
            } else if (data != null && data.isJsonObject()) {
                duties.add(data);
            }
            for (JsonElement each : duties) {
                each.getAsJsonObject().addProperty("state", call.path.contains("/duty/open/") ? "open" : "handedOver");
            }
            return ids(keep(call.store, "duties", duties, "dutyNo"));
        };
        server.onPrefix("/hypnos-pos/duty/open/", duty);
        server.onPrefix("/hypnos-pos/duty/create/", duty);
        // open (not yet settled) bills: each gets the cloud's order number and serial number once
        CloudServer.Handler openBills = call -> {
            JsonArray numbered = new JsonArray();
            synchronized (call.store) {
                JsonObject numbers = call.store.values("openBillNumbers");
                for (String id : keep(call.store, "openBills", call.args.get("data"), "billId")) {
                    if (!numbers.has(id)) {
                        JsonObject number = new JsonObject();
                        number.addProperty("billId", id);
                        number.addProperty("orderNo", String.valueOf(call.store.hotelId() * 1000000L + numbers.size() + 1));
                        number.addProperty("serialNumber", String.valueOf(System.currentTimeMillis()));
                        numbers.add(id, number);
                    }
                    numbered.add(numbers.get(id));
                }
                call.store.save("openBillNumbers");
            }
            return numbered;
        };
        server.on("/irs-iface/om/cashier/order/v2/unFinishOrderMerge", openBills);
        server.on("/co-server/order/retry/uploadUnFinishOrder", openBills);
        // 预打 with a 微信 or 支付宝 amount: the bill to pay (orderDetail) is kept by its id, and its
        // pay page on the stand-in is the address the 预结单 prints as its QR
        server.on("/irs-iface/om/cashier/order/v2/prepay", call -> {
            List<String> ids = keep(call.store, "prepayOrders", call.args.getAsJsonObject("data").get("orderDetail"), "billId");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("isShow", !ids.isEmpty());
            data.put("url", "http://" + call.host + "/stand-in/prepay?billId=" + String.join("", ids));
            return data;
        });
        server.onOpen("/stand-in/prepay", call -> {
            JsonObject bill = CrmPaths.find(call.store.records("prepayOrders"), "billId", call.string("billId"));
            return new CloudServer.Page("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>买单</title></head><body>"
                    + (bill == null ? "账单不存在" : "账单 " + call.string("billId") + " 应付 ¥" + AccountPaths.text(bill, "needMony")) + "</body></html>");
        });
        // the cloud disk: files the program keeps there (its settings backups), base64 as sent
        server.on("/irs-iface/commons/cloudisk/upload", call -> {
            call.store.values("disk").addProperty(call.string("fileName"), call.string("file"));
            call.store.save("disk");
            return null;
        });
        server.on("/irs-iface/commons/cloudisk/download", call -> {
            JsonElement file = call.store.values("disk").get(call.string("fileName"));
            if (file == null) {
                throw new CloudServer.CloudError(404, "文件不存在");
            }
            return file.getAsString();
        });
    }

    static void kind(CloudServer server, String path, String kind, String idField) {
        server.on(path, call -> ids(keep(call.store, kind, call.args.get("data"), idField)));
    }

    static Map<String, Object> ids(List<String> ids) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("ids", String.join(",", ids));
        return data;
    }

    /**
     * Keeps the records of an upload (an array, or one record) under their id, replacing a record
     * kept under the same id; gives the ids kept, in order.
     */
    static List<String> keep(CloudStore store, String kind, JsonElement data, String idField) {
        List<String> ids = new ArrayList<>();
        if (data == null || data.isJsonNull()) {
            return ids;
        }
        JsonArray records = data.isJsonArray() ? data.getAsJsonArray() : new JsonArray();
        if (data.isJsonObject()) {
            records.add(data);
        }
        synchronized (store) {
            JsonArray kept = store.records(kind);
            for (JsonElement record : records) {
                if (record == null || !record.isJsonObject()) {
                    continue;
                }
                String id = AccountPaths.text(record.getAsJsonObject(), idField);
                for (int i = kept.size() - 1; i >= 0 && !id.isEmpty(); i--) {
                    if (id.equals(AccountPaths.text(kept.get(i).getAsJsonObject(), idField))) {
                        kept.remove(i);
                    }
                }
                record.getAsJsonObject().addProperty("receivedTime", System.currentTimeMillis());
                kept.add(record);
                ids.add(id);
            }
            store.save(kind);
        }
        return ids;
    }
}
