package com.px.user;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.IOTool;
import com.chen.util.Saveable;
import com.chen.util.VersionedSaveable;

/**
 * A device registered with the server (a till, a handset): its record id, state, device id, login
 * name and password, the staff who registered and stopped it, its last login, its pay methods, kind
 * (type, 2 on a new record), whether it is the main till, device name, password and MAC addresses,
 * and its version, supplier, model, IMEI and APOS flag. Not saved: the uid of the client logged in
 * on it. The program's version keeps it as unnamed.DevUser, in the same layout.
 */
public class DevUser extends VersionedSaveable<DevUser> {

	public static final DevUser READER = new DevUser();

	private long id = 0;
	private int state = 0;
	private String devId = "";
	private String name = "";
	private String password = "";
	private String displayName = "";
	private String numberId = "";
	private long time = 0;
	private String stopDisplayName = "";
	private String stopNumberId = "";
	private long stopTime = 0;
	private long lastLoginTime = 0;
	private boolean connected = false;
	private DevPay[] devPays;
	private int type = 2;
	private boolean main = false;
	private String devName = "";
	private String devPassword = "";
	private String[] macs;
	private String devVersion = "";
	private String devSupplier = "";
	private String devModelNum = "";
	private String imei = "";
	private boolean isApos = false;
	private String currentUid;
	private String token;
	private int refCount = 0;

	/** A pay method the device may take: kind, pay type, name and group (unnamed.PayMethodInfo). */
	public static class DevPay extends Saveable<DevPay> {
		public static final DevPay READER = new DevPay();

		private int type = 0;
		private int payType = 0;
		private String name = "";
		private String group = "";

		@Override
		public DevPay newObject() {
			return new DevPay();
		}

		@Override
		public DevPay[] newArray(int size) {
			return new DevPay[size];
		}

		@Override
		public boolean write(DataOutput dout) {
			try {
				dout.writeInt(type);
				dout.writeInt(payType);
				dout.writeUTF(name);
				dout.writeUTF(group);
				return true;
			} catch (Throwable e) {
				return false;
			}
		}

		@Override
		public boolean read(DataInput din) {
			try {
				type = din.readInt();
				payType = din.readInt();
				name = din.readUTF();
				group = din.readUTF();
				return true;
			} catch (Throwable e) {
				return false;
			}
		}
	}

	@Override
	public DevUser newObject() {
		return new DevUser();
	}

	@Override
	public DevUser[] newArray(int size) {
		return new DevUser[size];
	}

	/** Pay methods exist from version 69 on, kind to MAC addresses from 71 on, the rest from 72 on. */
	@Override
	public boolean write(DataOutput dout, int version) {
		try {
			dout.writeLong(id);
			dout.writeInt(state);
			dout.writeUTF(devId);
			dout.writeUTF(name);
			dout.writeUTF(password);
			dout.writeUTF(displayName);
			dout.writeUTF(numberId);
			dout.writeLong(time);
			dout.writeUTF(stopDisplayName);
			dout.writeUTF(stopNumberId);
			dout.writeLong(stopTime);
			dout.writeLong(lastLoginTime);
			dout.writeBoolean(connected);
			if (version > 68) {
				writeSaveableArray(dout, devPays, version);
			}
			if (version > 70) {
				dout.writeInt(type);
				dout.writeBoolean(main);
				dout.writeUTF(devName);
				dout.writeUTF(devPassword);
				IOTool.writeStringArray(dout, macs);
			}
			if (version > 71) {
				dout.writeUTF(devVersion);
				dout.writeUTF(devSupplier);
				dout.writeUTF(devModelNum);
				dout.writeUTF(imei);
				dout.writeBoolean(isApos);
			}
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput din, int version) {
		try {
			id = din.readLong();
			state = din.readInt();
			devId = din.readUTF();
			name = din.readUTF();
			password = din.readUTF();
			displayName = din.readUTF();
			numberId = din.readUTF();
			time = din.readLong();
			stopDisplayName = din.readUTF();
			stopNumberId = din.readUTF();
			stopTime = din.readLong();
			lastLoginTime = din.readLong();
			connected = din.readBoolean();
			if (version > 68) {
				devPays = DevPay.READER.readArray(din, version);
			}
			if (version > 70) {
				type = din.readInt();
				main = din.readBoolean();
				devName = din.readUTF();
				devPassword = din.readUTF();
				macs = IOTool.readStringArray(din);
			}
			if (version > 71) {
				devVersion = din.readUTF();
				devSupplier = din.readUTF();
				devModelNum = din.readUTF();
				imei = din.readUTF();
				isApos = din.readBoolean();
			}
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setState(int state) {
		this.state = state;
	}

	/** When the device was added. */
	public long getTime() {
		return time;
	}

	public void setConnected(boolean connected) {
		this.connected = connected;
	}

	public void setMain(boolean main) {
		this.main = main;
	}

	public void setDevName(String devName) {
		this.devName = devName;
	}

	public String getDevId() {
		return devId;
	}

	public int getType() {
		return type;
	}

	public boolean isMain() {
		return main;
	}

	public String getDevName() {
		return devName;
	}

	public String getDevVersion() {
		return devVersion;
	}

	/** The device's network card addresses. */
	public String[] getMacs() {
		return macs;
	}

	public String getDevSupplier() {
		return devSupplier;
	}

	public long getLastLoginTime() {
		return lastLoginTime;
	}

	/** The uid of the client logged in on the device; null while none is. */
	public String getCurrentUid() {
		return currentUid;
	}

	public int getState() {
		return state;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDevId(String devId) {
		this.devId = devId;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getDevPassword() {
		return devPassword;
	}

	public void setDevPassword(String devPassword) {
		this.devPassword = devPassword;
	}

	public void setMacs(String[] macs) {
		this.macs = macs;
	}

	public void setNumberId(String numberId) {
		this.numberId = numberId;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setLastLoginTime(long lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}

	public void setDevPays(DevPay[] devPays) {
		this.devPays = devPays;
	}

	public void setDevVersion(String devVersion) {
		this.devVersion = devVersion;
	}

	public void setDevSupplier(String devSupplier) {
		this.devSupplier = devSupplier;
	}

	public void setDevModelNum(String devModelNum) {
		this.devModelNum = devModelNum;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public void setApos(boolean isApos) {
		this.isApos = isApos;
	}

	public void setCurrentUid(String currentUid) {
		this.currentUid = currentUid;
	}

	public boolean isConnected() {
		return connected;
	}

	/** The number id of the staff on the connection that opened the device last; not saved. */
	public String getToken() {
		return token;
	}

	/**
	 * A connection logs in on the device: each open needs a release, and the device counts as
	 * connected while any connection holds it.
	 */
	public synchronized void open(String token) {
		refCount++;
		connected = true;
		this.token = token;
	}

	/** A connection that opened the device is closed; the last one leaves no client logged in on it. */
	public synchronized void release() {
		refCount--;
		connected = refCount > 0;
		if (!connected) {
			currentUid = null;
		}
	}
}
