package com.px.cloud.db.vip;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

/**
 * What the cloud gives with a planned recharge: gift money and gift points. The fields, their order and keys are those of unnamed.GiftInfo2, its form in the program's version.
 */
public class CloudGetRechargeInfoRet extends Saveable<CloudGetRechargeInfoRet> {

	public static final CloudGetRechargeInfoRet READER = new CloudGetRechargeInfoRet();

	private double giftMoney;
	private long giftPoints;

	@Override
	public CloudGetRechargeInfoRet newObject() {
		return new CloudGetRechargeInfoRet();
	}

	@Override
	public CloudGetRechargeInfoRet[] newArray(int size) {
		return new CloudGetRechargeInfoRet[size];
	}

	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeDouble(giftMoney);
			dout.writeLong(giftPoints);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput din) {
		try {
			giftMoney = din.readDouble();
			giftPoints = din.readLong();
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public JsonObject read(JsonObject din) {
		try {
			giftMoney = din.readDouble("giftMoney");
			giftPoints = din.readLong("giftPoints");
			return din;
		} catch (Throwable e) {
			return null;
		}
	}

	@Override
	public JsonObject write(JsonObject dout) {
		try {
			dout.put("giftMoney", giftMoney);
			dout.put("giftPoints", giftPoints);
			return dout;
		} catch (Throwable e) {
			return null;
		}
	}

	public double getGiftMoney() {
		return giftMoney;
	}

	public long getGiftPoints() {
		return giftPoints;
	}
}
