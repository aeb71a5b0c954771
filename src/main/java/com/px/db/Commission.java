package com.px.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

/**
 * The commission of a food or table: type 0 a rate in percent of the money, any other type a fixed
 * value. The program's version keeps it as unnamed.ValueRecord, in the same layout.
 */
public class Commission extends Saveable<Commission> implements ICommission {

	public static final Commission READER = new Commission();

	private int type = 0;
	private int rate = 0;
	private int value = 0;

	/** A copy of c's type, rate and value, or null for null. */
	public static Commission copy(ICommission c) {
		if (c == null) {
			return null;
		}
		Commission ret = new Commission();
		ret.type = c.getType();
		ret.rate = c.getRate();
		ret.value = c.getValue();
		return ret;
	}

	@Override
	public Commission newObject() {
		return new Commission();
	}

	@Override
	public Commission[] newArray(int size) {
		return new Commission[size];
	}

	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeInt(type);
			dout.writeInt(rate);
			dout.writeInt(value);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput din) {
		try {
			type = din.readInt();
			rate = din.readInt();
			value = din.readInt();
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public JsonObject write(JsonObject out) {
		out.putInt("type", type);
		out.putInt("rate", rate);
		out.putInt("value", value);
		return out;
	}

	@Override
	public JsonObject read(JsonObject in) {
		type = in.readInt("type");
		rate = in.readInt("rate");
		value = in.readInt("value");
		return in;
	}

	@Override
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public int getRate() {
		return rate;
	}

	public void setRate(int rate) {
		this.rate = rate;
	}

	@Override
	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}
}
