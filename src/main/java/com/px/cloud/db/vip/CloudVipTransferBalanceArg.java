package com.px.cloud.db.vip;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

/**
 * A balance transfer from one card to another: the two cards, the amount, the password of the first. The fields, their order and keys are those of unnamed.RechargeRecord4, its form in the program's version.
 */
public class CloudVipTransferBalanceArg extends Saveable<CloudVipTransferBalanceArg> {

	public static final CloudVipTransferBalanceArg READER = new CloudVipTransferBalanceArg();

	private int memberCardId;
	private int inMemberCardId;
	private double outRechargeAmount;
	private String password = "";
	private boolean print;
	private String opUuid = "";
	private long operatorId;

	@Override
	public CloudVipTransferBalanceArg newObject() {
		return new CloudVipTransferBalanceArg();
	}

	@Override
	public CloudVipTransferBalanceArg[] newArray(int size) {
		return new CloudVipTransferBalanceArg[size];
	}

	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeInt(memberCardId);
			dout.writeInt(inMemberCardId);
			dout.writeDouble(outRechargeAmount);
			dout.writeUTF(password);
			dout.writeBoolean(print);
			dout.writeUTF(opUuid);
			dout.writeLong(operatorId);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput din) {
		try {
			memberCardId = din.readInt();
			inMemberCardId = din.readInt();
			outRechargeAmount = din.readDouble();
			password = din.readUTF();
			print = din.readBoolean();
			opUuid = din.readUTF();
			operatorId = din.readLong();
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public JsonObject read(JsonObject din) {
		try {
			memberCardId = din.readInt("memberCardId");
			inMemberCardId = din.readInt("inMemberCardId");
			outRechargeAmount = din.readDouble("outRechargeAmount");
			password = din.readUTF("password");
			print = din.readBoolean("print");
			opUuid = din.readUTF("opUuid");
			operatorId = din.readLong("operatorId");
			return din;
		} catch (Throwable e) {
			return null;
		}
	}

	@Override
	public JsonObject write(JsonObject dout) {
		try {
			dout.put("memberCardId", memberCardId);
			dout.put("inMemberCardId", inMemberCardId);
			dout.put("outRechargeAmount", outRechargeAmount);
			dout.put("password", password);
			dout.put("print", print);
			dout.put("opUuid", opUuid);
			dout.put("operatorId", operatorId);
			return dout;
		} catch (Throwable e) {
			return null;
		}
	}

	public int getMemberCardId() {
		return memberCardId;
	}

	public int getInMemberCardId() {
		return inMemberCardId;
	}

	public double getOutRechargeAmount() {
		return outRechargeAmount;
	}

	public String getOpUuid() {
		return opUuid;
	}

	public void setOperatorId(long operatorId) {
		this.operatorId = operatorId;
	}

	public void setMemberCardId(int memberCardId) {
		this.memberCardId = memberCardId;
	}

	public void setInMemberCardId(int inMemberCardId) {
		this.inMemberCardId = inMemberCardId;
	}

	public void setOutRechargeAmount(double outRechargeAmount) {
		this.outRechargeAmount = outRechargeAmount;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setOpUuid(String opUuid) {
		this.opUuid = opUuid;
	}
}
