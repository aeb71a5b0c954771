package com.px.cloud.db.event;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.IOTool;
import com.chen.util.Saveable;

/**
 * The cloud's request to connect to the server (queue topic event 80003, encrypted in its
 * ConnCloudMessage): the connection's sid and time, the connection type, the service type and the
 * uuid the cloud knows the connection by, its extra information, and the shop accounts asked
 * ("all" for every one). The program's version keeps the request as unnamed.ReportEvent, in the
 * same layout, the names after it.
 */
public class TopicConnCloud extends Saveable<TopicConnCloud> {

	public static final TopicConnCloud TOPIC_READER = new TopicConnCloud();

	private long sid;
	private long time;
	private int type;
	private int serviceType;
	private String uuid = "";
	private String extraInfo = "";
	private String[] names;

	@Override
	public TopicConnCloud newObject() {
		return new TopicConnCloud();
	}

	@Override
	public TopicConnCloud[] newArray(int size) {
		return new TopicConnCloud[size];
	}

	public int getType() {
		return type;
	}

	public int getServiceType() {
		return serviceType;
	}

	public String getUuid() {
		return uuid;
	}

	public String[] getNames() {
		return names;
	}

	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeLong(sid);
			dout.writeLong(time);
			dout.writeInt(type);
			dout.writeInt(serviceType);
			dout.writeUTF(uuid);
			dout.writeUTF(extraInfo);
			IOTool.writeStringArray(dout, names);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput din) {
		try {
			sid = din.readLong();
			time = din.readLong();
			type = din.readInt();
			serviceType = din.readInt();
			uuid = din.readUTF();
			extraInfo = din.readUTF();
			names = IOTool.readStringArray(din);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public JsonObject write(JsonObject out) {
		out.putLong("sid", sid);
		out.putLong("time", time);
		out.putInt("type", type);
		out.putInt("serviceType", serviceType);
		out.putString("uuid", uuid);
		out.putString("extraInfo", extraInfo);
		out.put("names", names);
		return out;
	}

	@Override
	public JsonObject read(JsonObject in) {
		sid = in.readLong("sid");
		time = in.readLong("time");
		type = in.readInt("type");
		serviceType = in.readInt("serviceType");
		uuid = in.readUTF("uuid");
		extraInfo = in.readUTF("extraInfo");
		names = in.readStringArray("names");
		return in;
	}
}
