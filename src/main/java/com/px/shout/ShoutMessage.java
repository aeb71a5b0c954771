package com.px.shout;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

/**
 * A hurry-up (催单) message of a table: its id, the table, state bits, kind, how often it was sent,
 * who sent it and when, and the last time. The server passes it to the tills as an event. The
 * program's version keeps it as unnamed.ShoutMessage, in the same layout.
 */
public class ShoutMessage extends Saveable<ShoutMessage> {

	public static final ShoutMessage READER = new ShoutMessage();

	private long messageId;
	private String tableName = "";
	private String tableDisplayName = "";
	private int state;
	private int type;
	private int count;
	private String opId = "";
	private String opName = "";
	private long opTime;
	private long lastTime;

	@Override
	public ShoutMessage newObject() {
		return new ShoutMessage();
	}

	@Override
	public ShoutMessage[] newArray(int size) {
		return new ShoutMessage[size];
	}

	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeLong(messageId);
			dout.writeUTF(tableName);
			dout.writeUTF(tableDisplayName);
			dout.writeInt(state);
			dout.writeInt(type);
			dout.writeInt(count);
			dout.writeUTF(opId);
			dout.writeUTF(opName);
			dout.writeLong(opTime);
			dout.writeLong(lastTime);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput din) {
		try {
			messageId = din.readLong();
			tableName = din.readUTF();
			tableDisplayName = din.readUTF();
			state = din.readInt();
			type = din.readInt();
			count = din.readInt();
			opId = din.readUTF();
			opName = din.readUTF();
			opTime = din.readLong();
			lastTime = din.readLong();
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public JsonObject write(JsonObject out) {
		out.putLong("messageId", messageId);
		out.putString("tableName", tableName);
		out.putString("tableDisplayName", tableDisplayName);
		out.putInt("state", state);
		out.putInt("type", type);
		out.putInt("count", count);
		out.putString("opId", opId);
		out.putString("opName", opName);
		out.putLong("opTime", opTime);
		out.putLong("lastTime", lastTime);
		return out;
	}

	@Override
	public JsonObject read(JsonObject in) {
		messageId = in.readLong("messageId");
		tableName = in.readUTF("tableName");
		tableDisplayName = in.readUTF("tableDisplayName");
		state = in.readInt("state");
		type = in.readInt("type");
		count = in.readInt("count");
		opId = in.readUTF("opId");
		opName = in.readUTF("opName");
		opTime = in.readLong("opTime");
		lastTime = in.readLong("lastTime");
		return in;
	}

	public long getMessageId() {
		return messageId;
	}

	public String getTableName() {
		return tableName;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setOpName(String opName) {
		this.opName = opName;
	}

	public void setOpTime(long opTime) {
		this.opTime = opTime;
	}
}
