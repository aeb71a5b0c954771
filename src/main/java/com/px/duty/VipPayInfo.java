package com.px.duty;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

/**
 * The member recharges or deposits of a duty taken in by one pay method: the method's type, how
 * many and how much. The program's version keeps it as unnamed.MoneyStat, in the same layout.
 */
public class VipPayInfo extends Saveable<VipPayInfo> {

	public static final VipPayInfo READER = new VipPayInfo();

	private int type = 0;
	private int count = 0;
	private double money = 0;

	@Override
	public VipPayInfo newObject() {
		return new VipPayInfo();
	}

	@Override
	public VipPayInfo[] newArray(int size) {
		return new VipPayInfo[size];
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getCount() {
		return count;
	}

	public double getMoney() {
		return money;
	}

	/** One more amount of this pay method. */
	public void addMoney(double money) {
		this.money += money;
		++count;
	}

	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeInt(type);
			dout.writeInt(count);
			dout.writeDouble(money);
			return true;
		} catch (Throwable e) {
		}
		return false;
	}

	@Override
	public boolean read(DataInput din) {
		try {
			type = din.readInt();
			count = din.readInt();
			money = din.readDouble();
			return true;
		} catch (Throwable e) {
		}
		return false;
	}

	@Override
	public JsonObject write(JsonObject json) {
		json.put("type", type);
		json.put("count", count);
		json.put("money", money);
		return json;
	}

	@Override
	public JsonObject read(JsonObject json) {
		type = json.readInt("type");
		count = json.readInt("count");
		money = json.readDouble("money");
		return json;
	}
}
