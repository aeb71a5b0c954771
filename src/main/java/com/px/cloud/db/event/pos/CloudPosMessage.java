package com.px.cloud.db.event.pos;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

/**
 * A message the cloud sends to the tills (queue events 30020 and 30090): its kind (1 asks for a
 * pre-print, 2 is a text to show), when it was sent, how long it stays current, and its data
 * (JSON text or the message). The program's version keeps it as unnamed.TimedDataRecord, in the
 * same layout.
 */
public class CloudPosMessage extends Saveable<CloudPosMessage> {

	public static final CloudPosMessage READER = new CloudPosMessage();

	private int type = 0;
	private long time = 0;
	private long keepTime = 0;
	private String data = "";

	@Override
	public CloudPosMessage newObject() {
		return new CloudPosMessage();
	}

	@Override
	public CloudPosMessage[] newArray(int size) {
		return new CloudPosMessage[size];
	}

	public int getType() {
		return type;
	}

	public long getTime() {
		return time;
	}

	public long getKeepTime() {
		return keepTime;
	}

	public String getData() {
		return data;
	}

	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeInt(type);
			dout.writeLong(time);
			dout.writeLong(keepTime);
			dout.writeUTF(data);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput din) {
		try {
			type = din.readInt();
			time = din.readLong();
			keepTime = din.readLong();
			data = din.readUTF();
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public JsonObject write(JsonObject out) {
		out.putInt("type", type);
		out.putLong("time", time);
		out.putLong("keepTime", keepTime);
		out.putString("data", data);
		return out;
	}

	@Override
	public JsonObject read(JsonObject in) {
		type = in.readInt("type");
		time = in.readLong("time");
		keepTime = in.readLong("keepTime");
		data = in.readUTF("data");
		return in;
	}

	@Override
	public String toString() {
		return "CloudPosMessage{type=" + type + ", time=" + time + ", keepTime=" + keepTime + ", data=" + data + "}";
	}
}
