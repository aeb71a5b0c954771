/*
 * Holds one client connection's identity, device and timing fields and stores them as a
 * fixed-order binary record through read and write. newArray and newObject let the generic
 * Saveable2 base create arrays and fresh instances of this type. Numeric fields start at zero and
 * every string field starts as the empty string, not null, so a freshly built object can be
 * written field by field with no further setup.
 */
package unnamed;

/**
 * 客户端信息
 */

public class ClientInfo extends Saveable2<ClientInfo> {
    public int id = 0;
    public int version = 0;
    /**
     * connTime and lastTime hold long time values that toString passes through Clock.format rather
     * than printing raw.
     */
    public long connTime = 0L;
    public long lastTime = 0L;
    public String ip = "";
    public String ipId = "";
    public String name = "";
    public String uuid = "";
    public String devType = "";
    public String clientVersion = "";
    public String localIp = "";
    public String pcName = "";
    public String localUserName = "";
    public String displayName = "";

    static {
        // Builds one instance and discards it when the class is first initialized; the object is
        // not kept anywhere.
        new ClientInfo();
    }

    @Override
    public ClientInfo[] newArray(int count) {
        return new ClientInfo[count];
    }

    @Override
    public ClientInfo newObject() {
        return new ClientInfo();
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setIpId(String ipId) {
        this.ipId = ipId;
    }

    public String getDevType() {
        return devType;
    }

    public String getIpId() {
        return ipId;
    }

    public String getUuid() {
        return uuid;
    }

    public int getId() {
        return id;
    }

    public String getIp() {
        return ip;
    }

    public int getVersion() {
        return version;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public boolean read(DataReader reader) {
        try {
            this.id = reader.readInt();
            this.version = reader.readInt();
            this.connTime = reader.readLong();
            this.lastTime = reader.readLong();
            this.ip = reader.readUTF();
            this.ipId = reader.readUTF();
            this.name = reader.readUTF();
            this.uuid = reader.readUTF();
            this.devType = reader.readUTF();
            this.clientVersion = reader.readUTF();
            this.localIp = reader.readUTF();
            this.pcName = reader.readUTF();
            this.localUserName = reader.readUTF();
            this.displayName = reader.readUTF();
        } catch (Throwable t) {
            return false;
        }

        return true;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("ClientInfo{");
        sb.append("id=").append(id);
        sb.append(", version=").append(version);
        sb.append(", connTime=").append(Clock.format(connTime));
        sb.append(", lastTime=").append(Clock.format(lastTime));
        sb.append(", ip=").append(ip);
        sb.append(", ipId=").append(ipId);
        sb.append(", name=").append(name);
        sb.append(", uuid=").append(uuid);
        sb.append(", devType=").append(devType);
        sb.append(", clientVersion=").append(clientVersion);
        sb.append(", localIp=").append(localIp);
        sb.append(", pcName=").append(pcName);
        sb.append(", localUserName=").append(localUserName);
        sb.append(", displayName=").append(displayName);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public boolean write(DataWriter2 writer) {
        try {
            writer.writeInt(this.id);
            writer.writeInt(this.version);
            writer.writeLong(this.connTime);
            writer.writeLong(this.lastTime);
            writer.writeUTF(this.ip);
            writer.writeUTF(this.ipId);
            writer.writeUTF(this.name);
            writer.writeUTF(this.uuid);
            writer.writeUTF(this.devType);
            writer.writeUTF(this.clientVersion);
            writer.writeUTF(this.localIp);
            writer.writeUTF(this.pcName);
            writer.writeUTF(this.localUserName);
            writer.writeUTF(this.displayName);
        } catch (Throwable t) {
            return false;
        }

        return true;
    }

    public void setConnTime(long connTime) {
        this.connTime = connTime;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public void setLocalIp(String localIp) {
        this.localIp = localIp;
    }

    public void setLocalUserName(String localUserName) {
        this.localUserName = localUserName;
    }

    public void setPcName(String pcName) {
        this.pcName = pcName;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public void setDevType(String devType) {
        this.devType = devType;
    }
}
