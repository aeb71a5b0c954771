package com.px.cloud.db.event;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.IOTool;
import com.chen.util.Saveable;

/**
 * The cloud's request for the server information (queue event 80002, encrypted in its
 * ConnCloudMessage): the shop accounts asked ("all" for every one) and the topic to answer on.
 * The program's version keeps it as unnamed.SendServerInfo, in the same layout.
 */
public class SendServerInfo extends Saveable<SendServerInfo> {

	public static final SendServerInfo READER = new SendServerInfo();

	private String[] names;
	private String topicName = "";

	@Override
	public SendServerInfo newObject() {
		return new SendServerInfo();
	}

	@Override
	public SendServerInfo[] newArray(int size) {
		return new SendServerInfo[size];
	}

	public String[] getNames() {
		return names;
	}

	public String getTopicName() {
		return topicName;
	}

	@Override
	public boolean write(DataOutput dout) {
		try {
			IOTool.writeStringArray(dout, names);
			dout.writeUTF(topicName);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput din) {
		try {
			names = IOTool.readStringArray(din);
			topicName = din.readUTF();
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public JsonObject write(JsonObject out) {
		out.put("names", names);
		out.putString("topicName", topicName);
		return out;
	}

	@Override
	public JsonObject read(JsonObject in) {
		names = in.readStringArray("names");
		topicName = in.readUTF("topicName");
		return in;
	}
}
