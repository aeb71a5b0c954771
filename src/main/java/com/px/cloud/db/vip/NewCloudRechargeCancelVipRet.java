/*
 * Holds the result record of a recharge cancel (card, hotel, operator, payment type, amounts, gift
 * values and times) and converts it to and from a binary stream and a JSON object. The binary
 * write and read handle thirteen fields in one fixed order, and each JSON key has the name of its
 * field. The binary methods catch only IOException, so any other exception reaches the caller,
 * while the JSON methods catch every Throwable and return null. All fields start at zero or an
 * empty string, so an object that was never filled writes a record of zeros and empty strings.
 */
package com.px.cloud.db.vip;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

import java.io.IOException;

public class NewCloudRechargeCancelVipRet extends Saveable<NewCloudRechargeCancelVipRet> {
	public static final NewCloudRechargeCancelVipRet READER = new NewCloudRechargeCancelVipRet();
	/**
	 * Amount fields here are long, unlike the double amounts in the card refund argument class, so
	 * values must not be mixed between the two without conversion.
	 */
	private long cardId = 0L;
    private long ctime = 0L;
    private long giftMoney = 0L;
    private long giftPointsNum =0L;
    private long hotelId = 0L;
    private long id = 0L;
    private int opSource = 0;
    private long operatorId = 0L;
    private String operatorName = "";
    private int payType = 0;
    private long rechargeMoney = 0L;
    private long rechargeTime = 0L;
    private String txNo = "";

	@Override
	public NewCloudRechargeCancelVipRet newObject() {
		// New instance with every numeric field zero and operatorName and txNo empty.
		return new NewCloudRechargeCancelVipRet();
	}

	@Override
	public NewCloudRechargeCancelVipRet[] newArray(int size) {
		return new NewCloudRechargeCancelVipRet[size];
	}

	@Override
	public boolean write(DataOutput dout) {
		// Returns false only when an IOException stops the writes; a RuntimeException thrown by
		// the stream is not caught here.
		boolean result = false;
		try {
			// This order is the binary layout; read(DataInput) consumes the same fields in the
			// same order, with opSource and payType as ints and the two strings at positions nine
			// and thirteen.
			dout.writeLong(this.cardId);
			dout.writeLong(this.ctime);
			dout.writeLong(this.giftMoney);
			dout.writeLong(this.giftPointsNum);
			dout.writeLong(this.hotelId);
			dout.writeLong(this.id);
			dout.writeInt(this.opSource);
			dout.writeLong(this.operatorId);
			dout.writeUTF(this.operatorName);
			dout.writeInt(this.payType);
			dout.writeLong(this.rechargeMoney);
			dout.writeLong(this.rechargeTime);
			dout.writeUTF(this.txNo);
			result = true;
		} catch (IOException e) {
		}
		return result;
	}

	@Override
	public boolean read(DataInput din) {
		 // On IOException the fields already read keep their new values and the method returns
		 // false; other exceptions leave this method uncaught.
		 boolean result = false;
		try {
			this.cardId = din.readLong();
			this.ctime = din.readLong();
			this.giftMoney = din.readLong();
			this.giftPointsNum = din.readLong();
			this.hotelId = din.readLong();
			this.id = din.readLong();
			this.opSource = din.readInt();
			this.operatorId = din.readLong();
			this.operatorName = din.readUTF();
			this.payType = din.readInt();
			this.rechargeMoney = din.readLong();
			this.rechargeTime = din.readLong();
			this.txNo = din.readUTF();
			result = true;
		} catch (IOException e) {
		}
		return result;
	}

	@Override
	public JsonObject read(JsonObject din) {
		// Returns null if any read throws, but fields assigned before the failure stay changed;
		// keys must match those written by write(JsonObject).
		try {
			this.cardId = din.readLong("cardId");
			this.ctime = din.readLong("ctime");
			this.giftMoney = din.readLong("giftMoney");
			this.giftPointsNum = din.readLong("giftPointsNum");
			this.hotelId = din.readLong("hotelId");
			this.id = din.readLong("id");
			this.opSource = din.readInt("opSource");
			this.operatorId = din.readLong("operatorId");
			this.operatorName = din.readUTF("operatorName");
			this.payType = din.readInt("payType");
			this.rechargeMoney = din.readLong("rechargeMoney");
			this.rechargeTime = din.readLong("rechargeTime");
			this.txNo = din.readUTF("txNo");
		} catch (Throwable e) {
			 din = null;
		}
		return din;
	}

	@Override
	public JsonObject write(JsonObject dout) {
		try {
			// Puts all thirteen keys into the caller's object and returns it; on a Throwable it
			// returns null, while keys already put stay in the caller's object.
			dout.put("cardId", this.cardId);
			dout.put("ctime", this.ctime);
			dout.put("giftMoney", this.giftMoney);
			dout.put("giftPointsNum", this.giftPointsNum);
			dout.put("hotelId", this.hotelId);
			dout.put("id", this.id);
			dout.put("opSource", this.opSource);
			dout.put("operatorId", this.operatorId);
			dout.put("operatorName", this.operatorName);
			dout.put("payType", this.payType);
			dout.put("rechargeMoney", this.rechargeMoney);
			dout.put("rechargeTime", this.rechargeTime);
			dout.put("txNo", this.txNo);
		} catch (Throwable e) {
			dout = null;
		}
		return dout;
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

	public long getGiftMoney() {
		return giftMoney;
	}

	public void setGiftMoney(long giftMoney) {
		this.giftMoney = giftMoney;
	}

	public long getGiftPointsNum() {
		return giftPointsNum;
	}

	public void setGiftPointsNum(long giftPointsNum) {
		this.giftPointsNum = giftPointsNum;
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

	public int getPayType() {
		return payType;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public long getRechargeMoney() {
		return rechargeMoney;
	}

	public void setRechargeMoney(long rechargeMoney) {
		this.rechargeMoney = rechargeMoney;
	}

	public long getRechargeTime() {
		return rechargeTime;
	}

	public void setRechargeTime(long rechargeTime) {
		this.rechargeTime = rechargeTime;
	}

	public String getTxNo() {
		return txNo;
	}

	public void setTxNo(String txNo) {
		this.txNo = txNo;
	}

}
