// Stand-in for the restaurant cloud: the electronic invoice service (one bridging path, the
// invoice call named by the request's targetPath), on the invoices the store keeps.
package cloud;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The shop may invoice when the data file has an "invoice" seller (companyName, goodsTaxInfo);
 * an invoice's URL is made for a bill's order ids and fee, kept in the store's "invoices" by its
 * first order id, renewed and cancelled there. Each answer's data carries the invoice service's
 * own code (200 on success) and msg.
 */
final class InvoicePaths implements CloudServer.Family {

    @Override
    public void register(CloudServer server) {
        server.on("/hq-bridging/convert/gzip", call -> {
            JsonObject seller = call.store.object("invoice");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("code", 200);
            data.put("msg", "");
            switch (call.string("targetPath")) {
                case "/api/sjst/rms/invoice/queryQualification":
                    data.put("status", seller.has("companyName") ? 0 : 1);
                    return data;
                case "/api/sjst/rms/invoice/querySellerInfo":
                    data.put("companyName", AccountPaths.text(seller, "companyName"));
                    data.put("goodsTaxInfo", seller.get("goodsTaxInfo"));
                    return data;
                case "/api/sjst/rms/invoice/makeInvoiceUrl":
                case "/api/sjst/rms/invoice/modifyInvoiceInfo":
                    return issue(call, data);
                case "/api/sjst/rms/invoice/cancelInvoiceUrl":
                    if (call.store.values("invoices").remove(firstOrderId(call)) == null) {
                        return failure(data, 5002, "未开发票,不可修改");
                    }
                    call.store.save("invoices");
                    return data;
                default:
                    throw new CloudServer.CloudError(404, "no such invoice call " + call.string("targetPath"));
            }
        });
    }

    /** Keeps the invoice of the call's orders and fee (the goods lines' fees) and answers its URL. */
    static Object issue(CloudServer.Call call, Map<String, Object> data) {
        if (!call.store.object("invoice").has("companyName")) {
            return failure(data, 400, "参数错误");
        }
        String orderId = firstOrderId(call);
        long fee = 0;
        JsonElement lines = call.args.get("goodsDetails");
        if (lines != null && lines.isJsonArray()) {
            for (JsonElement line : lines.getAsJsonArray()) {
                fee += line.getAsJsonObject().get("fee").getAsLong();
            }
        }
        JsonObject invoice = new JsonObject();
        invoice.add("orderIds", call.args.get("orderIds"));
        invoice.addProperty("fee", fee);
        invoice.addProperty("expectedExpirationTime", call.number("expectedExpirationTime"));
        call.store.values("invoices").add(orderId, invoice);
        call.store.save("invoices");
        data.put("url", "http://" + call.host + "/invoice/" + orderId + "?fee=" + fee);
        return data;
    }

    static String firstOrderId(CloudServer.Call call) {
        JsonElement ids = call.args.get("orderIds");
        if (ids == null || !ids.isJsonArray() || ids.getAsJsonArray().size() == 0) {
            throw new CloudServer.CloudError(400, "参数错误");
        }
        return ids.getAsJsonArray().get(0).getAsString();
    }

    static Map<String, Object> failure(Map<String, Object> data, int code, String msg) {
        data.put("code", code);
        data.put("msg", msg);
        return data;
    }
}
