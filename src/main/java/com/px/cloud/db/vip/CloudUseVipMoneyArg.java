package com.px.cloud.db.vip;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;
import com.px.order.Pay;

/**
 * A payment from a chain member card for a bill: the bill and when it was opened, the card and its
 * password, the money and points used, the transaction number and the bill's pays, with the hotel
 * and the operator as CloudRechargeVipArg carries them. The fields up to the pays, their order and
 * keys are those of unnamed.PayRequest, its form in the program's version.
 */
public class CloudUseVipMoneyArg extends Saveable<CloudUseVipMoneyArg> {

	public static final CloudUseVipMoneyArg READER = new CloudUseVipMoneyArg();

	private String billId = "";
	private long openTime;
	private String cardId = "";
	private String password = "";
	private double money;
	private double scoreMoney;
	private int score;
	private String txNo = "";
	private Pay[] pays;
	private long dutyOpId;
	private long hotelInfoId;

	@Override
	public CloudUseVipMoneyArg newObject() {
		return new CloudUseVipMoneyArg();
	}

	@Override
	public CloudUseVipMoneyArg[] newArray(int size) {
		return new CloudUseVipMoneyArg[size];
	}

	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeUTF(billId);
			dout.writeLong(openTime);
			dout.writeUTF(cardId);
			dout.writeUTF(password);
			dout.writeDouble(money);
			dout.writeDouble(scoreMoney);
			dout.writeInt(score);
			dout.writeUTF(txNo);
			writeSaveableArray(dout, pays);
			dout.writeLong(dutyOpId);
			dout.writeLong(hotelInfoId);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput din) {
		try {
			billId = din.readUTF();
			openTime = din.readLong();
			cardId = din.readUTF();
			password = din.readUTF();
			money = din.readDouble();
			scoreMoney = din.readDouble();
			score = din.readInt();
			txNo = din.readUTF();
			pays = Pay.READER.readArray(din);
			dutyOpId = din.readLong();
			hotelInfoId = din.readLong();
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public JsonObject read(JsonObject din) {
		try {
			billId = din.readUTF("billId");
			openTime = din.readLong("openTime");
			cardId = din.readUTF("cardId");
			password = din.readUTF("password");
			money = din.readDouble("money");
			scoreMoney = din.readDouble("scoreMoney");
			score = din.readInt("score");
			txNo = din.readUTF("txNo");
			pays = din.readSaveableArray("pays", Pay.READER);
			dutyOpId = din.readLong("dutyOpId");
			hotelInfoId = din.readLong("hotelInfoId");
			return din;
		} catch (Throwable e) {
			return null;
		}
	}

	@Override
	public JsonObject write(JsonObject dout) {
		try {
			dout.put("billId", billId);
			dout.put("openTime", openTime);
			dout.put("cardId", cardId);
			dout.put("password", password);
			dout.put("money", money);
			dout.put("scoreMoney", scoreMoney);
			dout.put("score", score);
			dout.put("txNo", txNo);
			dout.put("pays", pays);
			dout.put("dutyOpId", dutyOpId);
			dout.put("hotelInfoId", hotelInfoId);
			return dout;
		} catch (Throwable e) {
			return null;
		}
	}

	public void setBillId(String billId) {
		this.billId = billId;
	}

	public void setOpenTime(long openTime) {
		this.openTime = openTime;
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	public void setScoreMoney(double scoreMoney) {
		this.scoreMoney = scoreMoney;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public void setTxNo(String txNo) {
		this.txNo = txNo;
	}

	public void setPays(Pay[] pays) {
		this.pays = pays;
	}

	public void setDutyOpId(long dutyOpId) {
		this.dutyOpId = dutyOpId;
	}

	public void setHotelInfoId(long hotelInfoId) {
		this.hotelInfoId = hotelInfoId;
	}
}
