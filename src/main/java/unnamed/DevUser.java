/*
 * Holds one device account record: its identity, credentials, confirmation state, device details,
 * allowed pay methods and live connection data. The same fields go through three formats: a fixed
 * binary layout, a binary layout gated by format version, and JSON with keys named after the
 * fields. Each reader must stay in step with its writer. open and release keep a reference count
 * that drives connected and clears sessionKey. refCount, sessionKey and token belong to none of
 * the formats. The getters and setters read and assign fields directly, and setDevId and setType
 * also log.
 */
package unnamed;

public class DevUser extends Saveable2<DevUser> {
	/**
	 * A shared instance built at class load; the public constructor still allows any number of
	 * separate records.
	 */
	public static final DevUser INSTANCE = new DevUser();

    public DevUser() {
        
    }

    /**
     * Every string field starts empty, not null, except token; devPays and macs also start null.
     */
    public long id = 0;
    public String devId = "";
    // 0-未确认；1-已确认；2-已停用；3-已禁止
    public int state = 0;
    public String name = "";
    public String password = "";
    public String displayName = "";
    public String numberId = "";
    public long time = 0;

    public void setMain(boolean main) {
        this.main = main;
    }

    public void setDevName(String loginType) {
        this.devName = loginType;
    }

    @Override
    public DevUser[] newArray(int count) {
        // An array of count null slots, typed as DevUser.
        return new DevUser[count];
    }

    @Override
    public DevUser newObject() {
        // A fresh record with every default, separate from INSTANCE.
        return new DevUser();
    }

    public String getDevSupplier() {
        return devSupplier;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isMain() {
        return main;
    }

    public void setDevVersion(String version) {
        this.devVersion = version;
    }

    public String getDevId() {
        return devId;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getState() {
        return state;
    }

    public long getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    /** 设备类型 */
    public String getTypeName() {
        // Maps 1, 2 and 3 to the computer, mobile and kitchen device labels. Any other value gets
        // the fallback label with the number appended, e.g. 5 gives 未知设备5.
        switch (type) {
            case 1:
                return "电脑收银设备";
            case 2:
                return "移动收银设备";
            case 3:
                return "后厨设备";
            default:
                return "未知设备" + type;
        }
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getToken() {
        return token;
    }

    public String getPassword() {
        return password;
    }

    public String getStateName() {
        // Uses the codes listed in the comment on state; any other code gets the fallback label
        // plus the number, e.g. 4 gives 未知状态4.
        switch (state) {
            case 0:
                return "未确认";
            case 1:
                return "已确认";
            case 2:
                return "已停用";
            case 3:
                return "已禁止";
            default:
                return "未知状态" + state;
        }
    }

    /**
     * 读取消息内容
     */
    @Override
    public boolean read(DataReader in) {
        // Field order must match write(DataWriter2) exactly, or every later field is misread. Any
        // exception, including a short stream, returns false. Fields already assigned before the
        // failure keep their new values.
        try {
            id = in.readLong();
            state = in.readInt();
            devId = in.readUTF();
            name = in.readUTF();
            password = in.readUTF();
            displayName = in.readUTF();
            numberId = in.readUTF();
            time = in.readLong();
            // The stop fields and lastLoginTime sit between time and connected in every binary
            // layout.
            stopDisplayName = in.readUTF();
            stopNumberId = in.readUTF();
            stopTime = in.readLong();
            lastLoginTime = in.readLong();
            connected = in.readBoolean();
            // Pay methods are read with PayMethodInfo.DEFAULT at the position where
            // write(DataWriter2) calls writeSaveableArray.
            devPays = PayMethodInfo.DEFAULT.readArray(in);
            type = in.readInt();
            main = in.readBoolean();
            devName = in.readUTF();
            devPassword = in.readUTF();
            macs = IoUtils.readStringArray(in);
            devVersion = in.readUTF();
            devSupplier = in.readUTF();
            devModelNum = in.readUTF();
            imei = in.readUTF();
            isApos = in.readBoolean();
            return true;
        } catch (Throwable e) {
        }

        return false;
    }

    public void setDevId(String devId) {
        // Logs the new value at debug level before assigning it; setType does the same.
        AppLog.debugFormat("DevUser", "setDevId = %s", devId);
        this.devId = devId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setType(int type) {
        AppLog.debugFormat("DevUser", "setType = %s", type);
        this.type = type;
    }

    /**
     * 写入消息内容
     */
    @Override
    public boolean write(DataWriter2 out) {
        // Writes every serialized field in the exact order read(DataReader) expects, so a field
        // added here must go at the same place there. Any exception returns false, and the fields
        // before the failing one have already been handed to out.
        try {
            out.writeLong(id);
            out.writeInt(state);
            out.writeUTF(devId);
            out.writeUTF(name);
            out.writeUTF(password);
            out.writeUTF(displayName);
            out.writeUTF(numberId);
            out.writeLong(time);
            out.writeUTF(stopDisplayName);
            out.writeUTF(stopNumberId);
            out.writeLong(stopTime);
            out.writeLong(lastLoginTime);
            out.writeBoolean(connected);

            // Pay methods go between connected and type, the position read(DataReader) reads them
            // from.
            writeSaveableArray(out, devPays);
            out.writeInt(type);
            out.writeBoolean(main);
            out.writeUTF(devName);
            out.writeUTF(devPassword);
            /** MAC */
            IoUtils.writeStringArray(out, macs);
            out.writeUTF(devVersion);
            out.writeUTF(devSupplier);
            out.writeUTF(devModelNum);
            out.writeUTF(imei);
            out.writeBoolean(isApos);
            return true;
        } catch (Throwable e) {
        }

        return false;
    }

    public void setLastLoginTime(long time) {
        this.lastLoginTime = time;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    /**
     * 释放
     */
    public synchronized void release() {
        // Each release undoes one open. Example: two opens give refCount 2. One release leaves 1,
        // and connected stays true. A second release gives 0, so connected turns false and
        // sessionKey is cleared. Extra releases push the count below zero.
        refCount--;
        connected = refCount > 0;
        if (!connected) {
            sessionKey = "";
        }
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public String getDevName() {
        return devName;
    }

    /** 设备密码 **/
    public String getDevPassword() {
        return devPassword;
    }

    /** 设备版本 */
    public String getDevVersion() {
        return devVersion;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setNumberId(String numberId) {
        this.numberId = numberId;
    }

    public String getNumberId() {
        return numberId;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /** 支付方式 */
    public PayMethodInfo[] getDevPays() {
        // Returns the stored array itself, which may be null.
        return devPays;
    }

    public void setDevPays(PayMethodInfo[] devPays) {
        this.devPays = devPays;
    }

    /** 返回MAC地址 */
    public String[] getMacs() {
        return macs;
    }

    /**
     * 打开
     */
    public synchronized void open(String token) {
        // Counts one more user and marks the record connected whatever the count was. It also
        // replaces token; sessionKey is set separately through setSessionKey.
        refCount++;
        connected = true;
        this.token = token;
    }

    public void setMacs(String[] macs) {
        this.macs = macs;
    }

    /**
     * Stores the key that release clears once the count drops to zero or below.
     */
    public void setSessionKey(String formatGuid) {
        this.sessionKey = formatGuid;
    }

    public void setDevModelNum(String model) {
        this.devModelNum = model;
    }

    public void setApos(boolean generate) {
        this.isApos = generate;
    }

    public void setConnected(boolean extensionInfo) {
        // Sets the flag directly without touching refCount, so the next open or release overrides
        // it.
        this.connected = extensionInfo;
    }

    public void setDevPassword(String devCode) {
        this.devPassword = devCode;
    }

    public void setDevSupplier(String loginType) {
        this.devSupplier = loginType;
    }

    /**
     * 读取消息内容
     */
    @Override
    public boolean read(DataReader in, int version) {
        // Fields were added as the format version grew. Up to 68 it stops after connected. 69 and
        // 70 add devPays. 71 adds type through macs. 72 and above add the rest. Fields not present
        // keep their current values, e.g. type stays 2 on a fresh object. The gates must match
        // write(DataWriter2, int).
        try {
            id = in.readLong();
            state = in.readInt();
            devId = in.readUTF();
            name = in.readUTF();
            password = in.readUTF();
            displayName = in.readUTF();
            numberId = in.readUTF();
            time = in.readLong();
            stopDisplayName = in.readUTF();
            stopNumberId = in.readUTF();
            stopTime = in.readLong();
            lastLoginTime = in.readLong();
            connected = in.readBoolean();
            if (version > 68) {
                // Passes version on, so the pay method records are read with the same format
                // version.
                devPays = PayMethodInfo.DEFAULT.readArray(in, version);
            }
            if (version > 70) {
                type = in.readInt();
                main = in.readBoolean();
                devName = in.readUTF();
                devPassword = in.readUTF();
                macs = IoUtils.readStringArray(in);
            }
            if (version > 71) {
                devVersion = in.readUTF();
                devSupplier = in.readUTF();
                devModelNum = in.readUTF();
                imei = in.readUTF();
                isApos = in.readBoolean();
            }
            return true;
        } catch (Throwable e) {
        }

        return false;
    }

    /** 是否允许apos接入 **/
    public boolean isApos = false;
    public boolean connected = false;
    /**
     * The default, 2, is labelled as a mobile cashier device by getTypeName.
     */
    public int type = 2;
    public long lastLoginTime = 0;
    // 是否主设备
    public boolean main = false;
    public String devName = "";
    public String devPassword = "";
    public String sessionKey = "";
    /**
     * Number of open calls not yet matched by release; only those two synchronized methods change
     * it.
     */
    public int refCount = 0;
    public String stopDisplayName = "";
    public String stopNumberId = "";
    public long stopTime = 0;
    /**
     * Stays null until set or read in.
     */
    public PayMethodInfo[] devPays;
    public String[] macs;
    public String token;
    /** 设备号 **/
    public String imei = "";
    /** 设备版本 **/
    public String devVersion = "";
    /** 设备厂商 **/
    public String devSupplier = "";
    /** 设备型号 **/
    public String devModelNum = "";

    /**
     * 写入消息内容
     */
    @Override
    public boolean write(DataWriter2 out, int version) {
        // Mirrors read(DataReader, int): fields past the version's gate are skipped. For example,
        // version 70 writes everything through devPays and omits type through isApos. Any
        // exception returns false.
        try {
            out.writeLong(id);
            out.writeInt(state);
            out.writeUTF(devId);
            out.writeUTF(name);
            out.writeUTF(password);
            out.writeUTF(displayName);
            out.writeUTF(numberId);
            out.writeLong(time);
            out.writeUTF(stopDisplayName);
            out.writeUTF(stopNumberId);
            out.writeLong(stopTime);
            out.writeLong(lastLoginTime);
            out.writeBoolean(connected);

            if (version > 68) {
                writeSaveableArray(out, devPays, version);
            }

            if (version > 70) {
                out.writeInt(type);
                out.writeBoolean(main);
                out.writeUTF(devName);
                out.writeUTF(devPassword);
                IoUtils.writeStringArray(out, macs);
            }

            if (version > 71) {
                out.writeUTF(devVersion);
                out.writeUTF(devSupplier);
                out.writeUTF(devModelNum);
                out.writeUTF(imei);
                out.writeBoolean(isApos);
            }
            return true;
        } catch (Throwable e) {
        }

        return false;
    }

    /**
     * 读取消息内容
     */
    @Override
    public JsonObject2 read(JsonObject2 json) {
        // Reads the same keys that write(JsonObject2) puts. Returns json on success and null if
        // any step throws; fields assigned before the failure keep their new values.
        try {
            id = json.getLong("id");
            state = json.getInt("state");
            devId = json.getString("devId");
            name = json.getString("name");
            password = json.getString("password");
            displayName = json.getString("displayName");
            numberId = json.getString("numberId");
            time = json.getLong("time");

            stopDisplayName = json.getString("stopDisplayName");
            stopNumberId = json.getString("stopNumberId");
            stopTime = json.getLong("stopTime");
            lastLoginTime = json.getLong("lastLoginTime");
            connected = json.getBoolean("connected");
            // The array is read with PayMethodInfo.DEFAULT and cast to PayMethodInfo[].
            devPays = (PayMethodInfo[]) json.readObjectArray("devPays", PayMethodInfo.DEFAULT);
            type = json.getInt("type");
            main = json.getBoolean("main");
            devName = json.getString("devName");
            devPassword = json.getString("devPassword");
            macs = json.getStringArray("macs");
            devVersion = json.getString("devVersion");
            devSupplier = json.getString("devSupplier");
            devModelNum = json.getString("devModelNum");
            imei = json.getString("imei");
            isApos = json.getBoolean("isApos");

            return json;
        } catch (Throwable e) {
        }

        return null;
    }

    /**
     * 写入消息内容
     */
    @Override
    public JsonObject2 write(JsonObject2 json) {
        // Stores each serialized field under a key equal to its field name. Returns the same json
        // object, or null if any put throws.
        try {
            json.putLong("id", id);
            json.putInt("state", state);
            json.putString("devId", devId);
            json.putString("name", name);
            json.putString("password", password);
            json.putString("displayName", displayName);
            json.putString("numberId", numberId);
            json.putLong("time", time);

            json.putString("stopDisplayName", stopDisplayName);
            json.putString("stopNumberId", stopNumberId);
            json.putLong("stopTime", stopTime);
            json.putLong("lastLoginTime", lastLoginTime);
            json.putBoolean("connected", connected);
            json.putObjectArray("devPays", devPays);
            json.putInt("type", type);
            json.putBoolean("main", main);
            json.putString("devName", devName);

            json.putString("devPassword", devPassword);
            json.putStringArray("macs", macs);
            json.putString("devVersion", devVersion);
            json.putString("devSupplier", devSupplier);
            json.putString("devModelNum", devModelNum);
            json.putString("imei", imei);
            json.putBoolean("isApos", isApos);
            return json;
        } catch (Throwable e) {
        }

        return null;
    }
}
