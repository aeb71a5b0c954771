package com.px.cloud.db.event;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

/**
 * A connection message of the cloud's topic (queue events 80002, 80003): when it was sent and its
 * argument, an encrypted request in Base64 (MqEventProcess.readInfo opens it). The program's
 * version keeps it as unnamed.CloudMessage, in the same layout.
 */
public class ConnCloudMessage extends Saveable<ConnCloudMessage> {

	public static final ConnCloudMessage READER = new ConnCloudMessage();

	private long time = 0;
	private String connArg = "";

	@Override
	public ConnCloudMessage newObject() {
		return new ConnCloudMessage();
	}

	@Override
	public ConnCloudMessage[] newArray(int size) {
		return new ConnCloudMessage[size];
	}

	public long getTime() {
		return time;
	}

	public String getConnArg() {
		return connArg;
	}

	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeLong(time);
			dout.writeUTF(connArg);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput din) {
		try {
			time = din.readLong();
			connArg = din.readUTF();
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public JsonObject write(JsonObject out) {
		out.putLong("time", time);
		out.putString("connArg", connArg);
		return out;
	}

	@Override
	public JsonObject read(JsonObject in) {
		time = in.readLong("time");
		connArg = in.readUTF("connArg");
		return in;
	}

	@Override
	public String toString() {
		return "ConnCloudMessage{time=" + time + ", connArg=" + connArg + "}";
	}
}
