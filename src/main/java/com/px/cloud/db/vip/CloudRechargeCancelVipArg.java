package com.px.cloud.db.vip;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

/**
 * The recharge of a card to cancel: the recharge and card, the amounts and points, when and how it was paid, the reason and the operator. The fields, their order and keys are those of unnamed.RechargeRecord2, its form in the program's version.
 */
public class CloudRechargeCancelVipArg extends Saveable<CloudRechargeCancelVipArg> {

	public static final CloudRechargeCancelVipArg READER = new CloudRechargeCancelVipArg();

	private long rechargeId;
	private long memberCardId;
	private long hotelId;
	private double rechargeAmount;
	private int giftPoints;
	private double giftAmount;
	private long payTime;
	private int payType;
	private String userReason = "";
	private boolean print;
	private boolean isnoinvoice;
	private String opId = "";
	private String opName = "";
	private String privilegeId = "";
	private String privilegeName = "";
	private String opUuid = "";
	private String operatorId = "";

	@Override
	public CloudRechargeCancelVipArg newObject() {
		return new CloudRechargeCancelVipArg();
	}

	@Override
	public CloudRechargeCancelVipArg[] newArray(int size) {
		return new CloudRechargeCancelVipArg[size];
	}

	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeLong(rechargeId);
			dout.writeLong(memberCardId);
			dout.writeLong(hotelId);
			dout.writeDouble(rechargeAmount);
			dout.writeInt(giftPoints);
			dout.writeDouble(giftAmount);
			dout.writeLong(payTime);
			dout.writeInt(payType);
			dout.writeUTF(userReason);
			dout.writeBoolean(print);
			dout.writeBoolean(isnoinvoice);
			dout.writeUTF(opId);
			dout.writeUTF(opName);
			dout.writeUTF(privilegeId);
			dout.writeUTF(privilegeName);
			dout.writeUTF(opUuid);
			dout.writeUTF(operatorId);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput din) {
		try {
			rechargeId = din.readLong();
			memberCardId = din.readLong();
			hotelId = din.readLong();
			rechargeAmount = din.readDouble();
			giftPoints = din.readInt();
			giftAmount = din.readDouble();
			payTime = din.readLong();
			payType = din.readInt();
			userReason = din.readUTF();
			print = din.readBoolean();
			isnoinvoice = din.readBoolean();
			opId = din.readUTF();
			opName = din.readUTF();
			privilegeId = din.readUTF();
			privilegeName = din.readUTF();
			opUuid = din.readUTF();
			operatorId = din.readUTF();
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public JsonObject read(JsonObject din) {
		try {
			rechargeId = din.readLong("rechargeId");
			memberCardId = din.readLong("memberCardId");
			hotelId = din.readLong("hotelId");
			rechargeAmount = din.readDouble("rechargeAmount");
			giftPoints = din.readInt("giftPoints");
			giftAmount = din.readDouble("giftAmount");
			payTime = din.readLong("payTime");
			payType = din.readInt("payType");
			userReason = din.readUTF("userReason");
			print = din.readBoolean("print");
			isnoinvoice = din.readBoolean("isnoinvoice");
			opId = din.readUTF("opId");
			opName = din.readUTF("opName");
			privilegeId = din.readUTF("privilegeId");
			privilegeName = din.readUTF("privilegeName");
			opUuid = din.readUTF("opUuid");
			operatorId = din.readUTF("operatorId");
			return din;
		} catch (Throwable e) {
			return null;
		}
	}

	@Override
	public JsonObject write(JsonObject dout) {
		try {
			dout.put("rechargeId", rechargeId);
			dout.put("memberCardId", memberCardId);
			dout.put("hotelId", hotelId);
			dout.put("rechargeAmount", rechargeAmount);
			dout.put("giftPoints", giftPoints);
			dout.put("giftAmount", giftAmount);
			dout.put("payTime", payTime);
			dout.put("payType", payType);
			dout.put("userReason", userReason);
			dout.put("print", print);
			dout.put("isnoinvoice", isnoinvoice);
			dout.put("opId", opId);
			dout.put("opName", opName);
			dout.put("privilegeId", privilegeId);
			dout.put("privilegeName", privilegeName);
			dout.put("opUuid", opUuid);
			dout.put("operatorId", operatorId);
			return dout;
		} catch (Throwable e) {
			return null;
		}
	}

	public void setRechargeId(long rechargeId) {
		this.rechargeId = rechargeId;
	}

	public long getMemberCardId() {
		return memberCardId;
	}

	public void setMemberCardId(long memberCardId) {
		this.memberCardId = memberCardId;
	}

	public void setHotelId(long hotelId) {
		this.hotelId = hotelId;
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

	public void setGiftPoints(int giftPoints) {
		this.giftPoints = giftPoints;
	}

	public double getGiftAmount() {
		return giftAmount;
	}

	public void setGiftAmount(double giftAmount) {
		this.giftAmount = giftAmount;
	}

	public void setPayTime(long payTime) {
		this.payTime = payTime;
	}

	public int getPayType() {
		return payType;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public void setUserReason(String userReason) {
		this.userReason = userReason;
	}

	public void setOpId(String opId) {
		this.opId = opId;
	}

	public void setOpName(String opName) {
		this.opName = opName;
	}

	public String getOpUuid() {
		return opUuid;
	}

	public void setOpUuid(String opUuid) {
		this.opUuid = opUuid;
	}

	public void setOperatorId(String operatorId) {
		this.operatorId = operatorId;
	}
}
