package com.px.cloud.db.vip;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

/**
 * A lost card report: the member and card, its password, the stock card that replaces it and its number, and the operator. The fields, their order and keys are those of unnamed.MemberCard7, its form in the program's version.
 */
public class CloudVipReportLossArg extends Saveable<CloudVipReportLossArg> {

	public static final CloudVipReportLossArg READER = new CloudVipReportLossArg();

	private long memberId;
	private long memberCardId;
	private String password = "";
	private long stockMembercardId;
	private String cardNum = "";
	private long userId;
	private String opUuid = "";
	private long operatorId;

	@Override
	public CloudVipReportLossArg newObject() {
		return new CloudVipReportLossArg();
	}

	@Override
	public CloudVipReportLossArg[] newArray(int size) {
		return new CloudVipReportLossArg[size];
	}

	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeLong(memberId);
			dout.writeLong(memberCardId);
			dout.writeUTF(password);
			dout.writeLong(stockMembercardId);
			dout.writeUTF(cardNum);
			dout.writeLong(userId);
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
			memberId = din.readLong();
			memberCardId = din.readLong();
			password = din.readUTF();
			stockMembercardId = din.readLong();
			cardNum = din.readUTF();
			userId = din.readLong();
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
			memberId = din.readLong("memberId");
			memberCardId = din.readLong("memberCardId");
			password = din.readUTF("password");
			stockMembercardId = din.readLong("stockMembercardId");
			cardNum = din.readUTF("cardNum");
			userId = din.readLong("userId");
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
			dout.put("memberId", memberId);
			dout.put("memberCardId", memberCardId);
			dout.put("password", password);
			dout.put("stockMembercardId", stockMembercardId);
			dout.put("cardNum", cardNum);
			dout.put("userId", userId);
			dout.put("opUuid", opUuid);
			dout.put("operatorId", operatorId);
			return dout;
		} catch (Throwable e) {
			return null;
		}
	}

	public void setMemberId(long memberId) {
		this.memberId = memberId;
	}

	public long getMemberCardId() {
		return memberCardId;
	}

	public void setMemberCardId(long memberCardId) {
		this.memberCardId = memberCardId;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setStockMembercardId(long stockMembercardId) {
		this.stockMembercardId = stockMembercardId;
	}

	public void setCardNum(String cardNum) {
		this.cardNum = cardNum;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getOpUuid() {
		return opUuid;
	}

	public void setOpUuid(String opUuid) {
		this.opUuid = opUuid;
	}

	public void setOperatorId(long operatorId) {
		this.operatorId = operatorId;
	}
}
