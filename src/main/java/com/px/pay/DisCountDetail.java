package com.px.pay;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

/**
 * One line of a discount: what it applies to (type, and the id of that food or food type), the
 * rate in percent and its option bits. The program's version keeps it as unnamed.DiscountDetail2,
 * in the same layout.
 */
public class DisCountDetail extends Saveable<DisCountDetail> {

	public static final DisCountDetail READER = new DisCountDetail();

	private int type = 0;
	private String id = "";
	private int discount = 0;
	private int option = 0;

	@Override
	public DisCountDetail newObject() {
		return new DisCountDetail();
	}

	@Override
	public DisCountDetail[] newArray(int size) {
		return new DisCountDetail[size];
	}

	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeInt(type);
			dout.writeUTF(id);
			dout.writeInt(discount);
			dout.writeInt(option);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput din) {
		try {
			type = din.readInt();
			id = din.readUTF();
			discount = din.readInt();
			option = din.readInt();
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public JsonObject write(JsonObject out) {
		out.putInt("type", type);
		out.putString("id", id);
		out.putInt("discount", discount);
		out.putInt("option", option);
		return out;
	}

	@Override
	public JsonObject read(JsonObject in) {
		type = in.readInt("type");
		id = in.readUTF("id");
		discount = in.readInt("discount");
		option = in.readInt("option");
		return in;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public int getDiscount() {
		return discount;
	}

	public void setDiscount(int discount) {
		this.discount = discount;
	}

	public int getOption() {
		return option;
	}
}
