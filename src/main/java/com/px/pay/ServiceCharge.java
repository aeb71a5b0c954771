package com.px.pay;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

/**
 * The service charge on an order: its id, kind, the discount it follows and its value in cents.
 * The program's version keeps it as unnamed.DiscountRule, in the same layout.
 */
public class ServiceCharge extends Saveable<ServiceCharge> {

	public static final ServiceCharge READER = new ServiceCharge();

	private String id = "";
	private int type = 0;
	private int discount = 0;
	private int value = 0;

	/** A copy of sc, or null for null. */
	public static ServiceCharge copy(ServiceCharge sc) {
		return sc == null ? null : sc.copy();
	}

	@Override
	public ServiceCharge newObject() {
		return new ServiceCharge();
	}

	@Override
	public ServiceCharge[] newArray(int size) {
		return new ServiceCharge[size];
	}

	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeUTF(id);
			dout.writeInt(type);
			dout.writeInt(discount);
			dout.writeInt(value);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput din) {
		try {
			id = din.readUTF();
			type = din.readInt();
			discount = din.readInt();
			value = din.readInt();
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public JsonObject write(JsonObject out) {
		out.putString("id", id);
		out.putInt("type", type);
		out.putInt("discount", discount);
		out.putInt("value", value);
		return out;
	}

	@Override
	public JsonObject read(JsonObject in) {
		id = in.readUTF("id");
		type = in.readInt("type");
		discount = in.readInt("discount");
		value = in.readInt("value");
		return in;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getDiscount() {
		return discount;
	}

	public void setDiscount(int discount) {
		this.discount = discount;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}
}
