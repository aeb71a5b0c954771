package com.px.cloud.db.vip;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

/**
 * The last recharge of a card as the cloud gives it for a cancel: the recharge, amounts, points and payment. The fields, their order and keys are those of unnamed.RechargeRecord3, its form in the program's version.
 */
public class CloudRechargeCancelVipRet extends Saveable<CloudRechargeCancelVipRet> {

	public static final CloudRechargeCancelVipRet READER = new CloudRechargeCancelVipRet();

	private long rechargeId;
	private double rechargeAmount;
	private int giftPoints;
	private double giftAmount;
	private long payTime;
	private int payType;

	@Override
	public CloudRechargeCancelVipRet newObject() {
		return new CloudRechargeCancelVipRet();
	}

	@Override
	public CloudRechargeCancelVipRet[] newArray(int size) {
		return new CloudRechargeCancelVipRet[size];
	}

	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeLong(rechargeId);
			dout.writeDouble(rechargeAmount);
			dout.writeInt(giftPoints);
			dout.writeDouble(giftAmount);
			dout.writeLong(payTime);
			dout.writeInt(payType);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput din) {
		try {
			rechargeId = din.readLong();
			rechargeAmount = din.readDouble();
			giftPoints = din.readInt();
			giftAmount = din.readDouble();
			payTime = din.readLong();
			payType = din.readInt();
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public JsonObject read(JsonObject din) {
		try {
			rechargeId = din.readLong("rechargeId");
			rechargeAmount = din.readDouble("rechargeAmount");
			giftPoints = din.readInt("giftPoints");
			giftAmount = din.readDouble("giftAmount");
			payTime = din.readLong("payTime");
			payType = din.readInt("payType");
			return din;
		} catch (Throwable e) {
			return null;
		}
	}

	@Override
	public JsonObject write(JsonObject dout) {
		try {
			dout.put("rechargeId", rechargeId);
			dout.put("rechargeAmount", rechargeAmount);
			dout.put("giftPoints", giftPoints);
			dout.put("giftAmount", giftAmount);
			dout.put("payTime", payTime);
			dout.put("payType", payType);
			return dout;
		} catch (Throwable e) {
			return null;
		}
	}

	public long getRechargeId() {
		return rechargeId;
	}

	public double getRechargeAmount() {
		return rechargeAmount;
	}

	public void setRechargeAmount(double rechargeAmount) {
		this.rechargeAmount = rechargeAmount;
	}

	public int getGiftPoints() {
		return giftPoints;
	}

	public double getGiftAmount() {
		return giftAmount;
	}

	public long getPayTime() {
		return payTime;
	}

	public int getPayType() {
		return payType;
	}
}
