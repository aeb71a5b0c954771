package com.px.order;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

/**
 * One user operation on a food or an order (cancel, give, reopen, bill, price change): when, who,
 * under whose permission and why. The program's version keeps it as unnamed.OperationLogEntry, in
 * the same layout.
 */
public class FoodOpInfo extends Saveable<FoodOpInfo> {

	public static final FoodOpInfo READER = new FoodOpInfo();

	private long opTime = 0;
	private String reason = "";
	private String opId = "";
	private String opName = "";
	private String privilegeId = "";
	private String privilegeName = "";

	public FoodOpInfo() {
	}

	public FoodOpInfo(long opTime, String opId, String opName, String reason) {
		this.opTime = opTime;
		this.opId = opId;
		this.opName = opName;
		this.reason = reason;
	}

	@Override
	public FoodOpInfo newObject() {
		return new FoodOpInfo();
	}

	@Override
	public FoodOpInfo[] newArray(int size) {
		return new FoodOpInfo[size];
	}

	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeLong(this.opTime);
			dout.writeUTF(this.reason);
			dout.writeUTF(this.opId);
			dout.writeUTF(this.opName);
			dout.writeUTF(this.privilegeId);
			dout.writeUTF(this.privilegeName);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput din) {
		try {
			this.opTime = din.readLong();
			this.reason = din.readUTF();
			this.opId = din.readUTF();
			this.opName = din.readUTF();
			this.privilegeId = din.readUTF();
			this.privilegeName = din.readUTF();
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	/** The permission fields exist from version 61 on. */
	@Override
	public boolean write(DataOutput dout, int version) {
		try {
			dout.writeLong(this.opTime);
			dout.writeUTF(this.reason);
			dout.writeUTF(this.opId);
			dout.writeUTF(this.opName);
			if (version > 60) {
				dout.writeUTF(this.privilegeId);
				dout.writeUTF(this.privilegeName);
			}
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput din, int version) {
		try {
			this.opTime = din.readLong();
			this.reason = din.readUTF();
			this.opId = din.readUTF();
			this.opName = din.readUTF();
			if (version > 60) {
				this.privilegeId = din.readUTF();
				this.privilegeName = din.readUTF();
			}
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public JsonObject write(JsonObject out) {
		out.putLong("opTime", this.opTime);
		out.putString("reason", this.reason);
		out.putString("opId", this.opId);
		out.putString("opName", this.opName);
		out.putString("privilegeId", this.privilegeId);
		out.putString("privilegeName", this.privilegeName);
		return out;
	}

	@Override
	public JsonObject read(JsonObject in) {
		this.opTime = in.readLong("opTime");
		this.reason = in.readUTF("reason");
		this.opId = in.readUTF("opId");
		this.opName = in.readUTF("opName");
		this.privilegeId = in.readUTF("privilegeId");
		this.privilegeName = in.readUTF("privilegeName");
		return in;
	}

	public long getOpTime() {
		return opTime;
	}

	public void setOpTime(long opTime) {
		this.opTime = opTime;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getOpId() {
		return opId;
	}

	public void setOpId(String opId) {
		this.opId = opId;
	}

	public String getOpName() {
		return opName;
	}

	public void setOpName(String opName) {
		this.opName = opName;
	}

	public String getPrivilegeId() {
		return privilegeId;
	}

	public void setPrivilegeId(String privilegeId) {
		this.privilegeId = privilegeId;
	}

	public String getPrivilegeName() {
		return privilegeName;
	}

	public void setPrivilegeName(String privilegeName) {
		this.privilegeName = privilegeName;
	}
}
