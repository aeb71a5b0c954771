package com.px.vip;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.VersionedSaveable;

/**
 * The account of a member card as the cloud answers it: card number, balance, recharged and given
 * amounts, deposit and points. The program's version keeps it as unnamed.CardAccount, in the same
 * layout.
 */
public class VipSimpleInfo extends VersionedSaveable<VipSimpleInfo> {

	public static final VipSimpleInfo READER = new VipSimpleInfo();

	private String cardNum = "";
	private double balance = 0;
	private String rechargeAmount = "";
	private String giftAmount = "";
	private double deposit = 0;
	private long point = 0;

	@Override
	public VipSimpleInfo newObject() {
		return new VipSimpleInfo();
	}

	@Override
	public VipSimpleInfo[] newArray(int size) {
		return new VipSimpleInfo[size];
	}

	/** The deposit exists from version 34 on. */
	@Override
	public boolean write(DataOutput dout, int version) {
		try {
			dout.writeUTF(cardNum);
			dout.writeDouble(balance);
			dout.writeUTF(rechargeAmount);
			dout.writeUTF(giftAmount);
			if (version > 33) {
				dout.writeDouble(deposit);
			}
			dout.writeLong(point);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput din, int version) {
		try {
			cardNum = din.readUTF();
			balance = din.readDouble();
			rechargeAmount = din.readUTF();
			giftAmount = din.readUTF();
			if (version > 33) {
				deposit = din.readDouble();
			}
			point = din.readLong();
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public JsonObject write(JsonObject out) {
		out.putString("cardNum", cardNum);
		out.putDouble("balance", balance);
		out.putString("rechargeAmount", rechargeAmount);
		out.putString("giftAmount", giftAmount);
		out.putDouble("deposit", deposit);
		out.putLong("point", point);
		return out;
	}

	@Override
	public JsonObject read(JsonObject in) {
		cardNum = in.readUTF("cardNum");
		balance = in.readDouble("balance");
		rechargeAmount = in.readUTF("rechargeAmount");
		giftAmount = in.readUTF("giftAmount");
		deposit = in.readDouble("deposit");
		point = in.readLong("point");
		return in;
	}

	public double getBalance() {
		return balance;
	}

	public long getPoint() {
		return point;
	}

	@Override
	public String toString() {
		return "VipSimpleInfo{cardNum=" + cardNum + ", balance=" + balance + ", point=" + point + "}";
	}
}
