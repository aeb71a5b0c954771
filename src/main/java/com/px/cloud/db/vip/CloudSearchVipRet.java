package com.px.cloud.db.vip;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;
import com.px.vip.Vip;

import java.io.IOException;

/**
 * One page of a chain member search: success and error, the total count, the page's start and size,
 * and the members of the page. The layout and keys are those of unnamed.VipListResult, its form in
 * the program's version; a versioned write hands the version to each member with option 1.
 */
public class CloudSearchVipRet extends Saveable<CloudSearchVipRet> {

	public static final CloudSearchVipRet READER = new CloudSearchVipRet();

	private boolean success = false;
	private int errorCode = 0;
	private String errorMsg = "";
	private int total = 0;
	private int start = 0;
	private int size = 0;
	private Vip[] vips;

	@Override
	public CloudSearchVipRet newObject() {
		return new CloudSearchVipRet();
	}

	@Override
	public CloudSearchVipRet[] newArray(int size) {
		return new CloudSearchVipRet[size];
	}

	@Override
	public boolean write(DataOutput dout) {
		try {
			writeHead(dout);
			writeSaveableArray(dout, vips);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean write(DataOutput dout, int version) {
		try {
			writeHead(dout);
			int count = 0;
			if (vips != null) {
				for (Vip vip : vips) {
					if (vip != null)
						count++;
				}
			}
			dout.writeInt(count);
			if (count > 0) {
				for (Vip vip : vips) {
					if (vip != null)
						vip.write(dout, version, 1);
				}
			}
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	private void writeHead(DataOutput dout) throws IOException {
		dout.writeBoolean(success);
		dout.writeInt(errorCode);
		dout.writeUTF(errorMsg);
		dout.writeInt(total);
		dout.writeInt(start);
		dout.writeInt(size);
	}

	private void readHead(DataInput din) throws IOException {
		success = din.readBoolean();
		errorCode = din.readInt();
		errorMsg = din.readUTF();
		total = din.readInt();
		start = din.readInt();
		size = din.readInt();
	}

	@Override
	public boolean read(DataInput din) {
		try {
			readHead(din);
			vips = Vip.READER.readArray(din);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput din, int version) {
		try {
			readHead(din);
			vips = Vip.READER.readArray(din, version);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public JsonObject read(JsonObject din) {
		try {
			success = din.readBoolean("success");
			errorCode = din.readInt("errorCode");
			errorMsg = din.readUTF("errorMsg");
			total = din.readInt("total");
			start = din.readInt("start");
			size = din.readInt("size");
			vips = din.readSaveableArray("vips", Vip.READER);
			return din;
		} catch (Throwable e) {
			return null;
		}
	}

	@Override
	public JsonObject write(JsonObject dout) {
		try {
			dout.put("success", success);
			dout.put("errorCode", errorCode);
			dout.put("errorMsg", errorMsg);
			dout.put("total", total);
			dout.put("start", start);
			dout.put("size", size);
			dout.put("vips", vips);
			return dout;
		} catch (Throwable e) {
			return null;
		}
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public int getTotal() {
		return total;
	}

	public int getStart() {
		return start;
	}

	public int getSize() {
		return size;
	}

	public Vip[] getVips() {
		return vips;
	}
}
