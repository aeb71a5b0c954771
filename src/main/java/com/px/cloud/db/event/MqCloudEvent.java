package com.px.cloud.db.event;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;
import com.px.cloud.db.CloudVipCharge;
import com.px.credit.Credit;
import com.px.vip.Vip;

/**
 * A message the cloud pushes over the message queue or the event bus, by its code. getReader
 * gives the record each code's data is read as (the program's version keeps the table as
 * unnamed.ElementTypeRegistry.lookupElement): members (10001-10003), a vip charge (10004),
 * credits (10005-10007), a cloud print (10008), the connection messages of the topic
 * (80001-80003); a change of the shop's master data in the cloud (20001-20054, 20100: menu,
 * units, dictionaries, tables, users, discounts, settings, printers, print models, shop info,
 * device config) is read as this record, which keeps the data's JSON text: the server takes the
 * changed data anew from the cloud (MqEventProcess).
 */
public class MqCloudEvent extends Saveable<MqCloudEvent> {

	public static final MqCloudEvent READER = new MqCloudEvent();

	private String data = "";

	/** Null for a code the server does not read. */
	public static Saveable<?> getReader(int code) {
		switch (code) {
		case 10001:
		case 10002:
		case 10003:
			return Vip.READER;
		case 10004:
			return CloudVipCharge.READER;
		case 10005:
		case 10006:
		case 10007:
			return Credit.READER;
		case 10008:
			return CloudPrintEvent.READER;
		case 80001:
		case 80002:
		case 80003:
			return ConnCloudMessage.READER;
		default:
			return isMasterData(code) ? READER : null;
		}
	}

	/** The codes of the shop's master data (20001-20054 three codes a kind, 20100), as the cloud's table has them. */
	public static boolean isMasterData(int code) {
		return (code >= 20001 && code <= 20021) || (code >= 20025 && code <= 20042)
				|| (code >= 20049 && code <= 20054) || code == 20100;
	}

	public String getData() {
		return data;
	}

	@Override
	public MqCloudEvent newObject() {
		return new MqCloudEvent();
	}

	@Override
	public MqCloudEvent[] newArray(int size) {
		return new MqCloudEvent[size];
	}

	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeUTF(data);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput din) {
		try {
			data = din.readUTF();
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public JsonObject write(JsonObject out) {
		JsonObject in = JsonObject.parse(data);
		if (in != null) {
			out.members.putAll(in.members);
		}
		return out;
	}

	@Override
	public JsonObject read(JsonObject in) {
		data = in.toJson();
		return in;
	}

	@Override
	public String toString() {
		return "MqCloudEvent{data=" + data + "}";
	}
}
