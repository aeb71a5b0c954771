/*
 * Holds the result of cancelling a member-card recharge: the reversed money and points, the
 * remaining balances and points, the operator, the payment method and a transaction number. Like
 * the request type it is read and written in two forms, a binary stream in fixed order and a JSON
 * object keyed by field name, and each form covers the same seventeen fields. The binary order
 * follows the declaration order, and write(DataOutput) and read(DataInput) must stay in step, or
 * every later value is misread. Failures show as false from the binary methods and as null from
 * the JSON ones.
 */
package com.px.cloud.db.vip;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

import java.io.IOException;

public class NewCloudVipCancelRechargeRet extends Saveable<NewCloudVipCancelRechargeRet> {
	/**
	 * Shared static instance through which newObject and newArray can be reached to make fresh
	 * objects and arrays.
	 */
	public static final NewCloudVipCancelRechargeRet READER = new NewCloudVipCancelRechargeRet();
	// 退卡金额
	private double cancelGiftMoney;
	// 撤销赠送积分数量
	private long cancelGiftPointsNum = 0;
	// 撤单原因
	private String cancelReason = "";
	// 充值撤单的钱数
	private double cancelRechargeMoney = 0;
	// vipId
	private long cardId = 0;
	// 撤销成功后的时间
	private long ctime = 0;
	// 如果有赠送余额的并且退的有赠送金额
	private double giftBalance = 0;
	// 酒店ID
	private long hotelId = 0;
	// 撤销主账户退款的钱数
	private double mainBalance;
	// 操作平台
	private int opSource = 0;
	// 操作人id
	private long operatorId = 0;
	// 操作人名字
	private String operatorName = "";
	//支付方式Id
	private int payMethodId;
	// 支付名称
	private String payMethodName;
	// 支付类型
	private int payType;
	// 会员剩余积分
	private long pointsNum = 0;
	// 交易号
	private String txNo = "";

	/**
	 * <p>
	 * Description:[写入数据成功后返回true，默认为false]
	 * </p>
	 * 
	 * @return boolean
	 */
	@Override
	public boolean write(DataOutput dout) {
		// The flag turns true only after txNo, the last of seventeen values, is written; an
		// IOException at any step returns false, while exceptions of other types are not caught
		// and propagate.
		boolean isWriteOk = false;
		try {
			dout.writeDouble(cancelGiftMoney); // 退卡金额
			dout.writeLong(cancelGiftPointsNum); // 撤销赠送积分数量
			dout.writeUTF(cancelReason); // 撤单原因
			dout.writeDouble(cancelRechargeMoney); // 充值撤单的钱数
			dout.writeLong(cardId); // vipId
			dout.writeLong(ctime); // 撤销成功后的时间
			dout.writeDouble(giftBalance); // 如果有赠送余额的并且退的有赠送金额
			dout.writeLong(hotelId); // 酒店ID
			dout.writeDouble(mainBalance); // 撤销主账户退款的钱数
			dout.writeInt(opSource); // 操作平台
			dout.writeLong(operatorId); // 操作人id
			dout.writeUTF(operatorName); // 操作人名字
			dout.writeInt(payMethodId); // 支付方式Id
			dout.writeUTF(payMethodName); // 支付名称
			dout.writeInt(payType); // 支付类型
			dout.writeLong(pointsNum); // 会员剩余积分
			dout.writeUTF(txNo); // 交易号
			isWriteOk = true;
		} catch (IOException e) {
			isWriteOk = false;
		}
		return isWriteOk;
	}

	/**
	 * Returns a blank instance: the Strings start empty except payMethodName, which starts null,
	 * and every number starts at zero.
	 */
	@Override
	public NewCloudVipCancelRechargeRet newObject() {
		return new NewCloudVipCancelRechargeRet();
	}

	@Override
	public NewCloudVipCancelRechargeRet[] newArray(int size) {
		return new NewCloudVipCancelRechargeRet[size];
	}

	/**
	 * Reads in the same order write emits, assigning fields as they arrive, so if the stream ends
	 * while mainBalance is read, cancelGiftMoney through hotelId already hold new values,
	 * mainBalance and later fields keep their old ones, and false is returned.
	 */
	public boolean read(DataInput din) {
		boolean isReadOk = false;
		try {
			cancelGiftMoney = din.readDouble(); // 退卡金额
			cancelGiftPointsNum = din.readLong(); // 撤销赠送积分数量
			cancelReason = din.readUTF(); // 撤单原因
			cancelRechargeMoney = din.readDouble(); // 充值撤单的钱数
			cardId = din.readLong(); // vipId
			ctime = din.readLong(); // 撤销成功后的时间
			giftBalance = din.readDouble(); // 如果有赠送余额的并且退的有赠送金额
			hotelId = din.readLong(); // 酒店ID
			mainBalance = din.readDouble(); // 撤销主账户退款的钱数
			opSource = din.readInt(); // 操作平台
			operatorId = din.readLong(); // 操作人id
			operatorName = din.readUTF(); // 操作人名字
			payMethodId = din.readInt(); // 支付方式Id
			payMethodName = din.readUTF(); // 支付名称
			payType = din.readInt(); // 支付类型
			pointsNum = din.readLong(); // 会员剩余积分
			txNo = din.readUTF(); // 交易号
			isReadOk = true;
		} catch (IOException e) {
			isReadOk = false;
		}
		return isReadOk;
	}

	/**
	 * Reads each of the seventeen keys from din into its field; any Throwable makes the method
	 * return null, and fields assigned before it keep their new values.
	 */
	public JsonObject read(JsonObject din) {
		JsonObject js;
		try {
			cancelGiftMoney = din.readDouble("cancelGiftMoney");// 退卡金额
			cancelGiftPointsNum = din.readLong("cancelGiftPointsNum");// 撤销赠送积分数量
			cancelReason = din.readUTF("cancelReason");// 撤单原因
			cancelRechargeMoney = din.readDouble("cancelRechargeMoney"); // 充值撤单的钱数
			cardId = din.readLong("cardId"); // vipId
			ctime = din.readLong("ctime"); // 撤销成功后的时间
			giftBalance = din.readDouble("giftBalance");// 如果有赠送余额的并且退的有赠送金额
			hotelId = din.readLong("hotelId");// 酒店ID
			mainBalance = din.readDouble("mainBalance");// 撤销主账户退款的钱数
			opSource = din.readInt("opSource");// 操作平台
			operatorId = din.readLong("operatorId");// 操作人id
			operatorName = din.readUTF("operatorName");// 操作人名字
			payMethodId = din.readInt("payMethodId");// 支付方式Id
			payMethodName = din.readUTF("payMethodName");// 支付名称
			payType = din.readInt("payType");// 支付类型
			pointsNum = din.readLong("pointsNum");// 会员剩余积分
			txNo = din.readUTF("txNo");// 交易号
		} catch (Throwable t) {
			return null;
		}
		// On success the caller gets back the same object that was passed in.
		js = din;
		return js;
	}

	/**
	 * Uses the same key strings that read(JsonObject) looks up, so the two methods stay in step;
	 * returns dout itself, or null if a put throws.
	 */
	public JsonObject write(JsonObject dout) {
		JsonObject js;
		try {
			dout.put("cancelGiftMoney", this.cancelGiftMoney);
			dout.put("cancelGiftPointsNum", this.cancelGiftPointsNum);
			dout.put("cancelReason", this.cancelReason);
			dout.put("cancelRechargeMoney", this.cancelRechargeMoney);
			dout.put("cardId", this.cardId);
			dout.put("ctime", this.ctime);
			dout.put("giftBalance", this.giftBalance);
			dout.put("hotelId", this.hotelId);
			dout.put("mainBalance", this.mainBalance);
			dout.put("opSource", this.opSource);
			dout.put("operatorId", this.operatorId);
			dout.put("operatorName", this.operatorName);
			dout.put("payMethodId", this.payMethodId);
			dout.put("payMethodName", this.payMethodName);
			dout.put("payType", this.payType);
			dout.put("pointsNum", this.pointsNum);
			dout.put("txNo", this.txNo);
		} catch (Throwable t) {
			return null;
		}
		js = dout;
		return js;
	}

	/**
	 * Accessors get or set single fields without checks; amounts are doubles, and points and ids
	 * are longs, so this class does no narrowing.
	 */
	public double getCancelGiftMoney() {
		return cancelGiftMoney;
	}

	public void setCancelGiftMoney(double cancelGiftMoney) {
		this.cancelGiftMoney = cancelGiftMoney;
	}

	public long getCancelGiftPointsNum() {
		return cancelGiftPointsNum;
	}

	public void setCancelGiftPointsNum(long cancelGiftPointsNum) {
		this.cancelGiftPointsNum = cancelGiftPointsNum;
	}

	public String getCancelReason() {
		return cancelReason;
	}

	public void setCancelReason(String cancelReason) {
		this.cancelReason = cancelReason;
	}

	public double getCancelRechargeMoney() {
		return cancelRechargeMoney;
	}

	public void setCancelRechargeMoney(double cancelRechargeMoney) {
		this.cancelRechargeMoney = cancelRechargeMoney;
	}

	public long getCardId() {
		return cardId;
	}

	public void setCardId(long cardId) {
		this.cardId = cardId;
	}

	public long getCtime() {
		return ctime;
	}

	public void setCtime(long ctime) {
		this.ctime = ctime;
	}

	public double getGiftBalance() {
		return giftBalance;
	}

	public void setGiftBalance(double giftBalance) {
		this.giftBalance = giftBalance;
	}

	public long getHotelId() {
		return hotelId;
	}

	public void setHotelId(long hotelId) {
		this.hotelId = hotelId;
	}

	public double getMainBalance() {
		return mainBalance;
	}

	public void setMainBalance(double mainBalance) {
		this.mainBalance = mainBalance;
	}

	public int getOpSource() {
		return opSource;
	}

	public void setOpSource(int opSource) {
		this.opSource = opSource;
	}

	public long getOperatorId() {
		return operatorId;
	}

	public void setOperatorId(long operatorId) {
		this.operatorId = operatorId;
	}

	public String getOperatorName() {
		return operatorName;
	}

	public void setOperatorName(String operatorName) {
		this.operatorName = operatorName;
	}

	public long getPointsNum() {
		return pointsNum;
	}

	public void setPointsNum(long pointsNum) {
		this.pointsNum = pointsNum;
	}

	public String getTxNo() {
		return txNo;
	}

	public void setTxNo(String txNo) {
		this.txNo = txNo;
	}

	public int getPayMethodId() {
		return payMethodId;
	}

	public void setPayMethodId(int payMethodId) {
		this.payMethodId = payMethodId;
	}

	public String getPayMethodName() {
		return payMethodName;
	}

	public void setPayMethodName(String payMethodName) {
		this.payMethodName = payMethodName;
	}

	public int getPayType() {
		return payType;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}
}
