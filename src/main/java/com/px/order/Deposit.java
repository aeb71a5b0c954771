package com.px.order;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

/**
 * The deposit taken when a table is opened: amount, memo and when it was taken. The program's
 * version keeps it as unnamed.Deposit, in the same layout.
 */
public class Deposit extends Saveable<Deposit> {

	public static final Deposit READER = new Deposit();

	private float money = 0.0f;
	private String memo = "";
	private long updateTime = 0;

	public Deposit() {
	}

	public Deposit(float money, String memo, long updateTime) {
		this.money = money;
		this.memo = memo;
		this.updateTime = updateTime;
	}

	@Override
	public Deposit newObject() {
		return new Deposit();
	}

	@Override
	public Deposit[] newArray(int size) {
		return new Deposit[size];
	}

	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeFloat(money);
			dout.writeUTF(memo);
			dout.writeLong(updateTime);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput din) {
		try {
			money = din.readFloat();
			memo = din.readUTF();
			updateTime = din.readLong();
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public JsonObject write(JsonObject out) {
		out.putFloat("money", money);
		out.putString("memo", memo);
		out.putLong("updateTime", updateTime);
		return out;
	}

	@Override
	public JsonObject read(JsonObject in) {
		money = in.readFloat("money");
		memo = in.readUTF("memo");
		updateTime = in.readLong("updateTime");
		return in;
	}

	public float getMoney() {
		return money;
	}

	public String getMemo() {
		return memo;
	}
}
