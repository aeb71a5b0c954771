package com.px.cloud.db.event.pos;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

/**
 * A guest's request, through the cloud, for the bill of a table before paying online (the data of
 * a pre-print message): the table, and the guest's name and phone. The program's version keeps it
 * as unnamed.TableContact, in the same layout.
 */
public class RequestPrePrint extends Saveable<RequestPrePrint> {

	public static final RequestPrePrint READER = new RequestPrePrint();

	private String tableName = "";
	private String name = "";
	private String phone = "";

	@Override
	public RequestPrePrint newObject() {
		return new RequestPrePrint();
	}

	@Override
	public RequestPrePrint[] newArray(int size) {
		return new RequestPrePrint[size];
	}

	public String getTableName() {
		return tableName;
	}

	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeUTF(tableName);
			dout.writeUTF(name);
			dout.writeUTF(phone);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput din) {
		try {
			tableName = din.readUTF();
			name = din.readUTF();
			phone = din.readUTF();
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public JsonObject write(JsonObject out) {
		out.putString("tableName", tableName);
		out.putString("name", name);
		out.putString("phone", phone);
		return out;
	}

	@Override
	public JsonObject read(JsonObject in) {
		tableName = in.readUTF("tableName");
		name = in.readUTF("name");
		phone = in.readUTF("phone");
		return in;
	}
}
