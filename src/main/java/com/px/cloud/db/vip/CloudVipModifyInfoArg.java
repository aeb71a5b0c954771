package com.px.cloud.db.vip;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

/**
 * The new data of a member: name, telephone, birthday (lunar or not), sex, and the operator. The fields, their order and keys are those of unnamed.MemberInfo6, its form in the program's version.
 */
public class CloudVipModifyInfoArg extends Saveable<CloudVipModifyInfoArg> {

	public static final CloudVipModifyInfoArg READER = new CloudVipModifyInfoArg();

	private long memberId;
	private String memberName = "";
	private String telephone = "";
	private String birthDay = "";
	private boolean sex;
	private long userId;
	private int lunar;

	@Override
	public CloudVipModifyInfoArg newObject() {
		return new CloudVipModifyInfoArg();
	}

	@Override
	public CloudVipModifyInfoArg[] newArray(int size) {
		return new CloudVipModifyInfoArg[size];
	}

	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeLong(memberId);
			dout.writeUTF(memberName);
			dout.writeUTF(telephone);
			dout.writeUTF(birthDay);
			dout.writeBoolean(sex);
			dout.writeLong(userId);
			dout.writeInt(lunar);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput din) {
		try {
			memberId = din.readLong();
			memberName = din.readUTF();
			telephone = din.readUTF();
			birthDay = din.readUTF();
			sex = din.readBoolean();
			userId = din.readLong();
			lunar = din.readInt();
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public JsonObject read(JsonObject din) {
		try {
			memberId = din.readLong("memberId");
			memberName = din.readUTF("memberName");
			telephone = din.readUTF("telephone");
			birthDay = din.readUTF("birthDay");
			sex = din.readBoolean("sex");
			userId = din.readLong("userId");
			lunar = din.readInt("lunar");
			return din;
		} catch (Throwable e) {
			return null;
		}
	}

	@Override
	public JsonObject write(JsonObject dout) {
		try {
			dout.put("memberId", memberId);
			dout.put("memberName", memberName);
			dout.put("telephone", telephone);
			dout.put("birthDay", birthDay);
			dout.put("sex", sex);
			dout.put("userId", userId);
			dout.put("lunar", lunar);
			return dout;
		} catch (Throwable e) {
			return null;
		}
	}

	public void setMemberId(long memberId) {
		this.memberId = memberId;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public void setBirthDay(String birthDay) {
		this.birthDay = birthDay;
	}

	public void setSex(boolean sex) {
		this.sex = sex;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public void setLunar(int lunar) {
		this.lunar = lunar;
	}
}
