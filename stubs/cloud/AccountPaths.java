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
        server.on("/irs-iface/om/inf/hotelinfo/v1/updateClientVersion", call -> {
            call.store.values("versions").add("latest", call.args);
            call.store.save("versions");
            return null;
        });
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
