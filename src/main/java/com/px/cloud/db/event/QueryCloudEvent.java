package com.px.cloud.db.event;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

/**
 * An event the cloud queues for the hotel (a cloud payment, a web order ...): its id, its type,
 * which picks the process that handles it, and its data as JSON text. The layout and keys are those
 * of unnamed.H5Message, its form in the program's version.
 */
public class QueryCloudEvent extends Saveable<QueryCloudEvent> {

	public static final QueryCloudEvent READER = new QueryCloudEvent();

	private long id = 0;
	private String type = "";
	private String data = "";

	@Override
	public QueryCloudEvent newObject() {
		return new QueryCloudEvent();
	}

	@Override
	public QueryCloudEvent[] newArray(int size) {
		return new QueryCloudEvent[size];
	}

	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeLong(id);
			dout.writeUTF(type);
			dout.writeUTF(data);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput din) {
		try {
			id = din.readLong();
			type = din.readUTF();
			data = din.readUTF();
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public JsonObject read(JsonObject din) {
		try {
			id = din.readLong("id");
			type = din.readUTF("type");
			data = din.readUTF("data");
			return din;
		} catch (Throwable e) {
			return null;
		}
	}

	@Override
	public JsonObject write(JsonObject dout) {
		try {
			dout.put("id", id);
			dout.put("type", type);
			dout.put("data", data);
			return dout;
		} catch (Throwable e) {
			return null;
		}
	}

	public long getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getData() {
		return data;
	}
}
