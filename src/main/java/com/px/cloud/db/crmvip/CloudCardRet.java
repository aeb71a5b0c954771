/*
 * Carries the result of a member card query: card, card type, deposit, hotel and status fields,
 * plus a message and code. Both the binary stream and the JSON object carry the same eleven values
 * in the same order, and toString lists them. The order of the STATES labels lines up with the 0
 * to 4 values that transformState in CloudCardEquitiesRet returns.
 */
package com.px.cloud.db.crmvip;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

/**
 * Des:会员卡查询返回
 */
public class CloudCardRet extends Saveable<CloudCardRet> {
	private static final String TAG = CloudCardRet.class.getSimpleName();
	//注意不可随意插入积糟
	public static final String[] STATES = {"启用","停用","退卡","挂失","过期"};
	public static final CloudCardRet READER = new CloudCardRet();
	/**
	 * Not written by either serialized form or by toString. It stays local to this object and is
	 * null until set.
	 */
	private String queryCard; //查询卡号
	private long avaiable =0;
	/* 卡号 */
	private String cardNo="";
	/* 卡类别 id */
	private int cardTypeId = 0;
	/* 卡类别名称 */
	private String cardTypeName="";
	/* 创建时间 */
	private long ctime = 0;
	/* 押金：单位：分 */
	private double deposit = 0.0;
	/* 酒店ID */
	private long hotelId = 0;
	/* 关联 id */
	private long id =0;
	private int status =0;
	/**
	 * Unlike CloudCardEquitiesRet, this class has no success flag, and message and code come last
	 * in both the binary and the JSON layout.
	 */
	private String message ="";
	private int code = 0;


	public CloudCardRet() {
	}

	@Override
	public CloudCardRet newObject() {
		return new CloudCardRet();
	}

	@Override
	public CloudCardRet[] newArray(int size) {
		return new CloudCardRet[size];
	}

	public String getQueryCard() {
		return queryCard;
	}

	public void setQueryCard(String queryCard) {
		this.queryCard = queryCard;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public int getCardTypeId() {
		return cardTypeId;
	}

	public void setCardTypeId(int cardTypeId) {
		this.cardTypeId = cardTypeId;
	}

	public String getCardTypeName() {
		return cardTypeName;
	}

	public void setCardTypeName(String cardTypeName) {
		this.cardTypeName = cardTypeName;
	}

	public long getCtime() {
		return ctime;
	}

	public void setCtime(long ctime) {
		this.ctime = ctime;
	}

	public double getDeposit() {
		return deposit;
	}

	public void setDeposit(double deposit) {
		this.deposit = deposit;
	}

	public long getHotelId() {
		return hotelId;
	}

	public void setHotelId(long hotelId) {
		this.hotelId = hotelId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getAvaiable() {
		return avaiable;
	}

	public void setAvaiable(long avaiable) {
		this.avaiable = avaiable;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	/**
	 * The field order here must match read(DataInput) exactly, and deposit goes out as a double.
	 * If any write throws, the Throwable is swallowed and false is returned, possibly after part
	 * of the record was written.
	 */
	public boolean write(DataOutput dout) {
		boolean writeOK = false;
		try {
			dout.writeLong(avaiable);
			dout.writeUTF(cardNo);
			dout.writeInt(cardTypeId);
			dout.writeUTF(cardTypeName);
			dout.writeLong(ctime);
			dout.writeDouble(deposit);
			dout.writeLong(hotelId);
			dout.writeLong(id);
			dout.writeInt(status);
			dout.writeUTF(message);
			dout.writeInt(code);

			writeOK = true;
		} catch (Throwable e) {
		}
		return writeOK;
	}

	/**
	 * If a read fails partway, the earlier fields keep their new values, the later ones keep their
	 * old ones, and false is returned.
	 */
	public boolean read(DataInput din) {
		boolean readOK = false;
		try {
			avaiable = din.readLong();
			cardNo = din.readUTF();
			cardTypeId = din.readInt();
			cardTypeName = din.readUTF();
			ctime = din.readLong();
			deposit = din.readDouble();
			hotelId = din.readLong();
			id = din.readLong();
			status = din.readInt();
			message = din.readUTF();
			code = din.readInt();

			readOK = true;
		} catch (Throwable e) {
		}
		return readOK;
	}

	/**
	 * Returns null instead of din when a key read throws. Fields read before that key keep their
	 * new values.
	 */
	public JsonObject read(JsonObject din) {
		try {
			avaiable = din.readLong("avaiable");
			cardNo = din.readUTF("cardNo");
			cardTypeId = din.readInt("cardTypeId");
			cardTypeName = din.readUTF("cardTypeName");
			ctime = din.readLong("ctime");
			deposit = din.readDouble("deposit");
			hotelId = din.readLong("hotelId");
			id = din.readLong("id");
			status = din.readInt("status");
			message = din.readUTF("message");
			code = din.readInt("code");

		} catch (Throwable e) {
			din = null;
		}

		return din;
	}

	/**
	 * Returns dout holding eleven entries, or null if a put throws.
	 */
	public JsonObject write(JsonObject dout) {
		try {
			dout.put("avaiable", avaiable);
			dout.put("cardNo", cardNo);
			dout.put("cardTypeId", cardTypeId);
			dout.put("cardTypeName", cardTypeName);
			dout.put("ctime", ctime);
			dout.put("deposit", deposit);
			dout.put("hotelId", hotelId);
			dout.put("id", id);
			dout.put("status", status);
			dout.put("message", message);
			dout.put("code", code);


		} catch (Throwable e) {
			dout = null;
		}
		return dout;
	}

	/**
	 * queryCard is left out. cardNo and cardTypeName are single-quoted, while message is printed
	 * bare like the numbers.
	 */
	@Override
	public String toString() {
		return "CloudCardRet{" +
				"avaiable=" + avaiable +
				", cardNo='" + cardNo + '\'' +
				", cardTypeId=" + cardTypeId +
				", cardTypeName='" + cardTypeName + '\'' +
				", ctime=" + ctime +
				", deposit=" + deposit +
				", hotelId=" + hotelId +
				", id=" + id +
				", status=" + status +
				", message=" + message +
				", code=" + code +
				'}';
	}
}
