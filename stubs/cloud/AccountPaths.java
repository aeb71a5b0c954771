// Stand-in for the restaurant cloud: the shop account's paths (login, passwords, time, devices).
package cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The shop's cloud account logs in with the data file's "account" (userName, password) and gets a
 * session; its staff are checked against the data file's "staff" (login, password). Passwords the
 * program changes, the versions and devices it reports are kept in the store.
 */
final class AccountPaths implements CloudServer.Family {

    @Override
    public void register(CloudServer server) {
        server.onOpen("/irs-iface/om/inf/v1/login", call -> {
            String session = call.store.login(call.string("userName"), call.string("password"));
            call.cookie = session;
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("sessionId", session);
            data.put("hotelId", call.store.hotelId());
            return data;
        });
        server.onOpen("/irs-iface/om/inf/hotel/v1/getCurrentTime", call -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("systemCurrentTime", System.currentTimeMillis());
            return data;
        });
        // The polled event feed the server turns to while no push channel (/hermes-pos) answers:
        // this stand-in pushes no events of its own, so the feed is on and empty.
        server.on("/apollo-pos/query-event", call -> null);
        server.on("/irs-iface/om/inf/pay/v1/queryEvent", call -> new JsonArray());
        server.on("/irs-iface/om/inf/v1/check/employee", call -> {
            String name = call.string("userName");
            String password = call.string("password");
            if (password.equals(call.store.passwordOf(name))) {
                return null;
            }
            JsonObject waiter = waiter(call.store, name);
            if (waiter == null || !password.equals(waiterPassword(call.store, waiter))) {
                throw new CloudServer.CloudError(1002, "用户名或密码错误");
            }
            return null;
        });
        server.on("/irs-iface/om/inf/v1/updPasswordBySid", call -> {
            String name = call.string("name");
            if (!name.equals(call.user)) {
                throw new CloudServer.CloudError(1001, "用户名不存在");
            }
            if (!call.string("oldPassword").equals(call.store.passwordOf(name))) {
                throw new CloudServer.CloudError(1002, "密码错误");
            }
            call.store.values("passwords").addProperty(name, call.string("newPassword"));
            call.store.save("passwords");
            return null;
        });
        server.on("/irs-iface/om/inf/hotel/v1/updWaiterPwd", call -> {
            JsonObject waiter = waiter(call.store, call.string("name"));
            if (waiter == null) {
                throw new CloudServer.CloudError(1001, "用户名不存在");
            }
            call.store.values("waiterPasswords").addProperty(waiter.get("login").getAsString(), call.string("password"));
            call.store.save("waiterPasswords");
            return null;
        });
        // The devices the shop paid for (none unless a test set them) and those the program reports in use.
        server.on("/irs-iface/pos/settings/deviceCount/posList", call -> {
            JsonArray list = new JsonArray();
            for (Map.Entry<String, JsonElement> paid : call.store.values("deviceQuota").entrySet()) {
                JsonObject count = new JsonObject();
                count.addProperty("type", Integer.parseInt(paid.getKey()));
                count.add("count", paid.getValue());
                list.add(count);
            }
            return list;
        });
        CloudServer.Handler devicesInUse = call -> {
            call.store.values("devices").add(call.path.contains("/v2/") ? "v2" : "v1", call.args.get("data"));
            call.store.save("devices");
            return null;
        };
        server.on("/irs-iface/pos/settings/deviceCount/posUpdate", devicesInUse);
        server.on("/irs-iface/pos/settings/deviceCount/v2/posDeviceUpdate", devicesInUse);
        // the phone the account's SMS checks go to (the data file's account "bindPhone"; none in the example)
        server.on("/irs-iface/pos/sms/bind/getPhoneNumber", call -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("phoneNumber", text(call.store.object("account"), "bindPhone"));
            return data;
        });
        server.on("/irs-iface/om/inf/hotelinfo/v1/updateClientVersion", call -> {
            call.store.values("versions").add("latest", call.args);
            call.store.save("versions");
            return null;
        });

        // One server a shop: the first device that logs in holds the account until it lets go
        // (status 2: the account is held by another device).
        CloudServer.Handler bind = call -> {
            String device = device(call.args);
            JsonObject binding = call.store.values("binding");
            String held = binding.has("device") ? binding.get("device").getAsString() : null;
            Map<String, Object> data = new LinkedHashMap<>();
            if (held != null && !held.equals(device)) {
                data.put("status", "2");
                data.put("device", held);
                return data;
            }
            binding.addProperty("device", device);
            binding.addProperty("time", System.currentTimeMillis());
            call.store.save("binding");
            data.put("status", "0");
            return data;
        };
        server.on("/paris-pos/equipment-bind-verify/bindPos_loginV2", bind);
        server.on("/paris-pos/equipment-bind-verify/bindPos_reconnectV2", bind);
        server.on("/paris-pos/equipment-unbind/unbindPosV2", call -> {
            JsonObject binding = call.store.values("binding");
            if (binding.has("device") && !binding.get("device").getAsString().equals(device(call.args))) {
                throw new CloudServer.CloudError(1003, "设备未绑定该账号");
            }
            binding.remove("device");
            call.store.save("binding");
            return null;
        });
        // how the shop shows customers' phone numbers (the data file's "desensitize")
        server.on("/hq-bridging/config/querySettings", call -> {
            CloudServer.Top top = new CloudServer.Top();
            for (Map.Entry<String, JsonElement> entry : call.store.object("desensitize").entrySet()) {
                top.put(entry.getKey(), entry.getValue());
            }
            top.putIfAbsent("desensitizeMsg", "");
            return top;
        });
        // the text audit of what the till writes (a discount's reason …): a text holding one of
        // the data file's "auditWords" is a hit
        server.on("/hq-bridging/audit/text/zip", call -> {
            JsonArray hits = new JsonArray();
            JsonElement texts = call.args.get("auditTexts");
            for (JsonElement text : texts != null && texts.isJsonArray() ? texts.getAsJsonArray() : new JsonArray()) {
                for (JsonElement word : call.store.list("auditWords")) {
                    if (text(text.getAsJsonObject(), "value").contains(word.getAsString())) {
                        JsonObject hit = new JsonObject();
                        hit.addProperty("fieldName", text(text.getAsJsonObject(), "name"));
                        hit.addProperty("hitKey", word.getAsString());
                        hit.addProperty("verifyDesc", "敏感词");
                        hit.addProperty("auditStatus", 1);
                        hits.add(hit);
                    }
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("verifyFlag", true);
            data.put("textAuditResults", hits);
            return data;
        });
    }

    /** A device as the binding knows it: its MAC addresses, else its host name or serial number. */
    static String device(JsonObject entity) {
        JsonElement macs = entity.get("macs");
        if (macs != null && macs.isJsonArray() && macs.getAsJsonArray().size() > 0) {
            return macs.toString();
        }
        String host = text(entity, "hostName");
        return host.isEmpty() ? text(entity, "serialNumber") : host;
    }

    /** A member of staff of the data file by login name or work number. */
    static JsonObject waiter(CloudStore store, String name) {
        for (JsonElement element : store.list("staff")) {
            JsonObject waiter = element.getAsJsonObject();
            if (name.equals(text(waiter, "login")) || name.equals(text(waiter, "number"))) {
                return waiter;
            }
        }
        return null;
    }

    static String waiterPassword(CloudStore store, JsonObject waiter) {
        JsonElement changed = store.values("waiterPasswords").get(text(waiter, "login"));
        return changed != null ? changed.getAsString() : text(waiter, "password");
    }

    static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }
}
