package com.px.cloud.db.vip;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

/**
 * A card given back: the card, the money and deposit returned, the remark. The fields, their order and keys are those of unnamed.CardQuitInfo, its form in the program's version.
 */
public class CloudVipWithdrawalCardArg extends Saveable<CloudVipWithdrawalCardArg> {

	public static final CloudVipWithdrawalCardArg READER = new CloudVipWithdrawalCardArg();

	private int memberCardId;
	private double quitMoney;
	private double quitDeposit;
	private String remark = "";
	private boolean print;
	private String opUuid = "";
	private int kindCode;

	@Override
	public CloudVipWithdrawalCardArg newObject() {
		return new CloudVipWithdrawalCardArg();
	}

	@Override
	public CloudVipWithdrawalCardArg[] newArray(int size) {
		return new CloudVipWithdrawalCardArg[size];
	}

	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeInt(memberCardId);
			dout.writeDouble(quitMoney);
			dout.writeDouble(quitDeposit);
			dout.writeUTF(remark);
			dout.writeBoolean(print);
			dout.writeUTF(opUuid);
			dout.writeInt(kindCode);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput din) {
		try {
			memberCardId = din.readInt();
			quitMoney = din.readDouble();
			quitDeposit = din.readDouble();
			remark = din.readUTF();
			print = din.readBoolean();
			opUuid = din.readUTF();
			kindCode = din.readInt();
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public JsonObject read(JsonObject din) {
		try {
			memberCardId = din.readInt("memberCardId");
			quitMoney = din.readDouble("quitMoney");
			quitDeposit = din.readDouble("quitDeposit");
			remark = din.readUTF("remark");
			print = din.readBoolean("print");
			opUuid = din.readUTF("opUuid");
			kindCode = din.readInt("kindCode");
			return din;
		} catch (Throwable e) {
			return null;
		}
	}

	@Override
	public JsonObject write(JsonObject dout) {
		try {
			dout.put("memberCardId", memberCardId);
			dout.put("quitMoney", quitMoney);
			dout.put("quitDeposit", quitDeposit);
			dout.put("remark", remark);
			dout.put("print", print);
			dout.put("opUuid", opUuid);
			dout.put("kindCode", kindCode);
			return dout;
		} catch (Throwable e) {
			return null;
		}
	}

	public int getMemberCardId() {
		return memberCardId;
	}

	public void setMemberCardId(int memberCardId) {
		this.memberCardId = memberCardId;
	}

	public double getQuitMoney() {
		return quitMoney;
	}

	public void setQuitMoney(double quitMoney) {
		this.quitMoney = quitMoney;
	}

	public double getQuitDeposit() {
		return quitDeposit;
	}

	public void setQuitDeposit(double quitDeposit) {
		this.quitDeposit = quitDeposit;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getOpUuid() {
		return opUuid;
	}

	public void setOpUuid(String opUuid) {
		this.opUuid = opUuid;
	}
}
