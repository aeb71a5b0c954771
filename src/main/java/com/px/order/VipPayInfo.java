package com.px.order;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;
import com.px.vip.Vip;

/**
 * The member an order is paid by, with the money and points to take from the member's account.
 * The program's version keeps it as unnamed.AccountData, in the same layout.
 */
public class VipPayInfo extends Saveable<VipPayInfo> {

	public static final VipPayInfo READER = new VipPayInfo();

	private final Vip vip = new Vip();
	private double money = 0.0;
	private int score = 0;

	@Override
	public VipPayInfo newObject() {
		return new VipPayInfo();
	}

	@Override
	public VipPayInfo[] newArray(int size) {
		return new VipPayInfo[size];
	}

	@Override
	public boolean write(DataOutput dout) {
		try {
			vip.write(dout);
			dout.writeDouble(money);
			dout.writeInt(score);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput din) {
		try {
			if (!vip.read(din)) {
				return false;
			}
			money = din.readDouble();
			score = din.readInt();
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean write(DataOutput dout, int version) {
		try {
			vip.write(dout, version);
			dout.writeDouble(money);
			dout.writeInt(score);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput din, int version) {
		try {
			if (!vip.read(din, version)) {
				return false;
			}
			money = din.readDouble();
			score = din.readInt();
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public JsonObject write(JsonObject out) {
		out.put("vip", vip);
		out.putDouble("money", money);
		out.putInt("score", score);
		return out;
	}

	@Override
	public JsonObject read(JsonObject in) {
		JsonObject v = in.getJSONObject("vip");
		if (v != null) {
			vip.read(v);
		}
		money = in.readDouble("money");
		score = in.readInt("score");
		return in;
	}

	public Vip getVip() {
		return vip;
	}

	/** Takes the data of the given member; null keeps the current one. */
	public void setVip(Vip v) {
		if (v != null) {
			this.vip.copyData(v);
		}
	}

	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}
}
