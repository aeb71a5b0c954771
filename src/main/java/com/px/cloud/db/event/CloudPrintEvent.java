package com.px.cloud.db.event;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

/**
 * A print job the cloud sends to the shop (queue event 10008 with a printer address): the
 * printer's address, the kind of print, its options, the number of copies and the text. The
 * program's version keeps it as unnamed.CloudPrintEvent, in the same layout.
 */
public class CloudPrintEvent extends Saveable<CloudPrintEvent> {

	public static final CloudPrintEvent READER = new CloudPrintEvent();

	private String ip = "";
	private int type = 0;
	private int option = 0;
	private int count = 0;
	private String data = "";

	@Override
	public CloudPrintEvent newObject() {
		return new CloudPrintEvent();
	}

	@Override
	public CloudPrintEvent[] newArray(int size) {
		return new CloudPrintEvent[size];
	}

	public String getIp() {
		return ip;
	}

	public int getType() {
		return type;
	}

	public int getOption() {
		return option;
	}

	public int getCount() {
		return count;
	}

	public String getData() {
		return data;
	}

	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeUTF(ip);
			dout.writeInt(type);
			dout.writeInt(option);
			dout.writeInt(count);
			dout.writeUTF(data);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput din) {
		try {
			ip = din.readUTF();
			type = din.readInt();
			option = din.readInt();
			count = din.readInt();
			data = din.readUTF();
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public JsonObject write(JsonObject out) {
		out.putString("ip", ip);
		out.putInt("type", type);
		out.putInt("option", option);
		out.putInt("count", count);
		out.putString("data", data);
		return out;
	}

	@Override
	public JsonObject read(JsonObject in) {
		ip = in.readUTF("ip");
		type = in.readInt("type");
		option = in.readInt("option");
		count = in.readInt("count");
		data = in.readUTF("data");
		return in;
	}

	@Override
	public String toString() {
		return "CloudPrintEvent{ip=" + ip + ", type=" + type + ", option=" + option + ", count=" + count + ", data=" + data + "}";
	}
}
