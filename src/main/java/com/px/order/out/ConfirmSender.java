package com.px.order.out;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

/**
 * The confirmation that an out order was delivered, as the cloud order client sends it: the
 * order's id, under "orderId" as the other out order requests name it.
 */
public class ConfirmSender extends Saveable<ConfirmSender> {

	public static final ConfirmSender READER = new ConfirmSender();

	private String orderId = "";

	@Override
	public ConfirmSender newObject() {
		return new ConfirmSender();
	}

	@Override
	public ConfirmSender[] newArray(int size) {
		return new ConfirmSender[size];
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderId() {
		return orderId;
	}

	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeUTF(orderId);
			return true;
		} catch (Throwable e) {
		}
		return false;
	}

	@Override
	public boolean read(DataInput din) {
		try {
			orderId = din.readUTF();
			return true;
		} catch (Throwable e) {
		}
		return false;
	}

	@Override
	public JsonObject write(JsonObject json) {
		json.putString("orderId", orderId);
		return json;
	}

	@Override
	public JsonObject read(JsonObject json) {
		orderId = json.getString("orderId");
		return json;
	}
}
