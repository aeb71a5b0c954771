/*
 * Holds one cloud member card's equity record as an interface returns it: success, code and
 * message fields alongside card, balance, points, discount, member and time fields. The record
 * moves through two formats. The binary stream puts the three status fields first and then writes
 * and reads every card field in one fixed order. The JSON object, keyed by field name, carries the
 * card fields only. converCloudCardInfo2Vip builds a Vip from the current values and uses
 * transformState to turn the card status into the Vip state numbering.
 */
package com.px.cloud.db.crmvip;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.NumTool;
import com.chen.util.Saveable;
import com.px.vip.Vip;

public class CloudCardEquitiesRet extends Saveable<CloudCardEquitiesRet> {

	/* 云会员卡状态 */
	public static final int STATE_USE = 1;
	/**
	 * STATE_STOP through STATE_TIME_OUT are the values transformState matches. STATE_USE has no
	 * case there, so it falls to 0 along with any other unmatched status.
	 */
	public static final int STATE_STOP = 2;
	public static final int STATE_EXPIRE = 3;
	public static final int STATE_LOST = 4;
	public static final int STATE_TIME_OUT = 5;
	public static final int LIST_OPTION_NO_PWD = 1;


	/**
	 * A single shared instance made when the class loads. Its fields are mutable, so calling a
	 * read method on it changes the values every holder of this reference sees.
	 */
	public static final CloudCardEquitiesRet READER = new CloudCardEquitiesRet();
	/* 接口异常标识 */
	private boolean success = false;
	/* 接口异常码 */
	private int code = 0;
	/* 接口异常描述 */
	private String message = "";

	/**
	 * The fields from here on are the card data. The JSON form carries only these, while the
	 * binary form puts code, success and message ahead of them.
	 */
	private int asMoney;
	/**
	 * The converter copies this into the Vip finish time.
	 */
	private long avaiableTime;
	private String cardNo;
	private long cardTypeId;
	private String cardTypeName;
	private long consumeMoney;
	private long ctime;

	private int deleted;
	private int deposit;
	private int discount;
	private long discountId;
	private int discountValue;
	private int giftBalance;
	private int giftPoints;
	private long gradeId;
	private String gradeName;
	private long hotelId;
	private long id;
	/**
	 * The converter adds this to giftBalance to form the Vip remaining amount.
	 */
	private int mainBalance;
	private long memberId;
	private String memberName;
	private String mobile;
	private int pointsNum;
	private int pointsAmount;
	private long startDate;
	/**
	 * The converter copies state to Vip vipState unchanged. status goes through transformState
	 * instead, so the two fields cannot stand in for each other.
	 */
	private int state;
	private int status;
	private long utime;
	/* 是否使用vip价格 1 是 0 否 */
	private int vipPrice;
	/**
	 * Starts as an empty string, unlike the other String card fields, which start null until set
	 * or read.
	 */
	private String password="";

	public CloudCardEquitiesRet() {
		super();
	}

	public static int getListOptionNoPwd() {
		return LIST_OPTION_NO_PWD;
	}

	public static CloudCardEquitiesRet getREADER() {
		return READER;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public int getCode() {
		return code;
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

	public int getAsMoney() {
		return asMoney;
	}

	public void setAsMoney(int asMoney) {
		this.asMoney = asMoney;
	}

	public long getAvaiableTime() {
		return avaiableTime;
	}

	public void setAvaiableTime(long avaiableTime) {
		this.avaiableTime = avaiableTime;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public long getCardTypeId() {
		return cardTypeId;
	}

	public void setCardTypeId(long cardTypeId) {
		this.cardTypeId = cardTypeId;
	}

	public String getCardTypeName() {
		return cardTypeName;
	}

	public void setCardTypeName(String cardTypeName) {
		this.cardTypeName = cardTypeName;
	}

	public long getConsumeMoney() {
		return consumeMoney;
	}

	public void setConsumeMoney(long consumeMoney) {
		this.consumeMoney = consumeMoney;
	}

	public long getCtime() {
		return ctime;
	}

	public void setCtime(long ctime) {
		this.ctime = ctime;
	}

	public int getDeleted() {
		return deleted;
	}

	public void setDeleted(int deleted) {
		this.deleted = deleted;
	}

	public int getDeposit() {
		return deposit;
	}

	public void setDeposit(int deposit) {
		this.deposit = deposit;
	}

	public int getDiscount() {
		return discount;
	}

	public void setDiscount(int discount) {
		this.discount = discount;
	}

	public long getDiscountId() {
		return discountId;
	}

	public void setDiscountId(long discountId) {
		this.discountId = discountId;
	}

	public int getDiscountValue() {
		return discountValue;
	}

	public void setDiscountValue(int discountValue) {
		this.discountValue = discountValue;
	}

	public int getGiftBalance() {
		return giftBalance;
	}

	public void setGiftBalance(int giftBalance) {
		this.giftBalance = giftBalance;
	}

	public int getGiftPoints() {
		return giftPoints;
	}

	public void setGiftPoints(int giftPoints) {
		this.giftPoints = giftPoints;
	}

	public long getGradeId() {
		return gradeId;
	}

	public void setGradeId(long gradeId) {
		this.gradeId = gradeId;
	}

	public String getGradeName() {
		return gradeName;
	}

	public void setGradeName(String gradeName) {
		this.gradeName = gradeName;
	}

	public long getHotelId() {
		return hotelId;
	}

	public void setHotelId(long hotelId) {
		this.hotelId = hotelId;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getMainBalance() {
		return mainBalance;
	}

	public void setMainBalance(int mainBalance) {
		this.mainBalance = mainBalance;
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

	public int getPointsNum() {
		return pointsNum;
	}

	public void setPointsNum(int pointsNum) {
		this.pointsNum = pointsNum;
	}

	public int getPointsAmount() {
		return pointsAmount;
	}

	public void setPointsAmount(int pointsAmount) {
		this.pointsAmount = pointsAmount;
	}

	public long getStartDate() {
		return startDate;
	}

	public void setStartDate(long startDate) {
		this.startDate = startDate;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getUtime() {
		return utime;
	}

	public void setUtime(long utime) {
		this.utime = utime;
	}

	public int getVipPrice() {
		return vipPrice;
	}

	public void setVipPrice(int vipPrice) {
		this.vipPrice = vipPrice;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Puts every card field into dout under its own name and returns that same object. success,
	 * code and message are not put, so they do not survive a JSON round trip. If any put throws,
	 * the method returns null, and entries put before the failure stay in dout.
	 */
	@Override
	public JsonObject write(JsonObject dout) {
		try {

/* 财务分成比例：1--100 */
			dout.put("asMoney", asMoney);
/* 领用权益时限 */
			dout.put("avaiableTime", avaiableTime);
/* 卡号 */
			dout.put("cardNo", cardNo);
/* 会员卡类别ID */
			dout.put("cardTypeId", cardTypeId);
/* 会员卡类别名称 */
			dout.put("cardTypeName", cardTypeName);
/* 会员累计消费金额 */
			dout.put("consumeMoney", consumeMoney);
/* 创建时间*/
			dout.put("ctime", ctime);
/* 是否删除:1删除、2否 */
			dout.put("deleted", deleted);
/* 押金：单位：分 */
			dout.put("deposit", deposit);
/* 新增打折类型:1固定折扣、2需手动设置、3选择折扣方案 */
			dout.put("discount", discount);
/* 折扣方案 ID */
			dout.put("discountId", discountId);
/* 自定义折扣：1--100 */
			dout.put("discountValue", discountValue);
/* 赠送金余额：单位：分 */
			dout.put("giftBalance", giftBalance);
/* 赠送积分 */
			dout.put("giftPoints", giftPoints);
/* 会员等级ID */
			dout.put("gradeId", gradeId);
/* 会员等级名称 */
			dout.put("gradeName", gradeName);
/* 酒店ID */
			dout.put("hotelId", hotelId);
/* 主键 */
			dout.put("id", id);
/* 主余额：单位：分 */
			dout.put("mainBalance", mainBalance);
/* 会员ID */
			dout.put("memberId", memberId);
/* 会员名称 */
			dout.put("memberName", memberName);
/* 手机号 */
			dout.put("mobile", mobile);
/* 积分 */
			dout.put("pointsNum", pointsNum);
/* 积分抵多少元 */
			dout.put("pointsAmount", pointsAmount);
/* 启用时间 */
			dout.put("startDate", startDate);
			dout.put("state", state);
			dout.put("status", status);
/* 修改时间 */
			dout.put("utime", utime);
/* 是否使用vip价格 1 是 0 否 */
			dout.put("vipPrice", vipPrice);
/* 密码 */
			dout.put("password" , password);

		} catch (Throwable e) {
			// A null return is the only failure signal here, because the Throwable is swallowed.
			// Callers must check the result instead of expecting an exception.
			dout = null;
		}

		return dout;
	}

	/**
	 * Writes code, success and message first, then the card fields in exactly the order
	 * read(DataInput) reads them. Adding, removing or moving a field on only one side shifts every
	 * later value on the reading end. Any Throwable is swallowed and false is returned, and the
	 * stream may already hold part of the record.
	 */
	@Override
	public boolean write(DataOutput dout) {
		boolean writeOK = false;
		try {
			dout.writeInt(code);
			dout.writeBoolean(success);
			dout.writeUTF(message);
		/* 财务分成比例：1--100 */
			dout.writeInt(asMoney);
		/* 领用权益时限 */
			dout.writeLong(avaiableTime);
		/* 卡号 */
			dout.writeUTF(cardNo);
		/* 会员卡类别ID */
			dout.writeLong(cardTypeId);
		/* 会员卡类别名称 */
			dout.writeUTF(cardTypeName);
		/* 会员累计消费金额 */
			dout.writeLong(consumeMoney);
		/* 创建时间*/
			dout.writeLong(ctime);
		/* 是否删除:1删除、2否 */
			dout.writeInt(deleted);
		/* 押金：单位：分 */
			dout.writeInt(deposit);
		/* 新增打折类型:1固定折扣、2需手动设置、3选择折扣方案 */
			dout.writeInt(discount);
		/* 折扣方案 ID */
			dout.writeLong(discountId);
		/* 自定义折扣：1--100 */
			dout.writeInt(discountValue);
		/* 赠送金余额：单位：分 */
			dout.writeInt(giftBalance);
		/* 赠送积分 */
			dout.writeInt(giftPoints);
		/* 会员等级ID */
			dout.writeLong(gradeId);
		/* 会员等级名称 */
			dout.writeUTF(gradeName);
		/* 酒店ID */
			dout.writeLong(hotelId);
		/* 主键 */
			dout.writeLong(id);
		/* 主余额：单位：分 */
			dout.writeInt(mainBalance);
		/* 会员ID */
			dout.writeLong(memberId);
		/* 会员名称 */
			dout.writeUTF(memberName);
		/* 手机号 */
			dout.writeUTF(mobile);
		/* 积分 */
			dout.writeInt(pointsNum);
		/* 积分抵多少元 */
			dout.writeInt(pointsAmount);
		/* 启用时间 */
			dout.writeLong(startDate);
			dout.writeInt(state);
			dout.writeInt(status);
		/* 修改时间 */
			dout.writeLong(utime);
		/* 是否使用vip价格 1 是 0 否 */
			dout.writeInt(vipPrice);
		/* 密码 */
			dout.writeUTF(password);

			// Set only after every write above has completed without throwing.
			writeOK = true;
		} catch (Throwable e) {
		}

		return writeOK;
	}

	/**
	 * Mirrors write(DataOutput) step by step, so the two must change together. If a read fails
	 * midway, the fields assigned so far keep their new values, later ones keep their old values,
	 * and false is returned.
	 */
	@Override
	public boolean read(DataInput din) {
		boolean readOK = false;
		try {
			code = din.readInt();
			success = din.readBoolean();
			message = din.readUTF();
		/* 财务分成比例：1--100 */
			asMoney = din.readInt();
		/* 领用权益时限 */
			avaiableTime = din.readLong();
		/* 卡号 */
			cardNo = din.readUTF();
		/* 会员卡类别ID */
			cardTypeId = din.readLong();
		/* 会员卡类别名称 */
			cardTypeName = din.readUTF();
		/* 会员累计消费金额 */
			consumeMoney = din.readLong();
		/* 创建时间*/
			ctime = din.readLong();
		/* 是否删除:1删除、2否 */
			deleted = din.readInt();
		/* 押金：单位：分 */
			deposit = din.readInt();
		/* 新增打折类型:1固定折扣、2需手动设置、3选择折扣方案 */
			discount = din.readInt();
		/* 折扣方案 ID */
			discountId = din.readLong();
		/* 自定义折扣：1--100 */
			discountValue = din.readInt();
		/* 赠送金余额：单位：分 */
			giftBalance = din.readInt();
		/* 赠送积分 */
			giftPoints = din.readInt();
		/* 会员等级ID */
			gradeId = din.readLong();
		/* 会员等级名称 */
			gradeName = din.readUTF();
		/* 酒店ID */
			hotelId = din.readLong();
		/* 主键 */
			id = din.readLong();
		/* 主余额：单位：分 */
			mainBalance = din.readInt();
		/* 会员ID */
			memberId = din.readLong();
		/* 会员名称 */
			memberName = din.readUTF();
		/* 手机号 */
			mobile = din.readUTF();
		/* 积分 */
			pointsNum = din.readInt();
		/* 积分抵多少元 */
			pointsAmount = din.readInt();
		/* 启用时间 */
			startDate = din.readLong();
			state = din.readInt();
			status = din.readInt();
		/* 修改时间 */
			utime = din.readLong();
		/* 是否使用vip价格 1 是 0 否 */
			vipPrice = din.readInt();
		/* 密码 */
			password = din.readUTF();


			// Reached only when every field was read, so true means the whole record was replaced.
			readOK = true;
		} catch (Throwable e) {
		}

		return readOK;
	}

	/**
	 * Reads the card fields by name. success, code and message are not touched and keep whatever
	 * they held. On any Throwable it returns null, and the fields assigned before the failing key
	 * stay changed.
	 */
	@Override
	public JsonObject read(JsonObject din) {
		try {
			asMoney = din.readInt("asMoney");
			avaiableTime = din.readLong("avaiableTime");
			cardNo = din.readUTF("cardNo");
			cardTypeId = din.readLong("cardTypeId");
			cardTypeName = din.readUTF("cardTypeName");
			consumeMoney = din.readLong("consumeMoney");
			ctime = din.readLong("ctime");
			deleted = din.readInt("deleted");
			deposit = din.readInt("deposit");
			discount = din.readInt("discount");
			discountId = din.readLong("discountId");
			discountValue = din.readInt("discountValue");
			giftBalance = din.readInt("giftBalance");
			giftPoints = din.readInt("giftPoints");
			gradeId = din.readLong("gradeId");
			gradeName = din.readUTF("gradeName");
			hotelId = din.readLong("hotelId");
			id = din.readLong("id");
			mainBalance = din.readInt("mainBalance");
			memberId = din.readLong("memberId");
			memberName = din.readUTF("memberName");
			mobile = din.readUTF("mobile");
			pointsNum = din.readInt("pointsNum");
			pointsAmount = din.readInt("pointsAmount");
			startDate = din.readLong("startDate");
			state = din.readInt("state");
			status = din.readInt("status");
			utime = din.readLong("utime");
			vipPrice = din.readInt("vipPrice");
			password = din.readUTF("password");


		} catch (Throwable e) {
			din = null;
		}

		return din;
	}


	/**
	 * Returns a new instance with default field values, separate from the shared READER.
	 */
	@Override
	public CloudCardEquitiesRet newObject() {
		return new CloudCardEquitiesRet();
	}

	@Override
	public CloudCardEquitiesRet[] newArray(int size) {
		return new CloudCardEquitiesRet[size];
	}

	/**
	 * Builds a new Vip from the current field values and leaves this object unchanged. The card
	 * number becomes the Vip id, the record id becomes the pid, and the type is always 2.
	 */
	public Vip converCloudCardInfo2Vip() {
		Vip vip = new Vip();
		vip.setId(getCardNo());
		vip.setScore(getPointsNum());
		vip.setScoreBase(getPointsAmount());
		vip.setScoreRate(getAsMoney());
		vip.setUseVipPrice(getVipPrice() == 1); //是否指定vip权益价
		// Only discount types 1 and 3 set a Vip discount string. Type 1 uses the custom value, so
		// discountValue 85 gives "85". Type 3 uses the scheme id, so discountId 12 gives "12".
		// Type 2, or any other value, leaves the Vip discount as it was after construction.
		// discountType is still copied below in every case.
		switch (discount) {
			case 1: //整卡折扣
				vip.setDiscount(String.valueOf(getDiscountValue()));
				break;
			case 3: //方案折扣
				vip.setDiscount(String.valueOf(getDiscountId()));
		}
		vip.setDiscountType(discount);
		vip.setPid(getId());
		vip.setType(2);
		vip.setMemberId(getMemberId());
		// The two balances are added as ints before conversion. For example, 1000 and 250 give
		// 1250, which NumTool.intToFloat2 turns into a string that Double.parseDouble reads. The
		// int sum wraps if it passes Integer.MAX_VALUE, and a string parseDouble cannot read
		// throws NumberFormatException out of this method.
		vip.setRemain(Double.parseDouble(NumTool.intToFloat2(getMainBalance() + getGiftBalance())));
		vip.setBindTime(getStartDate());
		vip.setDeposit(getDeposit());
		vip.setFinishTime(getAvaiableTime());
		// The Vip state comes from status mapped through transformState. The raw state field goes
		// to vipState further down.
		vip.setState(transformState(status));
		vip.setName(getMemberName());
		vip.setPhone(getMobile());
		vip.setLevel(getGradeName());
		vip.setVipState(getState());
		vip.setPwd(getPassword());

		return vip;
	}

	/**
	 * 处理vip状态值
	 */
	private int transformState(Integer status) {
		// The default 0 covers STATE_USE and any status not listed. Each listed status maps to one
		// less than itself: STATE_EXPIRE (3) gives 2 and STATE_TIME_OUT (5) gives 4. The caller
		// passes the int field, so the Integer unboxed by the switch is never null here.
		int i = 0; //未退
		switch (status) {
			case STATE_STOP: //停用
				i = 1;
				break;
			case STATE_EXPIRE: //退卡
				i = 2;
				break;
			case STATE_LOST: //挂失
				i = 3;
				break;
			case STATE_TIME_OUT: //过期
				i = 4;
				break;

		}
		return i;
	}
}
