/*
 * Member record of id, name, mobile, remark, sex and status carried through the binary and
 * JsonObject codecs. Its JSON reader, unlike the readLong-based readers alongside it, pulls each
 * raw value with getValue, turns it into text with toString and parses the numeric ones with
 * Long.parseLong and Integer.parseInt. The binary layout is one long, three strings, then two
 * ints, read back in that order.
 */
package com.px.cloud.db.crmvip;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

public class CloudGetMemberByIdRet extends Saveable<CloudGetMemberByIdRet>
{

	public static final int LIST_OPTION_NO_PWD = 0x01;

	public static final CloudGetMemberByIdRet READER = new CloudGetMemberByIdRet();

	private long memberId =0l;

	/**
	 * memberName, mobile and remark have no initializer and stay null until set or read.
	 */
	private String memberName;

	private String mobile;

	private String remark;

	/**
	 * 性别0=男,1=女
	 */
	private int sex;
	/**
	 *是否禁用0=不禁用 1=禁用
	 */
	private int status;

	/**
	 * Because each value is converted through toString before parsing, a value whose text is "42"
	 * yields 42, while text such as "abc" makes parseLong or parseInt throw NumberFormatException;
	 * the catch then returns null, and fields set before that key keep their new values.
	 */
	@Override
	public JsonObject read(JsonObject map)
	{
		try
		{
			memberId = Long.parseLong(map.getValue("memberId").toString());
			memberName = map.getValue("memberName").toString();
			mobile = map.getValue("mobile").toString();
			remark = map.getValue("remark").toString();
			sex = Integer.parseInt(map.getValue("sex").toString());
			status = Integer.parseInt(map.getValue("status").toString());
		} catch (Throwable e)
		{

			map = null;
		}
		return map;
	}

	@Override
	public JsonObject write(JsonObject map)
	{
		try
		{
			map.put("memberId", memberId);
			map.put("memberName", memberName);
			map.put("mobile", mobile);
			map.put("remark", remark);
			map.put("sex", sex);
			map.put("status", status);
		} catch (Throwable e)
		{
			map = null;
		}
		return map;
	}

	/**
	 * Writes memberId, the three strings, then sex and status, the exact order read(DataInput)
	 * consumes them in; returns false if any write throws.
	 */
	@Override
	public boolean write(DataOutput dout)
	{
		boolean ok = false;
		try
		{
			dout.writeLong(memberId);
			dout.writeUTF(memberName);
			dout.writeUTF(mobile);
			dout.writeUTF(remark);
			dout.writeInt(sex);
			dout.writeInt(status);
			ok = true;
		} catch (Throwable e)
		{

		}

		return ok;
	}

	@Override
	public boolean read(DataInput din)
	{
		boolean ok = false;
		try
		{
			memberId = din.readLong();
			memberName = din.readUTF();
			mobile = din.readUTF();
			remark = din.readUTF();
			sex = din.readInt();
			status = din.readInt();
			ok = true;
		} catch (Throwable e)
		{

		}
		return ok;
	}

	@Override
	public CloudGetMemberByIdRet newObject()
	{
		return new CloudGetMemberByIdRet();
	}

	@Override
	public CloudGetMemberByIdRet[] newArray(int count)
	{
		return new CloudGetMemberByIdRet[count];
	}

	public static int getListOptionNoPwd() {
		return LIST_OPTION_NO_PWD;
	}

	public static CloudGetMemberByIdRet getREADER() {
		return READER;
	}

	public long getMemberId() {
		return memberId;
	}

	public void setMemberId(long memberId) {
		this.memberId = memberId;
	}

	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	
}
