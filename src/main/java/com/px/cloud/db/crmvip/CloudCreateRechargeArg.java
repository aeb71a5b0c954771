/*
 * Holds the values of one recharge request (member, card, amounts, operator and payment method) as
 * plain fields with getters and setters, and converts them to and from a binary stream and a JSON
 * object. The binary pair write(DataOutput) and read(DataInput) move the fields by position only,
 * so both must list the same fields in the same order with the same types. The JSON pair uses each
 * field's name as its key. Each converter catches any Throwable and reports failure through its
 * return value instead of throwing. READER is a shared prototype whose newObject and newArray
 * produce fresh instances and arrays.
 */
package com.px.cloud.db.crmvip;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

public class CloudCreateRechargeArg extends Saveable<CloudCreateRechargeArg>
{
	/**
	 * Shared static instance: calling read on it would overwrite fields that every holder of
	 * READER sees, so deserialize into objects from newObject() instead.
	 */
	public static final CloudCreateRechargeArg READER = new CloudCreateRechargeArg();

	/**
	 * Returns a fresh instance with every field at its default, ready to be filled by read or by
	 * the setters.
	 */
	@Override
	public CloudCreateRechargeArg newObject()
	{
		return new CloudCreateRechargeArg();
	}

	/**
	 * Creates an array of the given length whose slots are all null; callers fill each slot
	 * themselves.
	 */
	@Override
	public CloudCreateRechargeArg[] newArray(int size)
	{
		return new CloudCreateRechargeArg[size];
	}

	/**
	 * Strings default to empty and numbers to 0 (payMethodId is the one exception), so no field of
	 * a new instance starts null.
	 */
	private String address = "";
	private int age = 0;
	/**
	 * The JSON key is the literal "avaiableTime", spelled as it stands. Renaming this field leaves
	 * that key unchanged, and changing the key would stop matching data exchanged under the
	 * current spelling.
	 */
	private long avaiableTime = 0;
	private long birthday = 0;
	private String cardNo = "";
	private int cardTypeId = 0;
	private String cardTypeName = "";
	private String checkCode = "";
	private long commissionId = 0;
	private String commissionName = "";
	private long ctime = 0;
	private int deleted = 0;
	/**
	 * This is the only floating-point amount. It travels through writeDouble, readDouble and a
	 * double put, while rechargeMoney, giftMoney and the other amounts are longs.
	 */
	private double deposit = 0;
	private long giftMoney = 0;
	private long giftPointsNum = 0;
	private long gradeId = 0;
	private String gradeName = "";
	private long hotelId = 0;
	private int lunar = 0;
	private String memberName = "";
	private String mobile = "";
	private int opSource = 0;
	private long operatorId = 0;
	private String operatorName = "";
	private String password = "";
	private int payType = 0;
	private long rechargeMoney = 0;
	private String remark = "";
	private int sex = 0;
	private int state = 0;
	private int status = 0;
	private String txNo = "";
	private long utime = 0;
	private String opUuid = "";

	private String code = "";
	/**
	 * 支付信息
	 */
	private int payMethodId = -1;
	private String payMethodName = "";
	private int invoiced = 0;

	public long getHotelId()
	{
		return hotelId;
	}

	/**
	 * The setters store values exactly as given, with no range or null checks, so any validation
	 * has to happen before the object is serialized.
	 */
	public void setHotelId(long hotelId)
	{
		this.hotelId = hotelId;
	}

	public String getCardNo()
	{
		return cardNo;
	}

	public void setCardNo(String cardNo)
	{
		this.cardNo = cardNo;
	}

	public String getMobile()
	{
		return mobile;
	}

	public void setMobile(String mobile)
	{
		this.mobile = mobile;
	}

	public long getAvaiableTime()
	{
		return avaiableTime;
	}

	public void setAvaiableTime(long avaiableTime)
	{
		this.avaiableTime = avaiableTime;
	}

	public int getCardTypeId()
	{
		return cardTypeId;
	}

	public void setCardTypeId(int cardTypeId)
	{
		this.cardTypeId = cardTypeId;
	}

	public String getCardTypeName()
	{
		return cardTypeName;
	}

	public void setCardTypeName(String cardTypeName)
	{
		this.cardTypeName = cardTypeName;
	}

	public long getCtime()
	{
		return ctime;
	}

	public void setCtime(long ctime)
	{
		this.ctime = ctime;
	}

	public int getDeleted()
	{
		return deleted;
	}

	public void setDeleted(int deleted)
	{
		this.deleted = deleted;
	}

	public double getDeposit()
	{
		return deposit;
	}

	public void setDeposit(double deposit)
	{
		this.deposit = deposit;
	}

	public long getGradeId()
	{
		return gradeId;
	}

	public void setGradeId(long gradeId)
	{
		this.gradeId = gradeId;
	}

	public String getGradeName()
	{
		return gradeName;
	}

	public void setGradeName(String gradeName)
	{
		this.gradeName = gradeName;
	}

	public String getMemberName()
	{
		return memberName;
	}

	public void setMemberName(String memberName)
	{
		this.memberName = memberName;
	}

	public String getPassword()
	{
		return password;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	public int getState()
	{
		return state;
	}

	public void setState(int state)
	{
		this.state = state;
	}

	public int getStatus()
	{
		return status;
	}

	public void setStatus(int status)
	{
		this.status = status;
	}

	public long getUtime()
	{
		return utime;
	}

	public void setUtime(long utime)
	{
		this.utime = utime;
	}

	public long getCommissionId()
	{
		return commissionId;
	}

	public void setCommissionId(long commissionId)
	{
		this.commissionId = commissionId;
	}

	public String getCommissionName()
	{
		return commissionName;
	}

	public void setCommissionName(String commissionName)
	{
		this.commissionName = commissionName;
	}

	public int getOpSource()
	{
		return opSource;
	}

	public void setOpSource(int opSource)
	{
		this.opSource = opSource;
	}

	public long getOperatorId()
	{
		return operatorId;
	}

	public void setOperatorId(long operatorId)
	{
		this.operatorId = operatorId;
	}

	public String getOperatorName()
	{
		return operatorName;
	}

	public void setOperatorName(String operatorName)
	{
		this.operatorName = operatorName;
	}

	public int getPayType()
	{
		return payType;
	}

	public void setPayType(int payType)
	{
		this.payType = payType;
	}

	public long getRechargeMoney()
	{
		return rechargeMoney;
	}

	public void setRechargeMoney(long rechargeMoney)
	{
		this.rechargeMoney = rechargeMoney;
	}

	public String getTxNo()
	{
		return txNo;
	}

	public void setTxNo(String txNo)
	{
		this.txNo = txNo;
	}

	public String getOpUuid()
	{
		return opUuid;
	}

	public void setOpUuid(String opUuid)
	{
		this.opUuid = opUuid;
	}

	public long getGiftMoney()
	{
		return giftMoney;
	}

	public void setGiftMoney(long giftMoney)
	{
		this.giftMoney = giftMoney;
	}

	public long getGiftPointsNum()
	{
		return giftPointsNum;
	}

	public void setGiftPointsNum(long giftPointsNum)
	{
		this.giftPointsNum = giftPointsNum;
	}

	public long getBirthday()
	{
		return birthday;
	}

	public void setBirthday(long birthday)
	{
		this.birthday = birthday;
	}

	public String getCheckCode()
	{
		return checkCode;
	}

	public void setCheckCode(String checkCode)
	{
		this.checkCode = checkCode;
	}

	public int getLunar()
	{
		return lunar;
	}

	public void setLunar(int lunar)
	{
		this.lunar = lunar;
	}

	public String getAddress()
	{
		return address;
	}

	public void setAddress(String address)
	{
		this.address = address;
	}
	
	public int getAge()
	{
		return age;
	}

	public void setAge(int age)
	{
		this.age = age;
	}

	public String getRemark()
	{
		return remark;
	}

	public void setRemark(String remark)
	{
		this.remark = remark;
	}

	public int getSex()
	{
		return sex;
	}

	public void setSex(int sex)
	{
		this.sex = sex;
	}

	public String getCode()
	{
		return code;
	}

	public void setCode(String code)
	{
		this.code = code;
	}

	public int getPayMethodId()
	{
		return payMethodId;
	}

	public void setPayMethodId(int payMethodId)
	{
		this.payMethodId = payMethodId;
	}

	public String getPayMethodName()
	{
		return payMethodName;
	}

	public void setPayMethodName(String payMethodName)
	{
		this.payMethodName = payMethodName;
	}

	public int getInvoiced()
	{
		return invoiced;
	}

	public void setInvoiced(int invoiced)
	{
		this.invoiced = invoiced;
	}

	/**
	 * Writes every field by position, with no field names, count or version marker.
	 * read(DataInput) can decode the result only by consuming the same types in exactly this
	 * order.
	 */
	@Override
	public boolean write(DataOutput dout)
	{
		try
		{
			// The fields from address through utime go out in case-sensitive alphabetical order of
			// their names, which is why opSource precedes operatorId. A new field must be added to
			// this method and to read(DataInput) at the same position.
			dout.writeUTF(address);
			dout.writeInt(age);
			dout.writeLong(avaiableTime);
			dout.writeLong(birthday);
			dout.writeUTF(cardNo);
			dout.writeInt(cardTypeId);
			dout.writeUTF(cardTypeName);
			dout.writeUTF(checkCode);
			dout.writeLong(commissionId);
			dout.writeUTF(commissionName);
			dout.writeLong(ctime);
			dout.writeInt(deleted);
			dout.writeDouble(deposit);
			dout.writeLong(giftMoney);
			dout.writeLong(giftPointsNum);
			dout.writeLong(gradeId);
			dout.writeUTF(gradeName);
			dout.writeLong(hotelId);
			dout.writeInt(lunar);
			dout.writeUTF(memberName);
			dout.writeUTF(mobile);
			dout.writeInt(opSource);
			dout.writeLong(operatorId);
			dout.writeUTF(operatorName);
			dout.writeUTF(password);
			dout.writeInt(payType);
			dout.writeLong(rechargeMoney);
			dout.writeUTF(remark);
			dout.writeInt(sex);
			dout.writeInt(state);
			dout.writeInt(status);
			dout.writeUTF(txNo);
			dout.writeLong(utime);
			// opUuid, code, payMethodId, payMethodName and invoiced come after the alphabetical
			// block, and read(DataInput) consumes them in the same trailing order.
			dout.writeUTF(opUuid);
			dout.writeUTF(code);
			dout.writeInt(payMethodId);
			dout.writeUTF(payMethodName);
			dout.writeInt(invoiced);
			return true;
		}
		catch(Throwable e)	{	}
		// The exception is discarded, so false is the caller's only sign that the record was not
		// completely written.
		return	false;
	}

	/**
	 * Overwrites the fields in the order write(DataOutput) produced them. If one read throws, the
	 * fields read before it keep their new values and the rest keep their old ones, and false is
	 * returned. For example, if reading lunar throws, hotelId and everything before it are updated
	 * while lunar and every later field are untouched.
	 */
	@Override
	public boolean read(DataInput din)
	{
		try
		{
			address = din.readUTF();
			age = din.readInt();
			avaiableTime = din.readLong();
			birthday = din.readLong();
			cardNo = din.readUTF();
			cardTypeId = din.readInt();
			cardTypeName = din.readUTF();
			checkCode = din.readUTF();
			commissionId = din.readLong();
			commissionName = din.readUTF();
			ctime = din.readLong();
			deleted = din.readInt();
			deposit = din.readDouble();
			giftMoney = din.readLong();
			giftPointsNum = din.readLong();
			gradeId = din.readLong();
			gradeName = din.readUTF();
			hotelId = din.readLong();
			lunar = din.readInt();
			memberName = din.readUTF();
			mobile = din.readUTF();
			opSource = din.readInt();
			operatorId = din.readLong();
			operatorName = din.readUTF();
			password = din.readUTF();
			payType = din.readInt();
			rechargeMoney = din.readLong();
			remark = din.readUTF();
			sex = din.readInt();
			state = din.readInt();
			status = din.readInt();
			txNo = din.readUTF();
			utime = din.readLong();
			opUuid = din.readUTF();
			code = din.readUTF();
			payMethodId = din.readInt();
			payMethodName = din.readUTF();
			invoiced = din.readInt();
			return true;
		}
		catch(Throwable e)	{	}
		return	false;
	}

	/**
	 * Looks up each field by a key equal to its name. It returns the same JsonObject on success,
	 * or null after any Throwable. As with the binary read, fields assigned before the failure
	 * keep their new values.
	 */
	@Override
	public JsonObject read(JsonObject din)
	{
		try
		{
			address = din.readUTF("address");
			age = din.readInt("age");
			avaiableTime = din.readLong("avaiableTime");
			birthday = din.readLong("birthday");
			cardNo = din.readUTF("cardNo");
			cardTypeId = din.readInt("cardTypeId");
			cardTypeName = din.readUTF("cardTypeName");
			checkCode = din.readUTF("checkCode");
			commissionId = din.readLong("commissionId");
			commissionName = din.readUTF("commissionName");
			ctime = din.readLong("ctime");
			deleted = din.readInt("deleted");
			deposit = din.readDouble("deposit");
			giftMoney = din.readLong("giftMoney");
			giftPointsNum = din.readLong("giftPointsNum");
			gradeId = din.readLong("gradeId");
			gradeName = din.readUTF("gradeName");
			hotelId = din.readLong("hotelId");
			lunar = din.readInt("lunar");
			memberName = din.readUTF("memberName");
			mobile = din.readUTF("mobile");
			opSource = din.readInt("opSource");
			operatorId = din.readLong("operatorId");
			operatorName = din.readUTF("operatorName");
			password = din.readUTF("password");
			payType = din.readInt("payType");
			rechargeMoney = din.readLong("rechargeMoney");
			remark = din.readUTF("remark");
			sex = din.readInt("sex");
			state = din.readInt("state");
			status = din.readInt("status");
			txNo = din.readUTF("txNo");
			utime = din.readLong("utime");
			opUuid = din.readUTF("opUuid");
			code = din.readUTF("code");
			payMethodId = din.readInt("payMethodId");
			payMethodName = din.readUTF("payMethodName");
			invoiced = din.readInt("invoiced");
			return din;
		}
		catch(Throwable e)	{	}
		return	null;
	}

	/**
	 * Puts every field under a key equal to its name and returns the same object, so the result
	 * can be passed straight on. On any Throwable it returns null, and this method does not remove
	 * keys it has already put into dout.
	 */
	@Override
	public JsonObject write(JsonObject dout)
	{
		try
		{
			dout.put("address", address);
			dout.put("age", age);
			dout.put("avaiableTime", avaiableTime);
			dout.put("birthday", birthday);
			dout.put("cardNo", cardNo);
			dout.put("cardTypeId",cardTypeId);
			dout.put("cardTypeName", cardTypeName);
			dout.put("checkCode", checkCode);
			dout.put("commissionId", commissionId);
			dout.put("commissionName", commissionName);
			dout.put("ctime", ctime);
			dout.put("deleted", deleted);
			dout.put("deposit", deposit);
			dout.put("giftMoney", giftMoney);
			dout.put("giftPointsNum", giftPointsNum);
			dout.put("gradeId", gradeId);
			dout.put("gradeName", gradeName);
			dout.put("hotelId", hotelId);
			dout.put("lunar", lunar);
			dout.put("memberName", memberName);
			dout.put("mobile", mobile);
			dout.put("opSource", opSource);
			dout.put("operatorId", operatorId);
			dout.put("operatorName", operatorName);
			dout.put("password", password);
			dout.put("payType", payType);
			dout.put("rechargeMoney", rechargeMoney);
			dout.put("remark", remark);
			dout.put("sex", sex);
			dout.put("state", state);
			dout.put("status", status);
			dout.put("txNo", txNo);
			dout.put("utime", utime);
			dout.put("opUuid", opUuid);
			dout.put("code", code);
			dout.put("payMethodId", payMethodId);
			dout.put("payMethodName", payMethodName);
			dout.put("invoiced", invoiced);
			return dout;
		}
		catch(Throwable e)	{	}
		return	null;
	}

	/**
	 * Builds a one-line dump of every field with string values in single quotes. The numeric
	 * payMethodId and invoiced are quoted as well, so a default object prints payMethodId='-1' and
	 * invoiced='0'.
	 */
	@Override
	public String toString()
	{
		return "CloudCreateRechargeArg{" +
		       "address='" + address+ '\'' +
		       ", age=" + age +
		       ", avaiableTime=" + avaiableTime +
		       ", birthday=" + birthday +
		       ", cardNo='" + cardNo + '\'' +
		       ", cardTypeId=" + cardTypeId +
		       ", cardTypeName='" + cardTypeName + '\'' +
		       ", checkCode='" + checkCode + '\'' +
		       ", commissionId=" + commissionId +
		       ", commissionName='" + commissionName + '\'' +
		       ", ctime=" + ctime +
		       ", deleted=" + deleted +
		       ", deposit=" + deposit +
		       ", giftMoney=" + giftMoney +
		       ", giftPointsNum=" + giftPointsNum +
		       ", gradeId=" + gradeId +
		       ", gradeName='" + gradeName + '\'' +
		       ", hotelId=" + hotelId +
		       ", lunar=" + lunar +
		       ", memberName='" + memberName + '\'' +
		       ", mobile='" + mobile + '\'' +
		       ", opSource=" + opSource +
		       ", operatorId=" + operatorId +
		       ", operatorName='" + operatorName + '\'' +
		       ", password='" + password + '\'' +
		       ", payType=" + payType +
		       ", rechargeMoney=" + rechargeMoney +
		       ", remark='" + remark + '\'' +
		       ", sex=" + sex +
		       ", state=" + state +
		       ", status=" + status +
		       ", txNo='" + txNo + '\'' +
		       ", utime=" + utime +
				", opUuid='" + opUuid + '\'' +
				", code='" + code + '\'' +
				", payMethodId='" + payMethodId + '\'' +
				", payMethodName='" + payMethodName + '\'' +
				", invoiced='" + invoiced + '\'' +
				'}';
	}

}
