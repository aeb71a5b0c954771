/*
 * Holds cloud connection settings: server host, credentials, two ports, update server, sync
 * interval and uuid. They are serialized through the Saveable DataOutput/DataInput pair. write and
 * read handle the same eleven fields in the same order, so that order fixes the stream layout.
 * getServerPort chooses one of the two stored ports by useJson, and getHpServer derives a second
 * host from the server name by substring matching against hqServers.
 */
package com.px.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.Saveable;

public class CloudAccount extends Saveable<CloudAccount> {
    public static final int VERSION = 1;
    public static final String ISCHANGE = "88224646abab";

    /**
     * getHqServerDoName picks entries from this table by fixed index, so reordering or inserting
     * entries changes which host each server name maps to.
     */
    public static final String[] hqServers = new String[]{"dev.shop.pos-staging.example", "test.e.pos-staging.example", "pre.e.pos-staging.example", "e.pos-vendor.example", "alitest.e.pos-staging.example"};

    private String server;
    /**
     * write and read skip this field, and getHpServer overwrites it from server on every call, so
     * the constructor value lasts only until that first call.
     */
    private String hpServer;
    private String user;
    private String pwd;
    private int jsonPort;
    private boolean useJson;
    private String updateServerIp;
    private String updateServerDomain;
    private int updatePort;
    private int oldPort;
    private int syncTime;
    private String uuid;

    /**
     * The default server contains none of the keywords that getHqServerDoName checks, so
     * getHpServer returns hqServers[3], the same host as the hpServer default.
     */
    public CloudAccount() {
        server = "irs.pos-vendor.example";
        hpServer = "e.pos-vendor.example";
        user = "user";
        pwd = "pwd";
        jsonPort = 80;
        useJson = true;
        updateServerIp = "admin.pos-vendor.example";
        updateServerDomain = "admin.pos-vendor.example";
        updatePort = 80;
        oldPort = 7566;
        syncTime = 15000;
        uuid = "";
    }

    /**
     * Shared default instance; its newObject and newArray overrides create fresh CloudAccount
     * objects and arrays, so it can serve as the reader prototype for this type.
     */
    public static final CloudAccount READER = new CloudAccount();

    @Override
    public CloudAccount newObject() {
        return new CloudAccount();
    }

    @Override
    public CloudAccount[] newArray(int size) {
        return new CloudAccount[size];
    }

    /**
     * With the defaults useJson is true, so this returns jsonPort 80; after setUseJson(false) it
     * returns oldPort, 7566 by default.
     */
    public int getServerPort() {
        return useJson ? jsonPort : oldPort;
    }

    /**
     * Field order must match read exactly, since the stream carries no field names, and hpServer
     * is not written. Any Throwable is swallowed and reported as false, possibly after part of the
     * record has already been written.
     */
    @Override
    public boolean write(DataOutput dout) {
        try {
            dout.writeUTF(server);
            dout.writeUTF(user);
            dout.writeUTF(pwd);
            dout.writeInt(jsonPort);
            dout.writeBoolean(useJson);
            dout.writeUTF(updateServerIp);
            dout.writeUTF(updateServerDomain);
            dout.writeInt(updatePort);
            dout.writeInt(oldPort);
            dout.writeInt(syncTime);
            dout.writeUTF(uuid);
            return true;
        } catch (Throwable e) {

        }
        return false;
    }

    /**
     * Reads fields in the order write produced them; on failure it returns false, but fields read
     * before the error keep their new values.
     */
    @Override
    public boolean read(DataInput din) {
        try {
            server = din.readUTF();
            user = din.readUTF();
            pwd = din.readUTF();
            jsonPort = din.readInt();
            useJson = din.readBoolean();
            updateServerIp = din.readUTF();
            updateServerDomain = din.readUTF();
            updatePort = din.readInt();
            oldPort = din.readInt();
            syncTime = din.readInt();
            uuid = din.readUTF();
            return true;
        } catch (Throwable e) {

        }
        return false;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public int getJsonPort() {
        return jsonPort;
    }

    public void setJsonPort(int jsonPort) {
        this.jsonPort = jsonPort;
    }

    public boolean isUseJson() {
        return useJson;
    }

    public void setUseJson(boolean useJson) {
        this.useJson = useJson;
    }

    public String getUpdateServerIp() {
        return updateServerIp;
    }

    public void setUpdateServerIp(String updateServerIp) {
        this.updateServerIp = updateServerIp;
    }

    public String getUpdateServerDomain() {
        return updateServerDomain;
    }

    public void setUpdateServerDomain(String updateServerDomain) {
        this.updateServerDomain = updateServerDomain;
    }

    public int getUpdatePort() {
        return updatePort;
    }

    public void setUpdatePort(int updatePort) {
        this.updatePort = updatePort;
    }

    public int getOldPort() {
        return oldPort;
    }

    public void setOldPort(int oldPort) {
        this.oldPort = oldPort;
    }

    public int getSyncTime() {
        return syncTime;
    }

    public void setSyncTime(int syncTime) {
        this.syncTime = syncTime;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Recomputes hpServer from the current server on every call, so a changed server takes effect
     * at once; server must not be null.
     */
    public String getHpServer() {
        hpServer = getHqServerDoName();
        return hpServer;
    }

    /**
     * dev is checked first, and alitest is checked before test because alitest also contains test.
     * Example: alitest.e.host gives hqServers[4], test.e.host gives hqServers[1], and a name
     * matching no keyword gives hqServers[3].
     */
    private String getHqServerDoName() {
        if (server.contains("dev")) {
            return hqServers[0];
        } else if (server.contains("alitest")) {
            return hqServers[4];
        } else if (server.contains("test")) {
            return hqServers[1];
        } else if (server.contains("pre")) {
            return hqServers[2];
        }
        return hqServers[3];
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("CloudAccount{");
        sb.append("server=").append(server);
        sb.append(", user=").append(user);
        sb.append(", pwd=").append(pwd);
        sb.append(", jsonPort=").append(jsonPort);
        sb.append(", useJson=").append(useJson);
        sb.append(", updateServerIp=").append(updateServerIp);
        sb.append(", updateServerDomain=").append(updateServerDomain);
        sb.append(", updatePort=").append(updatePort);
        sb.append(", oldPort=").append(oldPort);
        sb.append(", syncTime=").append(syncTime);
        sb.append(", uuid=").append(uuid);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Returns true when user, pwd, server or jsonPort differ, and ignores all other fields. The
     * argument and this object's string fields must be non-null.
     */
    public boolean isAccountChange(CloudAccount cloudAccount) {
        return !this.user.equals(cloudAccount.getUser()) ||
                !this.pwd.equals(cloudAccount.getPwd()) ||
                !this.server.equals(cloudAccount.getServer()) ||
                this.jsonPort != cloudAccount.jsonPort;
    }
}
