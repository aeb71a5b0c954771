package com.px.cloud.db.vip;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

/**
 * A card password change: the card, the old and the new password. The fields, their order and keys are those of unnamed.MemberPasswordChange, its form in the program's version.
 */
public class CloudVipModifyPwdArg extends Saveable<CloudVipModifyPwdArg> {

	public static final CloudVipModifyPwdArg READER = new CloudVipModifyPwdArg();

	private long memberCardId;
	private String pwd = "";
	private String newPwd = "";
	private String opUuid = "";

	@Override
	public CloudVipModifyPwdArg newObject() {
		return new CloudVipModifyPwdArg();
	}

	@Override
	public CloudVipModifyPwdArg[] newArray(int size) {
		return new CloudVipModifyPwdArg[size];
	}

	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeLong(memberCardId);
			dout.writeUTF(pwd);
			dout.writeUTF(newPwd);
			dout.writeUTF(opUuid);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput din) {
		try {
			memberCardId = din.readLong();
			pwd = din.readUTF();
			newPwd = din.readUTF();
			opUuid = din.readUTF();
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public JsonObject read(JsonObject din) {
		try {
			memberCardId = din.readLong("memberCardId");
			pwd = din.readUTF("pwd");
			newPwd = din.readUTF("newPwd");
			opUuid = din.readUTF("opUuid");
			return din;
		} catch (Throwable e) {
			return null;
		}
	}

	@Override
	public JsonObject write(JsonObject dout) {
		try {
			dout.put("memberCardId", memberCardId);
			dout.put("pwd", pwd);
			dout.put("newPwd", newPwd);
			dout.put("opUuid", opUuid);
			return dout;
		} catch (Throwable e) {
			return null;
		}
	}

	public long getMemberCardId() {
		return memberCardId;
	}

	public void setMemberCardId(long memberCardId) {
		this.memberCardId = memberCardId;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public void setNewPwd(String newPwd) {
		this.newPwd = newPwd;
	}

	public String getOpUuid() {
		return opUuid;
	}

	public void setOpUuid(String opUuid) {
		this.opUuid = opUuid;
	}
}
