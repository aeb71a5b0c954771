package com.px.cloud.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.IOTool;
import com.chen.util.Saveable;

/**
 * A member recharge as the cloud records it: the member and card, the amount paid and given, the
 * balance and points after it, how it was paid and by whom. The fields, their binary order and
 * their keys are those of unnamed.CloudVipCharge, its form in the program's version.
 */
public class CloudVipCharge extends Saveable<CloudVipCharge> {

	public static final CloudVipCharge READER = new CloudVipCharge();

	private long id;
	private long memberId;
	private long payMethodId;
	private String payType = "";
	private int type;
	private long payTime;
	private double pay;
	private double payFree;
	private double credits;
	private double memberBalance;
	private double memberPoints;
	private long hotelInfoId;
	private long totalOrderId;
	private long cashNum;
	private long creditNum;
	private String memo = "";
	private long memberCardId;
	private double deposit;
	private String billId = "";
	private long operatorId;
	private String userName = "";
	private String cardNum = "";
	private String memberName = "";
	private String[] placeNames;
	private int rechargeSource;
	private String dutyId = "";
	private int payMethod;
	private String txNo = "";
	private int rechargeType;

	@Override
	public CloudVipCharge newObject() {
		return new CloudVipCharge();
	}

	@Override
	public CloudVipCharge[] newArray(int size) {
		return new CloudVipCharge[size];
	}

	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeLong(id);
			dout.writeLong(memberId);
			dout.writeLong(payMethodId);
			dout.writeUTF(payType);
			dout.writeInt(type);
			dout.writeLong(payTime);
			dout.writeDouble(pay);
			dout.writeDouble(payFree);
			dout.writeDouble(credits);
			dout.writeDouble(memberBalance);
			dout.writeDouble(memberPoints);
			dout.writeLong(hotelInfoId);
			dout.writeLong(totalOrderId);
			dout.writeLong(cashNum);
			dout.writeLong(creditNum);
			dout.writeUTF(memo);
			dout.writeLong(memberCardId);
			dout.writeDouble(deposit);
			dout.writeUTF(billId);
			dout.writeLong(operatorId);
			dout.writeUTF(userName);
			dout.writeUTF(cardNum);
			dout.writeUTF(memberName);
			IOTool.writeStringArray(dout, placeNames);
			dout.writeInt(rechargeSource);
			dout.writeUTF(dutyId);
			dout.writeInt(payMethod);
			dout.writeUTF(txNo);
			dout.writeInt(rechargeType);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput din) {
		try {
			id = din.readLong();
			memberId = din.readLong();
			payMethodId = din.readLong();
			payType = din.readUTF();
			type = din.readInt();
			payTime = din.readLong();
			pay = din.readDouble();
			payFree = din.readDouble();
			credits = din.readDouble();
			memberBalance = din.readDouble();
			memberPoints = din.readDouble();
			hotelInfoId = din.readLong();
			totalOrderId = din.readLong();
			cashNum = din.readLong();
			creditNum = din.readLong();
			memo = din.readUTF();
			memberCardId = din.readLong();
			deposit = din.readDouble();
			billId = din.readUTF();
			operatorId = din.readLong();
			userName = din.readUTF();
			cardNum = din.readUTF();
			memberName = din.readUTF();
			placeNames = IOTool.readStringArray(din);
			rechargeSource = din.readInt();
			dutyId = din.readUTF();
			payMethod = din.readInt();
			txNo = din.readUTF();
			rechargeType = din.readInt();
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public JsonObject read(JsonObject din) {
		try {
			id = din.readLong("id");
			memberId = din.readLong("memberId");
			payMethodId = din.readLong("payMethodId");
			payType = din.readUTF("payType");
			type = din.readInt("type");
			payTime = din.readLong("payTime");
			pay = din.readDouble("pay");
			payFree = din.readDouble("payFree");
			credits = din.readDouble("credits");
			memberBalance = din.readDouble("memberBalance");
			memberPoints = din.readDouble("memberPoints");
			hotelInfoId = din.readLong("hotelInfoId");
			totalOrderId = din.readLong("totalOrderId");
			cashNum = din.readLong("cashNum");
			creditNum = din.readLong("creditNum");
			memo = din.readUTF("memo");
			memberCardId = din.readLong("memberCardId");
			deposit = din.readDouble("deposit");
			billId = din.readUTF("billId");
			operatorId = din.readLong("operatorId");
			userName = din.readUTF("userName");
			cardNum = din.readUTF("cardNum");
			memberName = din.readUTF("memberName");
			placeNames = din.readStringArray("placeNames");
			rechargeSource = din.readInt("rechargeSource");
			dutyId = din.readUTF("dutyId");
			payMethod = din.readInt("payMethod");
			txNo = din.readUTF("txNo");
			rechargeType = din.readInt("rechargeType");
			return din;
		} catch (Throwable e) {
			return null;
		}
	}

	@Override
	public JsonObject write(JsonObject dout) {
		try {
			dout.put("id", id);
			dout.put("memberId", memberId);
			dout.put("payMethodId", payMethodId);
			dout.put("payType", payType);
			dout.put("type", type);
			dout.put("payTime", payTime);
			dout.put("pay", pay);
			dout.put("payFree", payFree);
			dout.put("credits", credits);
			dout.put("memberBalance", memberBalance);
			dout.put("memberPoints", memberPoints);
			dout.put("hotelInfoId", hotelInfoId);
			dout.put("totalOrderId", totalOrderId);
			dout.put("cashNum", cashNum);
			dout.put("creditNum", creditNum);
			dout.put("memo", memo);
			dout.put("memberCardId", memberCardId);
			dout.put("deposit", deposit);
			dout.put("billId", billId);
			dout.put("operatorId", operatorId);
			dout.put("userName", userName);
			dout.put("cardNum", cardNum);
			dout.put("memberName", memberName);
			dout.put("placeNames", placeNames);
			dout.put("rechargeSource", rechargeSource);
			dout.put("dutyId", dutyId);
			dout.put("payMethod", payMethod);
			dout.put("txNo", txNo);
			dout.put("rechargeType", rechargeType);
			return dout;
		} catch (Throwable e) {
			return null;
		}
	}

	public long getId() {
		return id;
	}

	public String getPayType() {
		return payType;
	}

	public double getPay() {
		return pay;
	}

	public double getPayFree() {
		return payFree;
	}

	public double getCredits() {
		return credits;
	}

	public double getMemberBalance() {
		return memberBalance;
	}

	public String getBillId() {
		return billId;
	}

	public String getMemberName() {
		return memberName;
	}
}
