package com.px.cloud.db.crmvip;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

/**
 * A CRM member card with its balances in cents (main, gift, deposit) and points, as the card
 * service's /get-card-info gives it. Binary and JSON forms list the fields in the alphabetical
 * order of their keys, as unnamed.MemberCard3, its form in the program's version, does.
 */
public class CloudCardInfoRet extends Saveable<CloudCardInfoRet> {

	public static final CloudCardInfoRet READER = new CloudCardInfoRet();

	private long agencyId;
	private long avaiableTime;
	private String cardNo = "";
	private long cardTypeId;
	private String cardTypeName = "";
	private long ctime;
	private int deleted;
	private long deposit;
	private long giftBalance;
	private long gradeId;
	private String gradeName = "";
	private long hotelId;
	private long id;
	private long mainBalance;
	private long memberId;
	private String memberName = "";
	private String mobile = "";
	private long pointsNum;
	private long startDate;
	private int state;
	private int status;
	private long utime;

	@Override
	public CloudCardInfoRet newObject() {
		return new CloudCardInfoRet();
	}

	@Override
	public CloudCardInfoRet[] newArray(int size) {
		return new CloudCardInfoRet[size];
	}

	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeLong(agencyId);
			dout.writeLong(avaiableTime);
			dout.writeUTF(cardNo);
			dout.writeLong(cardTypeId);
			dout.writeUTF(cardTypeName);
			dout.writeLong(ctime);
			dout.writeInt(deleted);
			dout.writeLong(deposit);
			dout.writeLong(giftBalance);
			dout.writeLong(gradeId);
			dout.writeUTF(gradeName);
			dout.writeLong(hotelId);
			dout.writeLong(id);
			dout.writeLong(mainBalance);
			dout.writeLong(memberId);
			dout.writeUTF(memberName);
			dout.writeUTF(mobile);
			dout.writeLong(pointsNum);
			dout.writeLong(startDate);
			dout.writeInt(state);
			dout.writeInt(status);
			dout.writeLong(utime);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput din) {
		try {
			agencyId = din.readLong();
			avaiableTime = din.readLong();
			cardNo = din.readUTF();
			cardTypeId = din.readLong();
			cardTypeName = din.readUTF();
			ctime = din.readLong();
			deleted = din.readInt();
			deposit = din.readLong();
			giftBalance = din.readLong();
			gradeId = din.readLong();
			gradeName = din.readUTF();
			hotelId = din.readLong();
			id = din.readLong();
			mainBalance = din.readLong();
			memberId = din.readLong();
			memberName = din.readUTF();
			mobile = din.readUTF();
			pointsNum = din.readLong();
			startDate = din.readLong();
			state = din.readInt();
			status = din.readInt();
			utime = din.readLong();
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public JsonObject read(JsonObject din) {
		try {
			agencyId = din.readLong("agencyId");
			avaiableTime = din.readLong("avaiableTime");
			cardNo = din.readUTF("cardNo");
			cardTypeId = din.readLong("cardTypeId");
			cardTypeName = din.readUTF("cardTypeName");
			ctime = din.readLong("ctime");
			deleted = din.readInt("deleted");
			deposit = din.readLong("deposit");
			giftBalance = din.readLong("giftBalance");
			gradeId = din.readLong("gradeId");
			gradeName = din.readUTF("gradeName");
			hotelId = din.readLong("hotelId");
			id = din.readLong("id");
			mainBalance = din.readLong("mainBalance");
			memberId = din.readLong("memberId");
			memberName = din.readUTF("memberName");
			mobile = din.readUTF("mobile");
			pointsNum = din.readLong("pointsNum");
			startDate = din.readLong("startDate");
			state = din.readInt("state");
			status = din.readInt("status");
			utime = din.readLong("utime");
			return din;
		} catch (Throwable e) {
			return null;
		}
	}

	@Override
	public JsonObject write(JsonObject dout) {
		try {
			dout.put("agencyId", agencyId);
			dout.put("avaiableTime", avaiableTime);
			dout.put("cardNo", cardNo);
			dout.put("cardTypeId", cardTypeId);
			dout.put("cardTypeName", cardTypeName);
			dout.put("ctime", ctime);
			dout.put("deleted", deleted);
			dout.put("deposit", deposit);
			dout.put("giftBalance", giftBalance);
			dout.put("gradeId", gradeId);
			dout.put("gradeName", gradeName);
			dout.put("hotelId", hotelId);
			dout.put("id", id);
			dout.put("mainBalance", mainBalance);
			dout.put("memberId", memberId);
			dout.put("memberName", memberName);
			dout.put("mobile", mobile);
			dout.put("pointsNum", pointsNum);
			dout.put("startDate", startDate);
			dout.put("state", state);
			dout.put("status", status);
			dout.put("utime", utime);
			return dout;
		} catch (Throwable e) {
			return null;
		}
	}

	public String getCardNo() {
		return cardNo;
	}

	public long getDeposit() {
		return deposit;
	}

	public long getGiftBalance() {
		return giftBalance;
	}

	public long getMainBalance() {
		return mainBalance;
	}

	public String getMemberName() {
		return memberName;
	}

	public String getMobile() {
		return mobile;
	}

	public long getPointsNum() {
		return pointsNum;
	}
}
