package com.px.order;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;
import com.px.cloud.db.Preordain;

/**
 * The reservation an order was opened from: who booked (sex, name, phone) and the deposit paid by
 * WeChat. The program's version keeps it as unnamed.PayInfo2, in the same layout (its txNo comes
 * after version 85).
 */
public class OrderPreordain extends Saveable<OrderPreordain> {

	public static final OrderPreordain READER = new OrderPreordain();

	private String sex = "";
	private String name = "";
	private String phone = "";
	private float preordainWeixinPay = 0.0f;

	public OrderPreordain() {
	}

	/** The booker of the reservation: sex, name and phone. */
	public OrderPreordain(Preordain preordain) {
		this.sex = preordain.getSex();
		this.name = preordain.getName();
		this.phone = preordain.getPhone();
	}

	@Override
	public OrderPreordain newObject() {
		return new OrderPreordain();
	}

	@Override
	public OrderPreordain[] newArray(int size) {
		return new OrderPreordain[size];
	}

	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeUTF(sex);
			dout.writeUTF(name);
			dout.writeUTF(phone);
			dout.writeFloat(preordainWeixinPay);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput din) {
		try {
			sex = din.readUTF();
			name = din.readUTF();
			phone = din.readUTF();
			preordainWeixinPay = din.readFloat();
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public JsonObject write(JsonObject out) {
		out.putString("sex", sex);
		out.putString("name", name);
		out.putString("phone", phone);
		out.putFloat("preordainWeixinPay", preordainWeixinPay);
		return out;
	}

	@Override
	public JsonObject read(JsonObject in) {
		sex = in.readUTF("sex");
		name = in.readUTF("name");
		phone = in.readUTF("phone");
		preordainWeixinPay = in.readFloat("preordainWeixinPay");
		return in;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public float getPreordainWeixinPay() {
		return preordainWeixinPay;
	}
}
