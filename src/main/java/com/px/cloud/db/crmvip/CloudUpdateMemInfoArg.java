/*
 * Carries the fields of a member update (birthday, hotel, member, name, sex, operator, remark,
 * lunar flag and an operation id) and converts them to and from a binary stream and a JSON object.
 * The binary write and read handle the same ten fields in one fixed order, so a change to one must
 * be mirrored in the other. Every converter catches all Throwables: the binary ones report failure
 * by returning false, the JSON ones by returning null.
 */
package com.px.cloud.db.crmvip;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

public class CloudUpdateMemInfoArg extends Saveable<CloudUpdateMemInfoArg>{
	/**
	 * Shared instance; its newObject and newArray give fresh instances and arrays of this type.
	 */
	public static final CloudUpdateMemInfoArg READER = new CloudUpdateMemInfoArg();

	private Long birthDay = 0L;
	private Long hotelId = 0L;
	private Long memberId = 0L;
	/**
	 * Unlike operator, which starts as an empty string, memberName, remark and opUuid start as
	 * null until set or read.
	 */
	private String memberName;
	private Integer sex = 0;
	private Long operatorId = 0L;
	private String operator = "";
	private String remark;
	private int lunar;
	private String opUuid;
	
	/**
	 * Writes birthDay, hotelId, memberId, memberName, sex, operatorId, operator, remark, lunar and
	 * opUuid in that order; ok becomes true only after all ten writes complete.
	 */
	@Override
	public boolean write(DataOutput dout) {
		boolean ok = false;
		try {
			dout.writeLong(birthDay);
			dout.writeLong(hotelId);
			dout.writeLong(memberId);
			dout.writeUTF(memberName);
			dout.writeInt(sex);
			dout.writeLong(operatorId);
			dout.writeUTF(operator);
			dout.writeUTF(remark);
			dout.writeInt(lunar);
			dout.writeUTF(opUuid);
			ok = true;
		} catch (Throwable e){
		}
		return ok;
	}

	/**
	 * Reads the fields back in exactly the write order; if a read fails partway, the fields read
	 * before it keep their new values and the method returns false.
	 */
	@Override
	public boolean read(DataInput din) {
		boolean ok = false;
		try {
			this.birthDay = din.readLong();
			this.hotelId = din.readLong();
			this.memberId = din.readLong();
			this.memberName = din.readUTF();
			this.sex = din.readInt();
			this.operatorId = din.readLong();
			this.operator = din.readUTF();
			this.remark = din.readUTF();
			this.lunar = din.readInt();
			this.opUuid = din.readUTF();
			ok = true;
		} catch (Throwable e){
		}
		return ok;
	}
	/**
	 * The JSON keys for memberId and memberName are "id" and "name", not the field names; on any
	 * failure the method returns null instead of the passed object.
	 */
	@Override
	public JsonObject read(JsonObject json) {
		try {
			this.birthDay = json.readLong("birthDay");
			this.hotelId = json.readLong("hotelId");
			this.memberId = json.readLong("id");
			this.memberName = json.readUTF("name");
			this.sex = json.readInt("sex");
			this.operatorId = json.readLong("operatorId");
			this.operator = json.readUTF("operator");
			this.remark = json.readUTF("remark");
			this.lunar = json.readInt("lunar");
			this.opUuid = json.readUTF("opUuid");
		} catch (Throwable e) {
			json = null;
		}
		return json;
	}
	/**
	 * Unboxing with longValue or intValue throws if a wrapper field was set to null, which lands
	 * in the catch and makes the method return null.
	 */
	@Override
	public JsonObject write(JsonObject map) {
		try {
			map.put("birthDay", birthDay.longValue());
			map.put("hotelId", hotelId.longValue());
			map.put("id", memberId.longValue());
			map.put("name", memberName);
			map.put("sex", sex.intValue());
			map.put("operatorId", operatorId.longValue());
			map.put("operator", operator);
			map.put("remark", remark);
			map.put("lunar", lunar);
			map.put("opUuid", opUuid);
		} catch (Throwable e) {
			map = null;
		}
		return map;
	}
	@Override
	public CloudUpdateMemInfoArg newObject() {
		return new CloudUpdateMemInfoArg();
	}

	@Override
	public CloudUpdateMemInfoArg[] newArray(int n) {
		return new CloudUpdateMemInfoArg[n];
	}

	public int getLunar() {
		return lunar;
	}

	public void setLunar(int lunar) {
		this.lunar = lunar;
	}

	public Integer getSex() {
		return sex;
	}

	public void setSex(Integer sex) {
		this.sex = sex;
	}

	public Long getHotelId() {
		return hotelId;
	}

	public void setHotelId(Long hotelId) {
		this.hotelId = hotelId;
	}

	public Long getOperatorId() {
		return operatorId;
	}

	public void setOperatorId(Long operatorId) {
		this.operatorId = operatorId;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public String getRemark() {
		return remark;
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

	public Long getBirthDay() {
		return birthDay;
	}

	public void setBirthDay(Long birthDay) {
		this.birthDay = birthDay;
	}

	public Long getMemberId() {
		return memberId;
	}

	public void setMemberId(Long memberId) {
		this.memberId = memberId;
	}

	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}
	
}
