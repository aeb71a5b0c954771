/*
 * Describes one member card record (card number and type, grade, hotel, id, balance, name, mobile,
 * points, remark, sex, start date, status) and converts it to and from a binary stream. The binary
 * write and read cover the fourteen fields in one fixed order and must be kept in step. No field
 * has an initial value, so a fresh instance holds nulls until its setters or the binary read fill
 * it.
 */
package com.px.cloud.db.crmvip;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

public class MemberInfo extends Saveable<MemberInfo>{
	public static final MemberInfo READER = new MemberInfo();
	
	public static final int LIST_OPTION_NO_PWD = 1;
	
	private String cardNo; // 卡号
	private Integer cardTypeId; // 卡类型编码
	private String cardTypeName; // 卡类型名称
	private Integer grade; // 等级
	private Integer hotelId; // 餐饮ID
	private Long id; // 会员编号
	private Double mainBalance; // 主账户余额
	private String name; // 会员名称
	private String mobile; // 手机号码
	private Integer pointsNum; // 积分数
	private String remark; // 备注
	private Integer sex; // 性别
	private Integer startDate; // 注册时间
	private Integer status; // 状态
	public JsonObject read(JsonObject map) {
		return null;
	}
	
	/**
	 * JSON output is left to the Saveable base implementation.
	 */
	public JsonObject write(JsonObject map) {
		return super.write(map);
	}
	
	/**
	 * Numeric wrappers are unboxed for writeInt, writeLong and writeDouble, so a null in any of
	 * them throws, is caught, and the method returns false; with a fresh instance this happens by
	 * cardTypeId at the latest.
	 */
	public boolean write(DataOutput dout) {
		boolean ok = false;
		try {
			dout.writeUTF(cardNo);
			dout.writeInt(cardTypeId);
			dout.writeUTF(cardTypeName);
			dout.writeInt(grade);
			dout.writeInt(hotelId);
			dout.writeLong(id);
			dout.writeDouble(mainBalance);
			dout.writeUTF(name);
			dout.writeUTF(mobile);
			dout.writeInt(pointsNum);
			dout.writeUTF(remark);
			dout.writeInt(sex);
			dout.writeInt(startDate);
			dout.writeInt(status);
			// Reached only when all fourteen writes succeed.
			ok = true;
		} catch (Throwable e){
		}
		return ok;
	}
	
	/**
	 * Primitives read from the stream are boxed into the fields in the write order; a failure
	 * partway leaves earlier fields updated and later ones as they were, and returns false.
	 */
	public boolean read(DataInput din) {
		boolean ok = false;
		try {
			cardNo = din.readUTF();
			cardTypeId = din.readInt();
			cardTypeName = din.readUTF();
			grade = din.readInt();
			hotelId = din.readInt();
			id = din.readLong();
			mainBalance = din.readDouble();
			name = din.readUTF();
			mobile = din.readUTF();
			pointsNum = din.readInt();
			remark = din.readUTF();
			sex = din.readInt();
			startDate = din.readInt();
			status = din.readInt();
			ok = true;
		} catch (Throwable e){
		}
		return ok;
	}
	
	/**
	 * Creates an empty instance whose fields are all null.
	 */
	public MemberInfo newObject() {
		return new MemberInfo();
	}

	@Override
	public MemberInfo[] newArray(int n) {
		return new MemberInfo[n];
	}

	public static int getListOptionNoPwd() {
		return LIST_OPTION_NO_PWD;
	}

	/**
	 * Returns the same shared instance as the READER field.
	 */
	public static MemberInfo getREADER() {
		return READER;
	}
	
	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public Integer getCardTypeId() {
		return cardTypeId;
	}

	public void setCardTypeId(Integer cardTypeId) {
		this.cardTypeId = cardTypeId;
	}

	public String getCardTypeName() {
		return cardTypeName;
	}

	public void setCardTypeName(String cardTypeName) {
		this.cardTypeName = cardTypeName;
	}

	public Integer getGrade() {
		return grade;
	}

	public void setGrade(Integer grade) {
		this.grade = grade;
	}

	public Integer getHotelId() {
		return hotelId;
	}

	public void setHotelId(Integer hotelId) {
		this.hotelId = hotelId;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Double getMainBalance() {
		return mainBalance;
	}

	public void setMainBalance(Double mainBalance) {
		this.mainBalance = mainBalance;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public Integer getPointsNum() {
		return pointsNum;
	}

	public void setPointsNum(Integer pointsNum) {
		this.pointsNum = pointsNum;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Integer getSex() {
		return sex;
	}

	public void setSex(Integer sex) {
		this.sex = sex;
	}

	public Integer getStartDate() {
		return startDate;
	}

	public void setStartDate(Integer startDate) {
		this.startDate = startDate;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}
}
