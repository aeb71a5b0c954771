package com.px.order;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

/**
 * Who marked a food as served, and when. The program's version keeps it as unnamed.FinishFoodInfo,
 * in the same layout.
 */
public class FinishFoodInfo extends Saveable<FinishFoodInfo> {

	public static final FinishFoodInfo READER = new FinishFoodInfo();

	private String opId = "";
	private String opName = "";
	private long opTime = 0;

	public FinishFoodInfo() {
	}

	public FinishFoodInfo(String opId, String opName, long opTime) {
		this.opId = opId;
		this.opName = opName;
		this.opTime = opTime;
	}

	@Override
	public FinishFoodInfo newObject() {
		return new FinishFoodInfo();
	}

	@Override
	public FinishFoodInfo[] newArray(int size) {
		return new FinishFoodInfo[size];
	}

	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeUTF(opId);
			dout.writeUTF(opName);
			dout.writeLong(opTime);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput din) {
		try {
			opId = din.readUTF();
			opName = din.readUTF();
			opTime = din.readLong();
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public JsonObject write(JsonObject out) {
		out.putString("opId", opId);
		out.putString("opName", opName);
		out.putLong("opTime", opTime);
		return out;
	}

	@Override
	public JsonObject read(JsonObject in) {
		opId = in.readUTF("opId");
		opName = in.readUTF("opName");
		opTime = in.readLong("opTime");
		return in;
	}

	public String getOpName() {
		return opName;
	}

	public long getOpTime() {
		return opTime;
	}

	public void setOpTime(long opTime) {
		this.opTime = opTime;
	}
}
