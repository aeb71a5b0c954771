/*
 * Holds the outcome of a member-card deduction: a success flag, a code and message, and the
 * balances, points and operator details of the record. Values travel in two forms: a fixed-order
 * binary stream through write(DataOutput) and read(DataInput), and named JSON keys through
 * write(JsonObject) and read(JsonObject). The binary pair must list fields in the same order,
 * because the stream carries no names and a swapped pair would shift every later value. setObject
 * copies another instance in full, and the getters and setters expose each field unchecked.
 */
package com.px.cloud.db.vip;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

public class NewCloudUseVipMoneyRet extends Saveable<NewCloudUseVipMoneyRet>{
	/**
	 * Shared static instance through which newObject and newArray can be reached to make fresh
	 * objects and arrays.
	 */
	public static final NewCloudUseVipMoneyRet READER = new NewCloudUseVipMoneyRet();
	//是否执行成功
	private boolean success = false;
	//码码，标识详情
	
	private int code = 0;
	//消息
	private String message = "";
	//是否撤销标志位
	private int canceled;
	//会员卡号
	private String cardId;
	//扣费时间
	private long ctime;
	//剩余赠送余额
	private int giftBalance;
	//赠送消费总额
	private int giftConsumeMoney;
	private int giftPointsNum;
	private long hotelId;
	//剩余主账户
	private int mainBalance;
	//总计消费主账户
	private int mainConsumeMoney;
	//来源
	private int opSource;
	//操作人id
	private String operatorId;
	private String operatorName;	
	//积分抵扣金额
	private int pointsActMoney;
	private int pointsNum;
	private int usePointsNum;

	/**
	 * Copies all eighteen fields from t through its getters and overwrites every value here;
	 * Strings are shared by reference, which is harmless since they are immutable, and a null t
	 * throws NullPointerException.
	 */
	public void setObject(NewCloudUseVipMoneyRet t) {
		this.code = t.getCode();
		this.success = t.isSuccess();
		this.message = t.getMessage();
		this.canceled = t.getCanceled();
		this.cardId = t.getCardId();
		this.ctime = t.getCtime();
		this.giftBalance = t.getGiftBalance();
		this.giftConsumeMoney = t.getGiftConsumeMoney();
		this.giftPointsNum = t.getGiftPointsNum();
		this.hotelId = t.getHotelId();
		this.mainBalance = t.getMainBalance();
		this.mainConsumeMoney = t.getMainConsumeMoney();
		this.opSource = t.getOpSource();
		this.operatorId = t.getOperatorId();
		this.operatorName = t.getOperatorName();
		this.pointsActMoney = t.getPointsActMoney();
		this.pointsNum = t.getPointsNum();
		this.usePointsNum = t.getUsePointsNum();
	}

	@Override
	public NewCloudUseVipMoneyRet newObject() {
		return new NewCloudUseVipMoneyRet();
	}

	@Override
	public NewCloudUseVipMoneyRet[] newArray(int size) {
		return new NewCloudUseVipMoneyRet[size];
	}

	@Override
	public boolean write(DataOutput dout) {
		try{
			dout.writeInt(this.code);
			dout.writeBoolean(this.success);
			dout.writeUTF(this.message);
			dout.writeInt(this.canceled);
			dout.writeUTF(this.cardId);
			dout.writeLong(this.ctime);
			dout.writeInt(this.giftBalance);
			dout.writeInt(this.giftConsumeMoney);
			dout.writeInt(this.giftPointsNum);
			dout.writeLong(this.hotelId);
			dout.writeInt(this.mainBalance);
			dout.writeInt(this.mainConsumeMoney);
			dout.writeInt(this.opSource);
			dout.writeUTF(this.operatorId);
			dout.writeUTF(this.operatorName);
			dout.writeInt(this.pointsActMoney);
			dout.writeInt(this.pointsNum);
			dout.writeInt(this.usePointsNum);
		}catch(Throwable e){
			// Any Throwable, not only an I/O error, becomes false, and the method does not undo
			// values already passed to dout, so a false result says nothing about what reached the
			// output.
			return false;
		}
		return true;
	}

	@Override
	public boolean read(DataInput din) {
		try {
			this.code = din.readInt();
			this.success = din.readBoolean();
			this.message = din.readUTF();
			this.canceled = din.readInt();
			this.cardId = din.readUTF();
			this.ctime = din.readLong();
			this.giftBalance = din.readInt();
			this.giftConsumeMoney = din.readInt();
			this.giftPointsNum = din.readInt();
			this.hotelId = din.readLong();
			this.mainBalance = din.readInt();
			this.mainConsumeMoney = din.readInt();
			this.opSource = din.readInt();
			this.operatorId = din.readUTF();
			this.operatorName = din.readUTF();
			this.pointsActMoney = din.readInt();
			this.pointsNum = din.readInt();
			this.usePointsNum = din.readInt();
		} catch (Throwable e) {
			return false;
		}
		return true;
	}

	@Override
	public JsonObject read(JsonObject jin) {
		JsonObject js;
		try{
			this.canceled = jin.readInt("canceled");
			this.cardId = jin.readUTF("cardId");
			this.ctime = jin.readLong("ctime");
			this.giftBalance = jin.readInt("giftBalance");
			this.giftConsumeMoney = jin.readInt("giftConsumeMoney");
			this.giftPointsNum = jin.readInt("giftPointsNum");
			this.hotelId = jin.readLong("hotelId");
			this.mainBalance = jin.readInt("mainBalance");
			this.mainConsumeMoney = jin.readInt("mainConsumeMoney");
			this.opSource = jin.readInt("opSource");
			this.operatorId = jin.readUTF("operatorId");
			this.operatorName = jin.readUTF("operatorName");
			this.pointsActMoney = jin.readInt("pointsActMoney");
			this.pointsNum = jin.readInt("pointsNum");
			this.usePointsNum = jin.readInt("usePointsNum");
		}catch(Throwable t){
			// As with the binary reader, fields assigned before the failing key keep their new
			// values.
			return null;
		}
		js = jin;
		return js;
	}

	@Override
	public JsonObject write(JsonObject jout) {
		JsonObject js;
		try{
			jout.put("canceled", this.canceled);
			jout.put("cardId", this.cardId);
			jout.put("ctime", this.ctime);
			jout.put("giftBalance", this.giftBalance);
			jout.put("giftConsumeMoney", this.giftConsumeMoney);
			jout.put("giftPointsNum", this.giftPointsNum);
			jout.put("hotelId", this.hotelId);
			jout.put("mainBalance", this.mainBalance);
			jout.put("mainConsumeMoney", this.mainConsumeMoney);
			jout.put("opSource", this.opSource);
			jout.put("operatorId", this.operatorId);
			jout.put("operatorName", this.operatorName);
			jout.put("pointsActMoney", this.pointsActMoney);
			jout.put("pointsNum", this.pointsNum);
			jout.put("usePointsNum", this.usePointsNum);
		}catch(Throwable t){
			return null;
		}
		js = jout;
		return js;
	}

	/**
	 * Accessors read or assign single fields with no range or null checks; a setter changes only
	 * this instance and what later write calls emit.
	 */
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

	public int getCanceled() {
		return canceled;
	}

	public void setCanceled(int canceled) {
		this.canceled = canceled;
	}

	public String getCardId() {
		return cardId;
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public long getCtime() {
		return ctime;
	}

	public void setCtime(long ctime) {
		this.ctime = ctime;
	}

	public int getGiftBalance() {
		return giftBalance;
	}

	public void setGiftBalance(int giftBalance) {
		this.giftBalance = giftBalance;
	}

	public int getGiftConsumeMoney() {
		return giftConsumeMoney;
	}

	public void setGiftConsumeMoney(int giftConsumeMoney) {
		this.giftConsumeMoney = giftConsumeMoney;
	}

	public int getGiftPointsNum() {
		return giftPointsNum;
	}

	public void setGiftPointsNum(int giftPointsNum) {
		this.giftPointsNum = giftPointsNum;
	}

	public long getHotelId() {
		return hotelId;
	}

	public void setHotelId(long hotelId) {
		this.hotelId = hotelId;
	}

	public int getMainBalance() {
		return mainBalance;
	}

	public void setMainBalance(int mainBalance) {
		this.mainBalance = mainBalance;
	}

	public int getMainConsumeMoney() {
		return mainConsumeMoney;
	}

	public void setMainConsumeMoney(int mainConsumeMoney) {
		this.mainConsumeMoney = mainConsumeMoney;
	}

	public int getOpSource() {
		return opSource;
	}

	public void setOpSource(int opSource) {
		this.opSource = opSource;
	}

	public String getOperatorId() {
		return operatorId;
	}

	public void setOperatorId(String operatorId) {
		this.operatorId = operatorId;
	}

	public String getOperatorName() {
		return operatorName;
	}

	public void setOperatorName(String operatorName) {
		this.operatorName = operatorName;
	}

	public int getPointsActMoney() {
		return pointsActMoney;
	}

	public void setPointsActMoney(int pointsActMoney) {
		this.pointsActMoney = pointsActMoney;
	}

	public int getPointsNum() {
		return pointsNum;
	}

	public void setPointsNum(int pointsNum) {
		this.pointsNum = pointsNum;
	}

	public int getUsePointsNum() {
		return usePointsNum;
	}

	public void setUsePointsNum(int usePointsNum) {
		this.usePointsNum = usePointsNum;
	}
}
