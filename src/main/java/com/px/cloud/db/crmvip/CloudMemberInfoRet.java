package com.px.cloud.db.crmvip;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

/**
 * A member card as the CRM member query gives it: the member, the card (type, grade, state,
 * balance in cents, points) and the hotel that issued it. A failed query carries only the reply's
 * code and message. The binary form lists the fields in declaration order; the JSON keys are the
 * field names.
 */
public class CloudMemberInfoRet extends Saveable<CloudMemberInfoRet> {

	public static final CloudMemberInfoRet READER = new CloudMemberInfoRet();

	private long amounts;
	private long memberId;
	private int state;
	private String cardNo = "";
	private String mobile = "";
	private long pointsNum;
	private String memberName = "";
	private long startDate;
	private int lunar;
	private long cardId;
	private long birthday;
	private long avaiableTime;
	private int sex;
	private int status;
	private int cardTypeId;
	private String cardTypeName = "";
	private int grade;
	private String gradeName = "";
	private long hotelId;
	private String remark = "";
	private String hotelName = "";
	private int code;
	private String message = "";

	@Override
	public CloudMemberInfoRet newObject() {
		return new CloudMemberInfoRet();
	}

	@Override
	public CloudMemberInfoRet[] newArray(int size) {
		return new CloudMemberInfoRet[size];
	}

	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeLong(amounts);
			dout.writeLong(memberId);
			dout.writeInt(state);
			dout.writeUTF(cardNo);
			dout.writeUTF(mobile);
			dout.writeLong(pointsNum);
			dout.writeUTF(memberName);
			dout.writeLong(startDate);
			dout.writeInt(lunar);
			dout.writeLong(cardId);
			dout.writeLong(birthday);
			dout.writeLong(avaiableTime);
			dout.writeInt(sex);
			dout.writeInt(status);
			dout.writeInt(cardTypeId);
			dout.writeUTF(cardTypeName);
			dout.writeInt(grade);
			dout.writeUTF(gradeName);
			dout.writeLong(hotelId);
			dout.writeUTF(remark);
			dout.writeUTF(hotelName);
			dout.writeInt(code);
			dout.writeUTF(message);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput din) {
		try {
			amounts = din.readLong();
			memberId = din.readLong();
			state = din.readInt();
			cardNo = din.readUTF();
			mobile = din.readUTF();
			pointsNum = din.readLong();
			memberName = din.readUTF();
			startDate = din.readLong();
			lunar = din.readInt();
			cardId = din.readLong();
			birthday = din.readLong();
			avaiableTime = din.readLong();
			sex = din.readInt();
			status = din.readInt();
			cardTypeId = din.readInt();
			cardTypeName = din.readUTF();
			grade = din.readInt();
			gradeName = din.readUTF();
			hotelId = din.readLong();
			remark = din.readUTF();
			hotelName = din.readUTF();
			code = din.readInt();
			message = din.readUTF();
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public JsonObject read(JsonObject din) {
		try {
			amounts = din.readLong("amounts");
			memberId = din.readLong("memberId");
			state = din.readInt("state");
			cardNo = din.readUTF("cardNo");
			mobile = din.readUTF("mobile");
			pointsNum = din.readLong("pointsNum");
			memberName = din.readUTF("memberName");
			startDate = din.readLong("startDate");
			lunar = din.readInt("lunar");
			cardId = din.readLong("cardId");
			birthday = din.readLong("birthday");
			avaiableTime = din.readLong("avaiableTime");
			sex = din.readInt("sex");
			status = din.readInt("status");
			cardTypeId = din.readInt("cardTypeId");
			cardTypeName = din.readUTF("cardTypeName");
			grade = din.readInt("grade");
			gradeName = din.readUTF("gradeName");
			hotelId = din.readLong("hotelId");
			remark = din.readUTF("remark");
			hotelName = din.readUTF("hotelName");
			code = din.readInt("code");
			message = din.readUTF("message");
			return din;
		} catch (Throwable e) {
			return null;
		}
	}

	@Override
	public JsonObject write(JsonObject dout) {
		try {
			dout.put("amounts", amounts);
			dout.put("memberId", memberId);
			dout.put("state", state);
			dout.put("cardNo", cardNo);
			dout.put("mobile", mobile);
			dout.put("pointsNum", pointsNum);
			dout.put("memberName", memberName);
			dout.put("startDate", startDate);
			dout.put("lunar", lunar);
			dout.put("cardId", cardId);
			dout.put("birthday", birthday);
			dout.put("avaiableTime", avaiableTime);
			dout.put("sex", sex);
			dout.put("status", status);
			dout.put("cardTypeId", cardTypeId);
			dout.put("cardTypeName", cardTypeName);
			dout.put("grade", grade);
			dout.put("gradeName", gradeName);
			dout.put("hotelId", hotelId);
			dout.put("remark", remark);
			dout.put("hotelName", hotelName);
			dout.put("code", code);
			dout.put("message", message);
			return dout;
		} catch (Throwable e) {
			return null;
		}
	}

	public long getAmounts() {
		return amounts;
	}

	public long getMemberId() {
		return memberId;
	}

	public int getState() {
		return state;
	}

	public String getCardNo() {
		return cardNo;
	}

	public String getMobile() {
		return mobile;
	}

	public long getPointsNum() {
		return pointsNum;
	}

	public String getMemberName() {
		return memberName;
	}

	public long getStartDate() {
		return startDate;
	}

	public int getLunar() {
		return lunar;
	}

	public long getCardId() {
		return cardId;
	}

	public long getBirthday() {
		return birthday;
	}

	public long getAvaiableTime() {
		return avaiableTime;
	}

	public int getSex() {
		return sex;
	}

	public int getStatus() {
		return status;
	}

	public int getCardTypeId() {
		return cardTypeId;
	}

	public String getCardTypeName() {
		return cardTypeName;
	}

	public int getGrade() {
		return grade;
	}

	public String getGradeName() {
		return gradeName;
	}

	public long getHotelId() {
		return hotelId;
	}

	public String getRemark() {
		return remark;
	}

	public String getHotelName() {
		return hotelName;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
