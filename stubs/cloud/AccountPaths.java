// Stand-in for the restaurant cloud: the shop account's paths (login, passwords, time, devices,
// settings, data uploads).
package cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The shop's cloud account logs in with the data file's "account" (userName, password) and gets a
 * session; its staff are checked against the data file's "staff" (login, password). Passwords the
 * program changes, the versions and devices it reports, the settings it saves (扫码点餐's state,
 * 快速收银) and the heartbeats and table states it uploads are kept in the store.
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
        // Another device takes the account by a code sent to the account's phone: the stand-in sends
        // no SMS, it keeps the code in the store (authCode.json), and the right code lets the
        // holding device go (the new one then unbinds and binds itself, unbindPosV2 and bindPos).
        server.on("/irs-iface/pos/sms/bind/sendAuthCode", call -> {
            JsonObject code = call.store.values("authCode");
            code.addProperty("code", String.format("%06d", new java.util.Random().nextInt(1000000)));
            code.addProperty("time", System.currentTimeMillis());
            call.store.save("authCode");
            return null;
        });
        server.on("/irs-iface/pos/sms/bind/verifyAuthCode", call -> {
            JsonObject code = call.store.values("authCode");
            if (call.string("authCode").isEmpty() || !call.string("authCode").equals(text(code, "code"))) {
                throw new CloudServer.CloudError(1003, "验证码错误");
            }
            code.remove("code");
            call.store.save("authCode");
            call.store.values("binding").remove("device");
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
        // 扫码点餐's business state as the till sets it (isClosingTime 1: 停止营业, 0: 正常营业)
        server.on("/irs-iface/om/inf/reset/v1/update_isclosingtime", call -> {
            call.store.values("scanOrderState").addProperty("isClosingTime", call.number("isClosingTime"));
            call.store.save("scanOrderState");
            return null;
        });
        // 快速收银's pay methods of a till (its posDeviceId) and whether it is on
        server.on("/apollo-pos/pos/save-fast-paymethod-list", call -> {
            JsonObject kept = new JsonObject();
            kept.add("state", call.args.get("state"));
            kept.add("payMethods", JsonParser.parseString(call.string("data")));
            call.store.values("fastPayMethods").add(call.string("posDeviceId"), kept);
            call.store.save("fastPayMethods");
            return null;
        });
        // the shop's data upload settings (the data file's "dataUpload"): its authorisation, and
        // where and how the till signs its device heartbeats and table states, at this stand-in
        server.on("/leto-pos/pos/auth", call -> {
            JsonObject auth = new JsonObject();
            auth.add("appAuthToken", upload(call.store).get("appAuthToken"));
            return auth;
        });
        server.on("/leto-pos/pos/heartbeat/auth", call -> uploadConfig(call, "heartbeats"));
        server.on("/leto-pos/pos/table/auth", call -> uploadConfig(call, "tables"));
        // what the till uploads there (a JSON array of shops, each its setId and its heartbeats or
        // tables), signed with the key: each device's last heartbeat, each table's last state
        for (String[] kind : new String[][] {{"heartbeats", "equipmentId", "uploadedHeartbeats"}, {"tables", "dinnertablecode", "uploadedTables"}}) {
            server.onOpen("/stand-in/upload/" + kind[0], call -> {
                Map<String, String> signed = new java.util.TreeMap<>();
                for (String name : new String[] {"charset", "timestamp", "developerId"}) {
                    signed.put(name, call.string(name));
                }
                signed.put("param", call.string("body"));
                StringBuilder text = new StringBuilder(text(upload(call.store), "signkey"));
                signed.forEach((name, value) -> text.append(value.isEmpty() ? "" : name + value));
                if (!sha1(text.toString()).equals(call.string("sign"))) {
                    throw new CloudServer.CloudError(403, "签名错误");
                }
                synchronized (call.store) {
                    for (JsonElement shop : JsonParser.parseString(call.string("body")).getAsJsonArray()) {
                        for (JsonElement each : shop.getAsJsonObject().getAsJsonArray(kind[0])) {
                            call.store.values(kind[2]).add(text(each.getAsJsonObject(), kind[1]), each);
                        }
                    }
                    call.store.save(kind[2]);
                }
                return null;
            });
        }
    }

    /** The data file's "dataUpload"; a shop without one has no upload authorisation. */
    static JsonObject upload(CloudStore store) {
        JsonObject upload = store.object("dataUpload");
        if (upload.size() == 0) {
            throw new CloudServer.CloudError(1, "门店未开通数据上传");
        }
        return upload;
    }

    /** An upload's settings: its address at this stand-in, charset, developer id, key (Base64) and interval (s). */
    static JsonObject uploadConfig(CloudServer.Call call, String kind) {
        JsonObject upload = upload(call.store);
        JsonObject config = new JsonObject();
        config.addProperty("uploadeUrl", "http://" + call.host + "/stand-in/upload/" + kind);
        config.add("charset", upload.get("charset"));
        config.add("developId", upload.get("developId"));
        config.addProperty("signkey", java.util.Base64.getEncoder().encodeToString(text(upload, "signkey").getBytes(StandardCharsets.UTF_8)));
        if (kind.equals("heartbeats")) {
            config.add("interval", upload.get("interval"));
        }
        return config;
    }

    static String sha1(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A device as the binding knows it: its MAC addresses, else its host name, else its serial
     * number or uuid (the same id: the heartbeat sends it as the one, the unbind as the other).
     */
    static String device(JsonObject entity) {
        JsonElement macs = entity.get("macs");
        if (macs != null && macs.isJsonArray() && macs.getAsJsonArray().size() > 0) {
            return macs.toString();
        }
        String host = text(entity, "hostName");
        String serial = host.isEmpty() ? text(entity, "serialNumber") : host;
        return serial.isEmpty() ? text(entity, "uuid") : serial;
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
