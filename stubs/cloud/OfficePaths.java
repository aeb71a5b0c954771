// Stand-in for the restaurant cloud: the back office the program opens (auto-login pages), the
// message centre, and the update server (new versions of the program).
package cloud;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.CRC32;

/**
 * Messages are the data file's "messages" (id, title, content, publish_time, type, push_type,
 * pos_push_type, pos_version); a message opened in the browser counts as read. Releases are the
 * data file's "releases" (pkgtype server/cashier/pcFood/androidPos, version, remark, publishDate,
 * file: a path beside the data file); the update check offers the newest one above the caller's
 * version, none when there is none. The back office is a plain page of the shop (a sign-in service
 * is not rebuilt): it lists the bills the shop has uploaded.
 */
final class OfficePaths implements CloudServer.Family {

    @Override
    public void register(CloudServer server) {
        server.on("/irs-iface/ces/message_push", call -> {
            JsonObject read = call.store.values("readMessages");
            com.google.gson.JsonArray list = new com.google.gson.JsonArray();
            for (JsonElement element : call.store.list("messages")) {
                JsonObject message = element.getAsJsonObject().deepCopy();
                String version = AccountPaths.text(message, "pos_version");
                if (!version.isEmpty() && !call.string("pos_version").startsWith(version)) {
                    continue;
                }
                String id = AccountPaths.text(message, "id");
                message.addProperty("showUrl", base(call) + "/irs-iface/ces/show?id=" + id);
                message.addProperty("is_read", read.has(id) ? 1 : 0);
                message.remove("content");
                list.add(message);
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return data;
        });
        server.onOpen("/irs-iface/ces/show", call -> {
            for (JsonElement element : call.store.list("messages")) {
                JsonObject message = element.getAsJsonObject();
                if (AccountPaths.text(message, "id").equals(call.string("id"))) {
                    call.store.values("readMessages").addProperty(call.string("id"), System.currentTimeMillis());
                    call.store.save("readMessages");
                    return page(AccountPaths.text(message, "title"), "<p>" + escape(AccountPaths.text(message, "content")) + "</p>");
                }
            }
            throw new CloudServer.CloudError(404, "消息不存在");
        });
        CloudServer.Handler office = call -> {
            StringBuilder rows = new StringBuilder("<table border=1><tr><th>账单</th><th>桌台</th><th>应收</th><th>实收</th><th>结账时间</th></tr>");
            synchronized (call.store) {
                for (JsonElement element : call.store.records("orders")) {
                    JsonObject bill = element.getAsJsonObject();
                    rows.append("<tr><td>").append(escape(AccountPaths.text(bill, "billid"))).append("</td><td>")
                            .append(escape(AccountPaths.text(bill, "dinnertabelname"))).append("</td><td>")
                            .append(escape(AccountPaths.text(bill, "needmony"))).append("</td><td>")
                            .append(escape(AccountPaths.text(bill, "recievemony"))).append("</td><td>")
                            .append(new java.util.Date((long) ReportPaths.number(bill, "finishtime"))).append("</td></tr>");
                }
            }
            return page(AccountPaths.text(call.store.object("hotel"), "name") + " 管理后台", rows + "</table>");
        };
        server.onOpen("/irs-web/login_uid", office);
        server.onOpen("/irs-web/login_uidw", office);
        server.onOpen("/metis-login-web/auth/login_uidw", office);
        // the update server: the newest release of the caller's program above its version
        server.onOpen("/admin-web/admin/version/pubinterface/update.do", call -> {
            JsonObject newest = null;
            for (JsonElement element : call.store.list("releases")) {
                JsonObject release = element.getAsJsonObject();
                if (AccountPaths.text(release, "pkgtype").equals(call.string("pkgtype"))
                        && newer(AccountPaths.text(release, "version"), call.string("cversion"))
                        && (newest == null || newer(AccountPaths.text(release, "version"), AccountPaths.text(newest, "version")))) {
                    newest = release;
                }
            }
            if (newest == null) {
                throw new CloudServer.CloudError(1, "已是最新版本");
            }
            byte[] file = release(call.store, newest);
            CRC32 crc = new CRC32();
            crc.update(file);
            CloudServer.Top top = new CloudServer.Top();
            top.put("version", AccountPaths.text(newest, "version"));
            top.put("remark", AccountPaths.text(newest, "remark"));
            top.put("publishDate", AccountPaths.text(newest, "publishDate"));
            top.put("fileSize", file.length);
            top.put("crc", (int) crc.getValue());
            top.put("downloadUrl", base(call) + "/admin-web/download?pkgtype=" + call.string("pkgtype") + "&version=" + AccountPaths.text(newest, "version"));
            return top;
        });
        server.onOpen("/admin-web/download", call -> {
            for (JsonElement element : call.store.list("releases")) {
                JsonObject release = element.getAsJsonObject();
                if (AccountPaths.text(release, "pkgtype").equals(call.string("pkgtype"))
                        && AccountPaths.text(release, "version").equals(call.string("version"))) {
                    return new CloudServer.Bytes(release(call.store, release));
                }
            }
            throw new CloudServer.CloudError(404, "没有这个版本");
        });
    }

    static byte[] release(CloudStore store, JsonObject release) {
        File file = new File(store.dataFile.getAbsoluteFile().getParentFile(), AccountPaths.text(release, "file"));
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            throw new CloudServer.CloudError(500, "更新包读取失败 " + file);
        }
    }

    /** Whether a dotted version is above another (each part compared as a number). */
    static boolean newer(String version, String than) {
        String[] a = version.split("[^0-9]+");
        String[] b = than.split("[^0-9]+");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            long x = i < a.length && !a[i].isEmpty() ? Long.parseLong(a[i]) : 0;
            long y = i < b.length && !b[i].isEmpty() ? Long.parseLong(b[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }

    /** This stand-in's own address, as the caller reached it. */
    static String base(CloudServer.Call call) {
        return "http://" + call.host;
    }

    static CloudServer.Page page(String title, String body) {
        return new CloudServer.Page("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title)
                + "</title></head><body><h1>" + escape(title) + "</h1>" + body + "</body></html>");
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
