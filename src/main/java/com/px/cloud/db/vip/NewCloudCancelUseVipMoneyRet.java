/*
 * Holds the outcome of cancelling a VIP money use: success flag, code, message, cancelled amounts
 * and points, resulting balances, and who made the change. The fields can be filled by hand
 * through setters, copied from another instance with setObject, or loaded from a binary stream or
 * a JSON object, and they are saved back the same two ways. The binary read and write walk the
 * fields in one fixed order, so the two must be changed together. Any failure inside these four
 * methods is caught: the binary pair returns false and the JSON pair returns null.
 */
package com.px.cloud.db.vip;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

/**
 * Result of cancelling a use of VIP money. Money fields are long here, while the withdrawal
 * argument carries money as double.
 */
public class NewCloudCancelUseVipMoneyRet extends Saveable<NewCloudCancelUseVipMoneyRet>{
	/**
	 * Shared instance; reading into it overwrites its fields for every holder.
	 */
	public static final NewCloudCancelUseVipMoneyRet READER = new NewCloudCancelUseVipMoneyRet();
	/**
	 * success starts false, code 0 and message empty, so an instance that is never filled reads as
	 * a failed result with no text.
	 */
	private boolean success = false;
	private int code = 0;
	private String message = "";
	/**
	 * The cancelled money amounts and balances are whole long values, while points counts are int.
	 */
	private long cancelGiftConsumeMoney;
	private int  cancelGiftPointsNum;
	private long  cancelMainConsumeMoney;
	private long  cancelPointsActMoney;
	private int  cancelUsePointsNum;
	/**
	 * cardId and operatorId are strings here, while the argument classes hold them as long.
	 * cardId, operatorId and operatorName have no default and stay null until set or read.
	 */
	private String  cardId;
	private long  ctime;
	private long  giftBalance;
	private long  hotelId;
	private long  mainBalance;
	private int  opSource;
	private String  operatorId;
	private String  operatorName;
	private int  pointsNum;
	
	/**
	 * Copies every field from ret, including success, code and message. ret must not be null.
	 */
	public void setObject(NewCloudCancelUseVipMoneyRet ret){
		// Each field is copied by plain assignment, so the two objects share the same String
		// instances afterwards.
		this.code = ret.getCode();
		this.success = ret.isSuccess();
		this.message = ret.getMessage();
		this.cancelGiftConsumeMoney = ret.getCancelGiftConsumeMoney();
		this.cancelGiftPointsNum = ret.getCancelGiftPointsNum();
		this.cancelMainConsumeMoney = ret.getCancelMainConsumeMoney();
		this.cancelPointsActMoney = ret.getCancelPointsActMoney();
		this.cancelUsePointsNum = ret.getCancelUsePointsNum();
		this.cardId = ret.getCardId();
		this.ctime = ret.getCtime();
		this.giftBalance = ret.getGiftBalance();
		this.hotelId = ret.getHotelId();
		this.mainBalance = ret.getMainBalance();
		this.opSource = ret.getOpSource();
		this.operatorId = ret.getOperatorId();
		this.operatorName = ret.getOperatorName();
		this.pointsNum = ret.getPointsNum();
	}

	@Override
	public NewCloudCancelUseVipMoneyRet newObject() {
		return new NewCloudCancelUseVipMoneyRet();
	}

	@Override
	public NewCloudCancelUseVipMoneyRet[] newArray(int size) {
		return new NewCloudCancelUseVipMoneyRet[size];
	}

	@Override
	public boolean write(DataOutput dout) {
		// result stays false unless every write below completes.
		boolean result = false;
		try {
			// The binary layout is this exact sequence, and read must consume the same types in
			// the same order. For example, moving ctime ahead of cardId here without doing the
			// same in read would make read take the ctime bytes as the cardId string.
			dout.writeInt(this.code);
			dout.writeBoolean(this.success);
			dout.writeUTF(this.message);
			dout.writeLong(this.cancelGiftConsumeMoney);
			dout.writeInt(this.cancelGiftPointsNum);
			dout.writeLong(this.cancelMainConsumeMoney);
			dout.writeLong(this.cancelPointsActMoney);
			dout.writeInt(this.cancelUsePointsNum);
			dout.writeUTF(this.cardId);
			dout.writeLong(this.ctime);
			dout.writeLong(this.giftBalance);
			dout.writeLong(this.hotelId);
			dout.writeLong(this.mainBalance);
			dout.writeInt(this.opSource);
			dout.writeUTF(this.operatorId);
			dout.writeUTF(this.operatorName);
			dout.writeInt(this.pointsNum);
			// Reached only after all seventeen fields are written; if an earlier write throws, the
			// fields before it stay written and the method returns false.
			result = true;
		} catch (Throwable e) {
		}
		return result;
	}

	@Override
	public boolean read(DataInput din) {
		boolean result = false;
		try {
			// Fields are assigned as they are read, so a failure part-way leaves a mix of new and
			// old values. For example, if the readLong for cancelPointsActMoney throws, code
			// through cancelMainConsumeMoney hold the new values, the later fields keep their old
			// ones, and false is returned.
			this.code = din.readInt();
			this.success = din.readBoolean();
			this.message = din.readUTF();
			this.cancelGiftConsumeMoney = din.readLong();
			this.cancelGiftPointsNum = din.readInt();
			this.cancelMainConsumeMoney = din.readLong();
			this.cancelPointsActMoney = din.readLong();
			this.cancelUsePointsNum = din.readInt();
			this.cardId = din.readUTF();
			this.ctime = din.readLong();
			this.giftBalance = din.readLong();
			this.hotelId = din.readLong();
			this.mainBalance = din.readLong();
			this.opSource = din.readInt();
			this.operatorId = din.readUTF();
			this.operatorName = din.readUTF();
			this.pointsNum = din.readInt();
			result = true;
		} catch (Throwable e) {
		}
		return result;
	}

	@Override
	public JsonObject read(JsonObject din) {
		try {
			// Each field is looked up by a key equal to its own name.
			this.code = din.readInt("code");
			this.success = din.readBoolean("success");
			this.message = din.readUTF("message");
			this.cancelGiftConsumeMoney = din.readLong("cancelGiftConsumeMoney");
			this.cancelGiftPointsNum = din.readInt("cancelGiftPointsNum");
			this.cancelMainConsumeMoney = din.readLong("cancelMainConsumeMoney");
			this.cancelPointsActMoney = din.readLong("cancelPointsActMoney");
			this.cancelUsePointsNum = din.readInt("cancelUsePointsNum");
			this.cardId = din.readUTF("cardId");
			this.ctime = din.readLong("ctime");
			this.giftBalance = din.readLong("giftBalance");
			this.hotelId = din.readLong("hotelId");
			this.mainBalance = din.readLong("mainBalance");
			this.opSource = din.readInt("opSource");
			this.operatorId = din.readUTF("operatorId");
			this.operatorName = din.readUTF("operatorName");
			this.pointsNum = din.readInt("pointsNum");
		} catch (Throwable e) {
			 // A null return tells the caller the read failed, but fields assigned before the
			 // failure keep their new values.
			 din = null;
		}
		return din;
	}

	@Override
	public JsonObject write(JsonObject dout) {
		try {
			// Keys match the names read back by read(JsonObject), so output from this method can
			// be loaded again by it.
			dout.put("code", this.code);
			dout.put("success", this.success);
			dout.put("message", this.message);
			dout.put("cancelGiftConsumeMoney", this.cancelGiftConsumeMoney);
			dout.put("cancelGiftPointsNum", this.cancelGiftPointsNum);
			dout.put("cancelMainConsumeMoney", this.cancelMainConsumeMoney);
			dout.put("cancelPointsActMoney", this.cancelPointsActMoney);
			dout.put("cancelUsePointsNum", this.cancelUsePointsNum);
			dout.put("cardId", this.cardId);
			dout.put("ctime", this.ctime);
			dout.put("giftBalance", this.giftBalance);
			dout.put("hotelId", this.hotelId);
			dout.put("mainBalance", this.mainBalance);
			dout.put("opSource", this.opSource);
			dout.put("operatorId", this.operatorId);
			dout.put("operatorName", this.operatorName);
			dout.put("pointsNum", this.pointsNum);
		} catch (Throwable e) {
			// On failure the caller gets null rather than the partly filled object.
			dout = null;
		}
		return dout;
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

	/**
	 * message starts as an empty string, but this setter also accepts null.
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	public long getCancelGiftConsumeMoney() {
		return cancelGiftConsumeMoney;
	}

	public void setCancelGiftConsumeMoney(long cancelGiftConsumeMoney) {
		this.cancelGiftConsumeMoney = cancelGiftConsumeMoney;
	}

	public int getCancelGiftPointsNum() {
		return cancelGiftPointsNum;
	}

	public void setCancelGiftPointsNum(int cancelGiftPointsNum) {
		this.cancelGiftPointsNum = cancelGiftPointsNum;
	}

	public long getCancelMainConsumeMoney() {
		return cancelMainConsumeMoney;
	}

	public void setCancelMainConsumeMoney(long cancelMainConsumeMoney) {
		this.cancelMainConsumeMoney = cancelMainConsumeMoney;
	}

	public long getCancelPointsActMoney() {
		return cancelPointsActMoney;
	}

	public void setCancelPointsActMoney(long cancelPointsActMoney) {
		this.cancelPointsActMoney = cancelPointsActMoney;
	}

	public int getCancelUsePointsNum() {
		return cancelUsePointsNum;
	}

	public void setCancelUsePointsNum(int cancelUsePointsNum) {
		this.cancelUsePointsNum = cancelUsePointsNum;
	}

	public String getCardId() {
		return cardId;
	}

	/**
	 * cardId can be set to null here, and the binary and JSON writers then receive null for it.
	 */
	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public long getCtime() {
		return ctime;
	}

	public void setCtime(long ctime) {
		this.ctime = ctime;
	}

	public long getGiftBalance() {
		return giftBalance;
	}

	public void setGiftBalance(long giftBalance) {
		this.giftBalance = giftBalance;
	}

	public long getHotelId() {
		return hotelId;
	}

	public void setHotelId(long hotelId) {
		this.hotelId = hotelId;
	}

	public long getMainBalance() {
		return mainBalance;
	}

	public void setMainBalance(long mainBalance) {
		this.mainBalance = mainBalance;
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

	/**
	 * operatorId is stored as text here, so any numeric id must be turned into a String before it
	 * is set.
	 */
	public void setOperatorId(String operatorId) {
		this.operatorId = operatorId;
	}

	public String getOperatorName() {
		return operatorName;
	}

	public void setOperatorName(String operatorName) {
		this.operatorName = operatorName;
	}

	public int getPointsNum() {
		return pointsNum;
	}

	/**
	 * pointsNum is int, so it holds values only up to Integer.MAX_VALUE, unlike the long balances.
	 */
	public void setPointsNum(int pointsNum) {
		this.pointsNum = pointsNum;
	}
}
