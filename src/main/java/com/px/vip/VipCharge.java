package com.px.vip;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.IOTool;
import com.chen.util.VersionedSaveable;

/**
 * A member recharge: its id, the cloud's uid, when, the money paid and given, points, the balance
 * after it, how it was paid, the member's name and card, and the printers its slip goes to. The
 * program's version keeps it as unnamed.VipChargeRecord, in the same layout up to version 80.
 */
public class VipCharge extends VersionedSaveable<VipCharge> {

	public static final VipCharge READER = new VipCharge();

	private long id = 0;
	private long uid = 0;
	private long time = 0;
	private double money = 0;
	private double giftMoney = 0;
	private long score = 0;
	private double remain = 0;
	private String chargeMethod = "";
	private String name = "";
	private String card = "";
	private String[] placeNames;

	@Override
	public VipCharge newObject() {
		return new VipCharge();
	}

	@Override
	public VipCharge[] newArray(int size) {
		return new VipCharge[size];
	}

	/** The printers exist from version 71 on. */
	@Override
	public boolean write(DataOutput dout, int version) {
		try {
			dout.writeLong(id);
			dout.writeLong(uid);
			dout.writeLong(time);
			dout.writeDouble(money);
			dout.writeDouble(giftMoney);
			dout.writeLong(score);
			dout.writeDouble(remain);
			dout.writeUTF(chargeMethod);
			dout.writeUTF(name);
			dout.writeUTF(card);
			if (version > 70) {
				IOTool.writeStringArray(dout, placeNames);
			}
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput din, int version) {
		try {
			id = din.readLong();
			uid = din.readLong();
			time = din.readLong();
			money = din.readDouble();
			giftMoney = din.readDouble();
			score = din.readLong();
			remain = din.readDouble();
			chargeMethod = din.readUTF();
			name = din.readUTF();
			card = din.readUTF();
			if (version > 70) {
				placeNames = IOTool.readStringArray(din);
			}
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public JsonObject write(JsonObject out) {
		out.putLong("id", id);
		out.putLong("uid", uid);
		out.putLong("time", time);
		out.putDouble("money", money);
		out.putDouble("giftMoney", giftMoney);
		out.putLong("score", score);
		out.putDouble("remain", remain);
		out.putString("chargeMethod", chargeMethod);
		out.putString("name", name);
		out.putString("card", card);
		return out;
	}

	@Override
	public JsonObject read(JsonObject in) {
		id = in.readLong("id");
		uid = in.readLong("uid");
		time = in.readLong("time");
		money = in.readDouble("money");
		giftMoney = in.readDouble("giftMoney");
		score = in.readLong("score");
		remain = in.readDouble("remain");
		chargeMethod = in.readUTF("chargeMethod");
		name = in.readUTF("name");
		card = in.readUTF("card");
		return in;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	public double getGiftMoney() {
		return giftMoney;
	}

	public void setGiftMoney(double giftMoney) {
		this.giftMoney = giftMoney;
	}

	public long getScore() {
		return score;
	}

	public void setScore(long score) {
		this.score = score;
	}

	public void setRemain(double remain) {
		this.remain = remain;
	}

	public String getChargeMethod() {
		return chargeMethod;
	}

	public void setChargeMethod(String chargeMethod) {
		this.chargeMethod = chargeMethod;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCard(String card) {
		this.card = card;
	}

	public String[] getPlaceNames() {
		return placeNames;
	}

	public void setPlaceNames(String[] placeNames) {
		this.placeNames = placeNames;
	}
}
