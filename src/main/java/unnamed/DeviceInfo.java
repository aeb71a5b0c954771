package unnamed;

/**
 * A till's device record as the client keeps it per server (under "devInfo_" + the server key) and
 * as the server answers a device registration or login with, built from the stored DevUser.
 * Binary and JSON forms list the fields in the same order.
 */
public class DeviceInfo extends Saveable2<DeviceInfo> {
    public static final DeviceInfo INSTANCE = new DeviceInfo();
    public static final DeviceInfo PROTOTYPE = INSTANCE;
    public static final DeviceInfo DEFAULT = INSTANCE;
    public static final DeviceInfo CODEC = INSTANCE;

    public long id = 0;
    public String devId = "";
    /**
     * The server's instance key (its dev.key) that a registering device presents; once the server
     * has registered the device, the device's password that its login sends.
     */
    public String devKey = "";
    public String devName = "";
    public String devSerial = "";
    public String alias = "";
    public int state = 0;
    public int type = 1;
    public boolean main = false;
    public boolean enabled = false;
    public boolean offline = false;
    public String hostName = "";
    public String deviceModel = "";
    public String[] macs;
    /** The server uuid this record is kept under. */
    public String deviceKey = "";
    public String sessionId = "";
    public String sessionKey = "";
    public String token = "";

    public DeviceInfo() {
    }

    public DeviceInfo(DevUser user) {
        this.id = user.getId();
        this.devId = user.getDevId();
        this.state = user.getState();
        this.type = user.getType();
        this.main = user.isMain();
        this.devName = user.getDevName();
        this.devKey = user.getDevPassword();
        this.macs = user.getMacs();
        this.sessionKey = user.getSessionKey();
        this.token = user.getToken();
    }

    /**
     * Copies what the device told about itself into a new device user.
     */
    public void populate(DevUser user) {
        user.setId(id);
        user.setDevId(devId);
        user.setType(type);
        user.setMacs(macs);
        user.setDevName(hostName);
        user.setDevModelNum(deviceModel);
    }

    public void fillFrom(DevUser user) {
        populate(user);
    }

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getDevId() { return devId; }
    public void setDevId(String devId) { this.devId = devId; }
    public String getDevKey() { return devKey; }
    public void setDevKey(String devKey) { this.devKey = devKey; }
    /** The registering device presents the key it read from the server's dev.key. */
    public String getInstanceKey() { return devKey; }
    /** The session uuid of this till, which the device login sends after the password. */
    public String getDevPassword() { return sessionId; }
    public void setPassword(String password) { this.devKey = password; }
    public String getDevName() { return devName; }
    public void setDevName(String devName) { this.devName = devName; }
    public String getDevSerial() { return devSerial; }
    public void setDevSerial(String devSerial) { this.devSerial = devSerial; }
    public String getAlias() { return alias; }
    public void setAlias(String alias) { this.alias = alias; }
    public int getState() { return state; }
    public void setState(int state) { this.state = state; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public void setMain(boolean main) { this.main = main; }
    public boolean isMainPos() { return main; }
    public boolean isAvailable() { return main; }
    public boolean isEnabled() { return enabled; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public void setOffline(boolean offline) { this.offline = offline; }
    public void setHostName(String hostName) { this.hostName = hostName; }
    public String getDeviceName() { return hostName; }
    public String getDeviceModel() { return deviceModel; }
    public String[] getMacs() { return macs; }
    public void setMac(String[] macs) { this.macs = macs; }
    public String getDeviceKey() { return deviceKey; }
    public void setDeviceKey(String deviceKey) { this.deviceKey = deviceKey; }
    public String getUuid() { return deviceKey; }
    public void setSessionId(String sessionId) { this.sessionId = sessionId; }
    public void setSessionKey(String sessionKey) { this.sessionKey = sessionKey; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }

    @Override
    public boolean read(DataReader in) {
        try {
            id = in.readLong();
            devId = in.readUTF();
            devKey = in.readUTF();
            devName = in.readUTF();
            devSerial = in.readUTF();
            alias = in.readUTF();
            state = in.readInt();
            type = in.readInt();
            main = in.readBoolean();
            enabled = in.readBoolean();
            offline = in.readBoolean();
            hostName = in.readUTF();
            deviceModel = in.readUTF();
            macs = IoUtils.readStringArray(in);
            deviceKey = in.readUTF();
            sessionId = in.readUTF();
            sessionKey = in.readUTF();
            token = in.readUTF();
            return true;
        } catch (Throwable e) {
            AppLog.error("DeviceInfo", e);
        }
        return false;
    }

    @Override
    public boolean write(DataWriter2 out) {
        try {
            out.writeLong(id);
            out.writeUTF(devId);
            out.writeUTF(devKey);
            out.writeUTF(devName);
            out.writeUTF(devSerial);
            out.writeUTF(alias);
            out.writeInt(state);
            out.writeInt(type);
            out.writeBoolean(main);
            out.writeBoolean(enabled);
            out.writeBoolean(offline);
            out.writeUTF(hostName);
            out.writeUTF(deviceModel);
            IoUtils.writeStringArray(out, macs);
            out.writeUTF(deviceKey);
            out.writeUTF(sessionId);
            out.writeUTF(sessionKey);
            out.writeUTF(token);
            return true;
        } catch (Throwable e) {
            AppLog.error("DeviceInfo", e);
        }
        return false;
    }

    @Override
    public boolean read(DataReader in, int version) {
        return read(in);
    }

    @Override
    public boolean write(DataWriter2 out, int version) {
        return write(out);
    }
}
