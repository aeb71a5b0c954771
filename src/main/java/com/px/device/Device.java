package com.px.device;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

/**
 * One device of the shop as the device report (AllDeviceInfo) gives it to the cloud: a till,
 * phone or kitchen screen (types 1 to 3; its name, main till, screen mode, version, supplier), a
 * printer (type 4; kind, paper width, brand), a scale (5) or a cash box (6), with its last login.
 * The program's version keeps it as unnamed.PrinterInfo, in the same layout.
 */
public class Device extends Saveable<Device> {

	public static final Device READER = new Device();

	private String devName = "";
	private boolean main = false;
	private String devDisPlay = "单屏";
	private String version = "";
	private String printerBrand = "";
	private String printerType = "";
	private String printerWide = "";
	private boolean connected = true;
	private long lastLoginTime = 0;
	private int type = 2;
	private String devSupplier = "";

	@Override
	public Device newObject() {
		return new Device();
	}

	@Override
	public Device[] newArray(int size) {
		return new Device[size];
	}

	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeUTF(devName);
			dout.writeBoolean(main);
			dout.writeUTF(devDisPlay);
			dout.writeUTF(version);
			dout.writeUTF(printerBrand);
			dout.writeUTF(printerType);
			dout.writeUTF(printerWide);
			dout.writeBoolean(connected);
			dout.writeLong(lastLoginTime);
			dout.writeInt(type);
			dout.writeUTF(devSupplier);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput din) {
		try {
			devName = din.readUTF();
			main = din.readBoolean();
			devDisPlay = din.readUTF();
			version = din.readUTF();
			printerBrand = din.readUTF();
			printerType = din.readUTF();
			printerWide = din.readUTF();
			connected = din.readBoolean();
			lastLoginTime = din.readLong();
			type = din.readInt();
			devSupplier = din.readUTF();
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public JsonObject write(JsonObject out) {
		out.putString("devName", devName);
		out.putBoolean("main", main);
		out.putString("devDisPlay", devDisPlay);
		out.putString("version", version);
		out.putString("printerBrand", printerBrand);
		out.putString("printerType", printerType);
		out.putString("printerWide", printerWide);
		out.putBoolean("connected", connected);
		out.putLong("lastLoginTime", lastLoginTime);
		out.putInt("type", type);
		out.putString("devSupplier", devSupplier);
		return out;
	}

	@Override
	public JsonObject read(JsonObject in) {
		devName = in.readUTF("devName");
		main = in.readBoolean("main");
		devDisPlay = in.readUTF("devDisPlay");
		version = in.readUTF("version");
		printerBrand = in.readUTF("printerBrand");
		printerType = in.readUTF("printerType");
		printerWide = in.readUTF("printerWide");
		connected = in.readBoolean("connected");
		lastLoginTime = in.readLong("lastLoginTime");
		type = in.readInt("type");
		devSupplier = in.readUTF("devSupplier");
		return in;
	}

	public void setDevName(String devName) {
		this.devName = devName;
	}

	public void setMain(boolean main) {
		this.main = main;
	}

	public void setDevDisPlay(String devDisPlay) {
		this.devDisPlay = devDisPlay;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setPrinterBrand(String printerBrand) {
		this.printerBrand = printerBrand;
	}

	public void setPrinterType(String printerType) {
		this.printerType = printerType;
	}

	public void setPrinterWide(String printerWide) {
		this.printerWide = printerWide;
	}

	public void setLastLoginTime(long lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setDevSupplier(String devSupplier) {
		this.devSupplier = devSupplier;
	}

	@Override
	public String toString() {
		return "Device{devName=" + devName + ", type=" + type + ", main=" + main + ", version=" + version
				+ ", lastLoginTime=" + lastLoginTime + "}";
	}
}
