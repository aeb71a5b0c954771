package com.px.pay;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

/**
 * An activity of the restaurant a coupon may be shared with: name and id. The program's version
 * keeps it as unnamed.HotelActivity, in the same layout.
 */
public class HotelActivity extends Saveable<HotelActivity> {

	public static final HotelActivity READER = new HotelActivity();

	private String name = "";
	private long id = 0;

	@Override
	public HotelActivity newObject() {
		return new HotelActivity();
	}

	@Override
	public HotelActivity[] newArray(int size) {
		return new HotelActivity[size];
	}

	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeUTF(name);
			dout.writeLong(id);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput din) {
		try {
			name = din.readUTF();
			id = din.readLong();
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public JsonObject write(JsonObject out) {
		out.putString("name", name);
		out.putLong("id", id);
		return out;
	}

	@Override
	public JsonObject read(JsonObject in) {
		name = in.readUTF("name");
		id = in.readLong("id");
		return in;
	}
}
