/*
 * Carries the arguments for cancelling a member-card recharge: card, hotel and recharge ids, the
 * operator, a reason, the money and points to reverse, and a pay type. It converts to and from a
 * fixed-order binary stream and a JSON object with one key per field, and both forms cover the
 * same eleven fields. The binary writer and reader must keep the same order, and the JSON key
 * strings must match between read(JsonObject) and write(JsonObject), or a round trip will not
 * restore every field.
 */
package com.px.cloud.db.vip;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

import java.io.IOException;

public class NewCloudVipCancelRechargeArg extends Saveable<NewCloudVipCancelRechargeArg> {
	/**
	 * Shared static instance through which newObject and newArray can be reached to make fresh
	 * objects and arrays.
	 */
	public static final NewCloudVipCancelRechargeArg READER = new NewCloudVipCancelRechargeArg();
	// 操作来源：POS
	public static final int OPSOURCE_POS = 2;
	//撤单原因
	private String cancelReason;
	//会员卡卡号
	private long cardId = 0;
	//酒店ID
	private long hotelId = 0;
	//操作来源
	private int opSource = 0;
	//操作人员ID
	private long operatorId = 0;
	//操作人名姓
	private String operatorName = "";
	//充值ID
	private long rechargeId;
	// 充值撤单的钱数
	private double cancelRechargeMoney;
	// 撤单的积分数量
	private long cancelGiftPointsNum;
	// 退卡金额
	private double cancelGiftMoney;
	// 支付类型
	private int payType;

	/**
	 * <p>
	 * Description:[写入数据成功后返回true，默认为false]
	 * </p>
	 * 
	 * @return boolean
	 */
	@Override
	public boolean write(DataOutput dout) {
		// The flag starts false and is set true only after the last field is written, so an
		// IOException at any step leaves it false; exceptions of other types are not caught and
		// reach the caller.
		boolean isWriteOk = false;
		try {
			dout.writeUTF(cancelReason); // 撤单原因
			dout.writeLong(cardId); // 会员卡卡号
			dout.writeLong(hotelId); // 酒店ID
			dout.writeInt(opSource); // 操作来源
			dout.writeLong(operatorId); // 操作人员ID
			dout.writeUTF(operatorName); // 操作人名姓
			dout.writeLong(rechargeId); // 充值ID
			dout.writeDouble(cancelRechargeMoney); // 充值撤单的钱数
			dout.writeLong(cancelGiftPointsNum); // 撤单的积分数量
			dout.writeDouble(cancelGiftMoney); // 退卡金额
			dout.writeInt(payType); // 支付类型
			isWriteOk = true;
		} catch (IOException e) {
			isWriteOk = false;
		}
		return isWriteOk;
	}

	/**
	 * Reading mirrors write field for field; on IOException it returns false, but fields read
	 * before the failure keep their new values, so a stream that ends inside rechargeId leaves
	 * cancelReason through operatorName updated.
	 */
	public boolean read(DataInput din) {
		boolean isReadOk = false;
		try {
			cancelReason = din.readUTF(); // 撤单原因
			cardId = din.readLong(); // 会员卡卡号
			hotelId = din.readLong(); // 酒店ID
			opSource = din.readInt(); // 操作来源
			operatorId = din.readLong(); // 操作人员ID
			operatorName = din.readUTF(); // 操作人名姓
			rechargeId = din.readLong(); // 充值ID
			cancelRechargeMoney = din.readDouble(); // 充值撤单的钱数
			cancelGiftPointsNum = din.readLong(); // 撤单的积分数量
			cancelGiftMoney = din.readDouble(); // 退卡金额
			payType = din.readInt(); // 支付类型
			isReadOk = true;
		} catch (IOException e) {
			isReadOk = false;
		}
		return isReadOk;
	}

	/**
	 * Unlike the binary methods, this catches any Throwable and signals failure by returning null
	 * rather than false; on success the same jin is returned.
	 */
	public JsonObject read(JsonObject jin) {
		JsonObject js;
		try {
			cancelReason = jin.readUTF("cancelReason");// 撤单原因
			cardId = jin.readLong("cardId");// 会员卡卡号
			hotelId = jin.readLong("hotelId"); // 酒店ID
			opSource = jin.readInt("opSource"); // 操作来源
			operatorId = jin.readLong("operatorId");// 操作人员ID
			operatorName = jin.readUTF("operatorName");// 操作人名姓
			rechargeId = jin.readLong("rechargeId"); // 充值ID
			cancelRechargeMoney = jin.readDouble("cancelRechargeMoney");// 充值撤单的钱数
			cancelGiftPointsNum = jin.readLong("cancelGiftPointsNum");// 撤单的积分数量
			cancelGiftMoney = jin.readDouble("cancelGiftMoney");// 退卡金额
			payType = jin.readInt("payType");// 支付类型
		} catch (Throwable t) {
			return null;
		}
		js = jin;
		return js;
	}

	/**
	 * Puts each of the eleven fields under its own name and returns jout itself, or null if a put
	 * throws.
	 */
	public JsonObject write(JsonObject jout) {
		JsonObject js;
		try {
			jout.put("cancelReason", this.cancelReason);
			jout.put("cardId", this.cardId);
			jout.put("hotelId", this.hotelId);
			jout.put("opSource", this.opSource);
			jout.put("operatorId", this.operatorId);
			jout.put("operatorName", this.operatorName);
			jout.put("rechargeId", this.rechargeId);
			jout.put("cancelRechargeMoney", this.cancelRechargeMoney);
			jout.put("cancelGiftPointsNum", this.cancelGiftPointsNum);
			jout.put("cancelGiftMoney", this.cancelGiftMoney);
			jout.put("payType", this.payType);
		} catch (Throwable t) {
			return null;
		}
		js = jout;
		return js;
	}	

	/**
	 * Returns a blank instance whose fields hold the declared defaults: cancelReason null,
	 * operatorName empty and every number zero.
	 */
	@Override
	public NewCloudVipCancelRechargeArg newObject() {
		return new NewCloudVipCancelRechargeArg();
	}

	@Override
	public NewCloudVipCancelRechargeArg[] newArray(int size) {
		return new NewCloudVipCancelRechargeArg[size];
	}

	/**
	 * Accessors get or set single fields without checks; the money values are doubles here, so
	 * this class does no rounding.
	 */
	public String getCancelReason() {
		return cancelReason;
	}

	public void setCancelReason(String cancelReason) {
		this.cancelReason = cancelReason;
	}

	public long getCardId() {
		return cardId;
	}

	public void setCardId(long cardId) {
		this.cardId = cardId;
	}

	public long getHotelId() {
		return hotelId;
	}

	public void setHotelId(long hotelId) {
		this.hotelId = hotelId;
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

	public long getRechargeId() {
		return rechargeId;
	}

	public void setRechargeId(long rechargeId) {
		this.rechargeId = rechargeId;
	}

	public double getCancelRechargeMoney() {
		return cancelRechargeMoney;
	}

	public void setCancelRechargeMoney(double cancelRechargeMoney) {
		this.cancelRechargeMoney = cancelRechargeMoney;
	}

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

	public int getPayType() {
		return payType;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}
}
