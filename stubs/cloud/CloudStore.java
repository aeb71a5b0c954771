// Stand-in for the restaurant cloud: its store, the master data file a user edits and the records
// the program uploads, kept as JSON files in a folder of the stand-in's own.
package cloud;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The data file holds the shop as the cloud keeps it (its account, shop info, dishes, tables,
 * staff …, each record under the cloud's own field names); it is read again whenever it changes.
 * What the program sends (orders, shifts, passwords, device counts …) goes into the store folder,
 * one JSON file a kind, and stays over restarts; sessions live as long as the stand-in runs.
 */
public final class CloudStore {

    final File dataFile;
    final File dir;
    private JsonObject shop;
    private long shopStamp = -1;
    private final Map<String, JsonElement> kinds = new HashMap<>();
    private final Map<String, String> sessions = new ConcurrentHashMap<>();

    CloudStore(File dataFile, File dir) {
        this.dataFile = dataFile;
        this.dir = dir;
        dir.mkdirs();
    }

    /** The data file as it is now. */
    synchronized JsonObject shop() {
        long stamp = dataFile.lastModified() ^ dataFile.length();
        if (shop == null || stamp != shopStamp) {
            try {
                shop = JsonParser.parseString(Files.readString(dataFile.toPath(), StandardCharsets.UTF_8)).getAsJsonObject();
                shopStamp = stamp;
            } catch (IOException | RuntimeException e) {
                throw new CloudServer.CloudError(500, "数据文件读取失败 " + dataFile + ": " + e.getMessage());
            }
        }
        return shop;
    }

    /** A list of the data file (e.g. "foods"); empty when the file has none. */
    JsonArray list(String name) {
        JsonElement list = shop().get(name);
        return list != null && list.isJsonArray() ? list.getAsJsonArray() : new JsonArray();
    }

    /** An object of the data file (e.g. "hotel"); empty when the file has none. */
    JsonObject object(String name) {
        JsonElement object = shop().get(name);
        return object != null && object.isJsonObject() ? object.getAsJsonObject() : new JsonObject();
    }

    /** The shop's id, which every record of the shop carries as hotelinfoId. */
    long hotelId() {
        JsonElement id = object("hotel").get("id");
        return id == null ? 0 : id.getAsLong();
    }

    /** A kind of record the store keeps (an array or an object, as first made), read from its file. */
    synchronized JsonElement kind(String name, JsonElement empty) {
        JsonElement kept = kinds.get(name);
        if (kept == null) {
            File file = new File(dir, name + ".json");
            try {
                kept = file.isFile() ? JsonParser.parseString(Files.readString(file.toPath(), StandardCharsets.UTF_8)) : empty;
            } catch (IOException e) {
                throw new CloudServer.CloudError(500, e.getMessage());
            }
            kinds.put(name, kept);
        }
        return kept;
    }

    JsonArray records(String name) {
        return kind(name, new JsonArray()).getAsJsonArray();
    }

    JsonObject values(String name) {
        return kind(name, new JsonObject()).getAsJsonObject();
    }

    /** Writes a kind back to its file. */
    synchronized void save(String name) {
        try {
            Files.writeString(new File(dir, name + ".json").toPath(),
                    new GsonBuilder().setPrettyPrinting().create().toJson(kinds.get(name)), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new CloudServer.CloudError(500, e.getMessage());
        }
    }

    /** The account's password: the data file's, or the one the program changed it to. */
    String passwordOf(String user) {
        JsonElement changed = values("passwords").get(user);
        if (changed != null) {
            return changed.getAsString();
        }
        JsonObject account = object("account");
        return user.equals(account.has("userName") ? account.get("userName").getAsString() : null)
                && account.has("password") ? account.get("password").getAsString() : null;
    }

    /** A new session for the shop's account; an unknown name or a wrong password is refused. */
    String login(String user, String password) {
        String kept = passwordOf(user);
        if (kept == null) {
            throw new CloudServer.CloudError(1001, "用户名不存在");
        }
        if (!kept.equals(password)) {
            throw new CloudServer.CloudError(1002, "密码错误");
        }
        String session = UUID.randomUUID().toString().replace("-", "");
        sessions.put(session, user);
        return session;
    }

    String userOf(String session) {
        return session == null ? null : sessions.get(session);
    }

    void logout(String session) {
        sessions.remove(session);
    }

    /**
     * The device counts the shop has paid for, by the cloud's device type. The shop has paid for
     * none until a test sets them through this call; nothing the program sends changes them.
     */
    public synchronized void setDeviceQuota(int deviceType, int count) {
        values("deviceQuota").addProperty(String.valueOf(deviceType), count);
        save("deviceQuota");
    }
}
