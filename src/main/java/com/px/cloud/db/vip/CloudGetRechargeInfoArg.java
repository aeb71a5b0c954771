package com.px.cloud.db.vip;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

/**
 * The card and amount of a planned recharge, to ask the cloud what it gives with it. The fields, their order and keys are those of unnamed.MemberRechargeArg, its form in the program's version.
 */
public class CloudGetRechargeInfoArg extends Saveable<CloudGetRechargeInfoArg> {

	public static final CloudGetRechargeInfoArg READER = new CloudGetRechargeInfoArg();

	private long memberCardId;
	private double rechargeAmount;

	@Override
	public CloudGetRechargeInfoArg newObject() {
		return new CloudGetRechargeInfoArg();
	}

	@Override
	public CloudGetRechargeInfoArg[] newArray(int size) {
		return new CloudGetRechargeInfoArg[size];
	}

	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeLong(memberCardId);
			dout.writeDouble(rechargeAmount);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput din) {
		try {
			memberCardId = din.readLong();
			rechargeAmount = din.readDouble();
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public JsonObject read(JsonObject din) {
		try {
			memberCardId = din.readLong("memberCardId");
			rechargeAmount = din.readDouble("rechargeAmount");
			return din;
		} catch (Throwable e) {
			return null;
		}
	}

	@Override
	public JsonObject write(JsonObject dout) {
		try {
			dout.put("memberCardId", memberCardId);
			dout.put("rechargeAmount", rechargeAmount);
			return dout;
		} catch (Throwable e) {
			return null;
		}
	}

	public long getMemberCardId() {
		return memberCardId;
	}

	public void setMemberCardId(long memberCardId) {
		this.memberCardId = memberCardId;
	}

	public double getRechargeAmount() {
		return rechargeAmount;
	}

	public void setRechargeAmount(double rechargeAmount) {
		this.rechargeAmount = rechargeAmount;
	}
}
