/*
 * Holds settings for a local and network Wx link: path strings, two enable flags, a type and check
 * interval, a network address and port, a heartbeat wait, USB vendor and product strings and a
 * multi flag. It moves them through plain binary, version-gated binary and JSON output. The
 * versioned pair adds field groups once dataVersion passes 38, 39, 42 and 71. A field skipped on
 * read keeps its current value, which on a fresh object is its initializer default. Every read and
 * write catches Throwable and reports failure as false or null rather than throwing.
 */
package unnamed;

/**
 * Persisted settings for the local and network Wx link. Binary values are read back by position,
 * so every read and write must keep the same field order.
 */
public class LocalWxConfig  extends Saveable2<LocalWxConfig> {

	/**
	 * Shared instance. newObject() still returns a separate object with the defaults below.
	 */
	public static final LocalWxConfig INSTANCE = new LocalWxConfig();

	/**
	 * type and useType come first in every binary layout and are read before any version check.
	 */
	public int type = 0;

	public int useType  = 0;

	public String wxPath = "";

	public String txtPath =  "";

	public boolean enableOtherWx = true;

	public boolean enableLocalWx = true;

	public int localWxType = 0;

	public long localWxCheckTime  = 50000;

	public String netLocalWxIp = "";


    public int netLocalWxPort = 4568;


    public long heartBeatWait = 20000L;

	public String usbVid = "vid_28e9";

	public String usbPid = "pid_028a";

	public boolean localWxMulti = false;

	public void setTxtPath(String txtPath) {
		this.txtPath = txtPath;
	}

	public void setWxPath(String wxPath) {
		this.wxPath = wxPath;
	}

	public void setUseType(int useType) {
		this.useType = useType;
	}

	public String getTxtPath() {
		return txtPath;
	}

	public int getUseType() {
		return useType;
	}

	public String getUsbVid() {
		return usbVid;
	}

	public int getType() {
		return type;
	}

	public String getWxPath() {
		return wxPath;
	}

    /**
     * Reads all fourteen fields with no version check. It lines up only with write(DataWriter2) or
     * with a versioned write at dataVersion 72 or above. A failure returns false after any earlier
     * fields were already replaced.
     */
    @Override
    public boolean read(DataReader reader) {
		try {
			type = reader.readInt();
			useType = reader.readInt();
			wxPath = reader.readUTF();
			txtPath = reader.readUTF();
			enableOtherWx = reader.readBoolean();
			enableLocalWx = reader.readBoolean();
			localWxType = reader.readInt();
			localWxCheckTime = reader.readLong();
			netLocalWxIp = reader.readUTF();
			netLocalWxPort = reader.readInt();
			heartBeatWait = reader.readLong();
			usbVid = reader.readUTF();
			usbPid = reader.readUTF();
			localWxMulti = reader.readBoolean();
			return true;
		}catch (Throwable t){
			return false;
		}
    }

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Writes the fourteen fields in the exact order read(DataReader) expects.
	 */
	@Override
    public boolean write(DataWriter2 writer) {
		try {
			writer.writeInt(type);
			writer.writeInt(useType);
			writer.writeUTF(wxPath);
			writer.writeUTF(txtPath);
			writer.writeBoolean(enableOtherWx);
			writer.writeBoolean(enableLocalWx);
			writer.writeInt(localWxType);
			writer.writeLong(localWxCheckTime);
			writer.writeUTF(netLocalWxIp);
			writer.writeInt(netLocalWxPort);
			writer.writeLong(heartBeatWait);
			writer.writeUTF(usbVid);
			writer.writeUTF(usbPid);
			writer.writeBoolean(localWxMulti);
			return true;
		}catch (Throwable t){
			return false;
		}
    }

	@Override
	public LocalWxConfig[] newArray(int n) {
		return new LocalWxConfig[n];
	}

	@Override
	public LocalWxConfig newObject() {
		return new LocalWxConfig();
	}

	/**
	 * Reads the six base fields, then only the groups whose bound dataVersion exceeds. For
	 * example, dataVersion 40 reads the base fields, localWxType through netLocalWxPort, and
	 * heartBeatWait. It leaves usbVid, usbPid and localWxMulti untouched.
	 */
	@Override
    public boolean read(DataReader reader, int dataVersion) {
        try {
            type = reader.readInt();
            useType = reader.readInt();
            wxPath = reader.readUTF();
            txtPath = reader.readUTF();
            enableOtherWx = reader.readBoolean();
            enableLocalWx = reader.readBoolean();
            // The strict > test means version 38 itself still lacks these four fields. They first
            // appear in version 39.
            if (dataVersion > 38) {
                localWxType = reader.readInt();
                localWxCheckTime = reader.readLong();
				netLocalWxIp = reader.readUTF();
				netLocalWxPort = reader.readInt();
            }
			// Present from version 40 on.
			if (dataVersion > 39) {
				heartBeatWait = reader.readLong();
			}

			// Present from version 43 on.
			if (dataVersion > 42) {
				usbVid = reader.readUTF();
				usbPid = reader.readUTF();
			}
			// Present from version 72 on.
			if (dataVersion > 71) {
				localWxMulti = reader.readBoolean();
			}
        }catch (Throwable t){
            return false;
        }
        return true;
    }

    /**
     * Writes the same groups under the same strict bounds as read(DataReader, int). At dataVersion
     * 38 only the six base fields are written. At 72 or above all fourteen go out, matching the
     * plain layout.
     */
    @Override
    public boolean write(DataWriter2 writer, int dataVersion) {
        try {
            writer.writeInt(type);
            writer.writeInt(useType);
            writer.writeUTF(wxPath);
            writer.writeUTF(txtPath);
            writer.writeBoolean(enableOtherWx);
            writer.writeBoolean(enableLocalWx);
            // This bound and the three below must stay equal to those in the versioned read, or
            // every later field in the stream shifts.
            if (dataVersion > 38) {
                writer.writeInt(localWxType);
                writer.writeLong(localWxCheckTime);
                writer.writeUTF(netLocalWxIp);
                writer.writeInt(netLocalWxPort);
            }

			if (dataVersion > 39) {
				writer.writeLong(heartBeatWait);
			}
			if (dataVersion > 42) {
				writer.writeUTF(usbVid);
				writer.writeUTF(usbPid);
			}

			if (dataVersion > 71) {
				writer.writeBoolean(localWxMulti);
			}
			return true;
        }catch (Throwable t){
            return false;
        }
    }
    /**
     * Puts all fourteen fields with no version gating and returns the same object. If any put
     * throws, the result is null and entries already added stay in it.
     */
    @Override
    public JsonObject2 write(JsonObject2 jsonObject) {
        try {
            jsonObject.putInt("type",type );
            jsonObject.putInt("useType",useType );
            jsonObject.putString("wxPath",wxPath );
            jsonObject.putString("txtPath",txtPath );
            jsonObject.putBoolean("enableOtherWx",enableOtherWx );
            jsonObject.putBoolean("enableLocalWx",enableLocalWx );

            jsonObject.putInt("localWxType",localWxType);
            jsonObject.putLong("localWxCheckTime",localWxCheckTime);
            jsonObject.putString("netLocalWxIp",netLocalWxIp);
            jsonObject.putInt("netLocalWxPort",netLocalWxPort);
			jsonObject.putLong("heartBeatWait",heartBeatWait);
			jsonObject.putString("usbVid",usbVid);
			jsonObject.putString("usbPid",usbPid);
			jsonObject.putBoolean("localWxMulti",localWxMulti);
            return jsonObject;
        }catch (Throwable t){
            return null;
        }

    }


	public void setEnableOtherWx(boolean enableOtherWx) {
		this.enableOtherWx = enableOtherWx;
	}

	public long getLocalWxCheckTime() { return localWxCheckTime; }

	public int getLocalWxType() {
		return localWxType;
	}

	public boolean isEnableLocalWx() {
		return enableLocalWx;
	}

	public boolean isEnableOtherWx() {
		return enableOtherWx;
	}

	public boolean isLocalWxMulti() {
		return localWxMulti;
	}

	public void setEnableLocalWx(boolean enableLocalWx) {
		this.enableLocalWx = enableLocalWx;
	}

	public void setLocalWxType(int localWxType) {
		this.localWxType = localWxType;
	}

	public void setNetLocalWxPort(int netLocalWxPort) {
		this.netLocalWxPort = netLocalWxPort;
	}

	public String getNetLocalWxIp() {
		return netLocalWxIp;
	}

	public void setNetLocalWxIp(String netLocalWxIp) {
		this.netLocalWxIp = netLocalWxIp;
	}

	public void setLocalWxCheckTime(long localWxCheckTime) {this.localWxCheckTime = localWxCheckTime;}

	public void setLocalWxMulti(boolean localWxMulti) {
		this.localWxMulti = localWxMulti;
	}

	public void setHeartBeatWait(long heartBeatWait) {
		this.heartBeatWait = heartBeatWait;
	}

	public long getHeartBeatWait() {
		return heartBeatWait;
	}

	public int getNetLocalWxPort() {
		return netLocalWxPort;
	}

	public String getUsbPid() {
		return usbPid;
	}
}
