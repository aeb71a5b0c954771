// Stand-in for the restaurant cloud: the orders that reach the shop from the cloud (phone orders,
// take-out, reservations, pre-orders, group meals), the events that bring them to the server, and
// what the shop answers to each.
package cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An order comes as an event of the cloud's own type number (30001 a phone order, 30101 a take-out
 * order …) with the order's record as its data, as the cloud sends it; a user posts it to
 * /stand-in/push?event=TYPE, a test calls {@link #push}. The store keeps each event ("events", with an
 * id that grows) and each order by its number ("cloudOrders", apart from the uploaded bills: the
 * record, its state and the answers the shop sent). The server takes the events by polling (/co-order-pull/order/pull, the events after
 * the last id it has), a poll waiting a while for the next event.
 */
public final class OrderPaths implements CloudServer.Family {

    /** The kind of the store that keeps the orders. */
    static final String ORDERS = "cloudOrders";

    /** How long a poll waits for an event before it answers none. */
    static final long POLL_WAIT = 3000;

    @Override
    public void register(CloudServer server) {
        server.onOpen("/stand-in/push", call -> {
            int type = (int) call.number("event");
            call.args.remove("event");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("id", push(call.store, type, call.args));
            return data;
        });
        server.on("/co-order-pull/order/pull", call -> pull(call.store, call.number("msgId")));
        // a phone order's state, as the shop handled it (1 taken, 2 ordered, 4 deleted, 5 refused …)
        CloudServer.Handler dispose = call -> {
            JsonObject data = call.args.getAsJsonObject("data");
            answer(call.store, AccountPaths.text(data, "orderNo"), "status", data);
            return null;
        };
        server.on("/co-server/wct/order/dispose", dispose);
        server.on("/co-server/order/retry/dispose", dispose);
        server.on("/co-server/order/payment/dispose", dispose);
        server.on("/co-server/order/retry/paymentDispose", dispose);
        // a table's code to scan: the address of the shop's ordering page for that table
        server.on("/co-server/wct/qrcode/generate", call -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("qrCodeUrl", "http://" + call.host + "/wct/" + call.store.hotelId() + "/" + call.string("tableNo"));
            return data;
        });
        // a take-out order's state as the shop moves it (2 accepted, 3 sent, 6 delivered, 4 done, 5
        // refused or cancelled): refused when the order is not in the state the shop saw (an auto
        // acceptance names none)
        server.on("/crius-pos/v1/order/status", call -> {
            synchronized (call.store) {
                JsonObject order = takeout(call.store, call.string("orderId"));
                long state = order.get("pxOrderStatus").getAsLong();
                if (call.number("oldState") != 0 && state != call.number("oldState")) {
                    throw new CloudServer.CloudError(10311, "订单状态已变化，请刷新后重试");
                }
                order.addProperty("pxOrderStatus", call.number("state"));
                order.addProperty(STATE_TIMES.getOrDefault((int) call.number("state"), "utime"), call.number("time"));
                if (!call.string("cancelReason").isEmpty()) {
                    order.addProperty("cancelReason", call.string("cancelReason"));
                }
                answer(call.store, call.string("orderId"), "state", call.args.deepCopy());
            }
            return null;
        });
        // a take-out order as the cloud holds it now
        server.on("/crius-pos/v1/order/order-detail", call -> takeout(call.store, call.string("orderId")));
        // the shop's answer to a refund request (state 7; the path's tail is the time and the
        // order's id): agreed, the order is refunded and so cancelled (5); refused with a reason, it
        // is back in the state it had; the cloud tells the server as a changed order (30106)
        server.onPrefix("/crius-pos/v2/order/refund/agree/", call -> refund(call, "agree"));
        server.onPrefix("/crius-pos/v2/order/refund/reject/", call -> refund(call, "reject"));
        // the shop's answer to an electronic menu's request (30030, by its id)
        server.on("/irs-iface/om/cashier/order/v1/recipesResponse", call -> {
            answer(call.store, call.string("id"), "errCode", call.args.deepCopy());
            return null;
        });
    }

    /** The time each take-out state stamps on the order. */
    static final Map<Integer, String> STATE_TIMES = Map.of(2, "orderConfirmTime", 3, "startSendTime", 4,
            "orderCompletedTime", 5, "orderCancelTime");

    /** A refund request agreed or refused: kept in the order's refund list and answers, its new state pushed. */
    static Object refund(CloudServer.Call call, String refundType) {
        synchronized (call.store) {
            String id = call.string("orderId");
            JsonObject order = takeout(call.store, id);
            JsonObject kept = call.store.values(ORDERS).getAsJsonObject(id);
            if (order.get("pxOrderStatus").getAsInt() != 7) {
                throw new CloudServer.CloudError(10311, "订单状态已变化，请刷新后重试");
            }
            JsonObject record = new JsonObject();
            record.addProperty("refundType", refundType);
            record.addProperty("reason", call.string("reason"));
            record.addProperty("mtUtime", System.currentTimeMillis());
            JsonObject change = new JsonObject();
            change.addProperty("id", id);
            change.add("pxOrderStatus", "agree".equals(refundType) ? new JsonPrimitive(5)
                    : kept.has("refundFrom") ? kept.get("refundFrom") : new JsonPrimitive(2));
            change.add("orderRefundList", order.has("orderRefundList") ? order.get("orderRefundList").deepCopy() : new JsonArray());
            change.getAsJsonArray("orderRefundList").add(record);
            JsonObject answer = call.args.deepCopy();
            answer.addProperty("refund", refundType);
            answer(call.store, id, "refund", answer);
            push(call.store, 30106, change);
        }
        return null;
    }

    /** The record of a take-out order the store keeps (by its id). */
    static JsonObject takeout(CloudStore store, String id) {
        JsonObject order = store.values(ORDERS).getAsJsonObject(id);
        if (order == null || !order.getAsJsonObject("order").has("pxOrderStatus")) {
            throw new CloudServer.CloudError(10310, "外卖订单不存在 " + id);
        }
        return order.getAsJsonObject("order");
    }

    /** Puts an order event on the stand-in's store for the server's next poll; gives its id. */
    public static long push(CloudServer server, int type, String json) {
        return push(server.store, type, JsonParser.parseString(json).getAsJsonObject());
    }

    static long push(CloudStore store, int type, JsonObject data) {
        synchronized (store) {
            // an order the store holds already is changed (a take-out order sent, delivered …):
            // the event carries the whole order as it is now
            // a payment for an order (billid) carries the order's time as the cloud took it
            JsonObject paid = store.values(ORDERS).getAsJsonObject(AccountPaths.text(data, "billid"));
            if (paid != null && !data.has("begintime")) {
                data.add("begintime", paid.getAsJsonObject("order").get("serialNumber"));
            }
            // a take-out order's state pushed without its time is stamped now, as the status path does
            String stateTime = data.has("pxOrderStatus") ? STATE_TIMES.get(data.get("pxOrderStatus").getAsInt()) : null;
            if (type / 100 == 301 && stateTime != null && !data.has(stateTime)) {
                data.addProperty(stateTime, System.currentTimeMillis());
            }
            String number = orderNumber(data);
            JsonObject kept = number.isEmpty() ? null : store.values(ORDERS).getAsJsonObject(number);
            if (kept != null) {
                JsonObject order = kept.getAsJsonObject("order");
                // a refund request (7) keeps the state it came in, which a refused refund goes back to
                if (data.has("pxOrderStatus") && data.get("pxOrderStatus").getAsInt() == 7 && order.get("pxOrderStatus").getAsInt() != 7) {
                    kept.add("refundFrom", order.get("pxOrderStatus"));
                }
                for (Map.Entry<String, JsonElement> field : data.entrySet()) {
                    order.add(field.getKey(), field.getValue());
                }
                data = order.deepCopy();
            } else {
                stamp(type, data);
                if (!number.isEmpty()) {
                    kept = new JsonObject();
                    kept.addProperty("type", type);
                    kept.add("order", data.deepCopy());
                    kept.add("answers", new JsonArray());
                    store.values(ORDERS).add(number, kept);
                }
            }
            if (kept != null) {
                JsonElement state = data.get("pxOrderStatus");
                kept.addProperty("state", state != null ? state.getAsString() : "new");
                store.save(ORDERS);
            }
            return event(store, type, data);
        }
    }

    /** Puts an event of the type with its data on the store for the server's next poll; gives its id. */
    static long event(CloudStore store, int type, JsonElement data) {
        synchronized (store) {
            JsonArray events = store.records("events");
            long id = events.isEmpty() ? 1 : events.get(events.size() - 1).getAsJsonObject().get("id").getAsLong() + 1;
            JsonObject event = new JsonObject();
            event.addProperty("id", id);
            event.addProperty("type", type);
            event.add("data", data);
            events.add(event);
            store.save("events");
            store.notifyAll();
            return id;
        }
    }

    /**
     * The cloud stamps a new order with the time it took it: a take-out order (301xx) in
     * milliseconds, the others as text, with their serial number the time's milliseconds.
     */
    static void stamp(int type, JsonObject data) {
        long now = System.currentTimeMillis();
        if (type / 100 == 301) {
            if (!data.has("orderTime")) {
                data.addProperty("orderTime", now);
            }
            return;
        }
        if (!data.has("orderTime")) {
            data.addProperty("orderTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now)));
        }
        if (!data.has("serialNumber")) {
            data.addProperty("serialNumber", String.valueOf(now));
        }
    }

    /** The events after the server's last one, waiting a while for one when there is none. */
    static Map<String, Object> pull(CloudStore store, long after) {
        JsonArray found = new JsonArray();
        long last = after;
        synchronized (store) {
            long end = System.currentTimeMillis() + POLL_WAIT;
            for (long now = System.currentTimeMillis(); ; now = System.currentTimeMillis()) {
                for (JsonElement event : store.records("events")) {
                    long id = event.getAsJsonObject().get("id").getAsLong();
                    if (id > after) {
                        found.add(event);
                        last = Math.max(last, id);
                    }
                }
                if (!found.isEmpty() || now >= end) {
                    break;
                }
                try {
                    store.wait(end - now);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("msgId", last);
        data.put("events", found);
        data.put("interval", 2000);
        data.put("readTimeout", POLL_WAIT + 5000);
        return data;
    }

    /** The shop's answer to an order: kept with the order, its state the answer's. */
    static void answer(CloudStore store, String number, String state, JsonObject answer) {
        synchronized (store) {
            JsonObject order = store.values(ORDERS).getAsJsonObject(number);
            if (order == null) {
                throw new CloudServer.CloudError(404, "订单不存在 " + number);
            }
            answer.addProperty("time", System.currentTimeMillis());
            order.getAsJsonArray("answers").add(answer);
            JsonElement value = answer.get(state);
            order.addProperty("state", value == null ? state : value.getAsString());
            store.save(ORDERS);
        }
    }

    /** The number an order goes by (orderNo, else orderId, else id). */
    static String orderNumber(JsonObject data) {
        for (String name : new String[] {"orderNo", "orderId", "id"}) {
            String value = AccountPaths.text(data, name);
            if (!value.isEmpty()) {
                return value;
            }
        }
        return "";
    }
}
