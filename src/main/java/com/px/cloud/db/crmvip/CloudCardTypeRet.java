/*
 * Describes one card type entry: its type id, store id and store name, kind code and name, and
 * store scope. The same six fields move in one fixed order through a binary stream and by name
 * through a JSON object, and toString prints them.
 */
package com.px.cloud.db.crmvip;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

/**
 * Des:卡类型列表
 */
public class CloudCardTypeRet extends Saveable<CloudCardTypeRet> {

	/**
	 * A shared instance. Calling a read method on it changes the values that every holder of this
	 * reference sees.
	 */
	public static final CloudCardTypeRet READER = new CloudCardTypeRet();

	/**
	 * 卡类型ID
	 */
	private long cardTypeId = 0;
	/**
	 * 门店号
	 */
	private long hotelId = 0;
	/**
	 * 门店名称
	 */
	private String hotelName = "";
	/**
	 * 卡类型编码
	 */
	private int kindCode = 0;
	/**
	 * 卡类型名称
	 */
	private String kindName = "";
	/**
	 * 使用门店范围
	 */
	private String scopeName = "";

	public CloudCardTypeRet() {
	}

	@Override
	public CloudCardTypeRet newObject() {
		return new CloudCardTypeRet();
	}

	@Override
	public CloudCardTypeRet[] newArray(int size) {
		return new CloudCardTypeRet[size];
	}

	/**
	 * The order must match read(DataInput). If any write throws, the Throwable is swallowed and
	 * false is returned, and the stream may already hold some of the fields.
	 */
	public boolean write(DataOutput dout) {
		boolean writeOK = false;
		try {
			dout.writeLong(cardTypeId);
			dout.writeLong(hotelId);
			dout.writeUTF(hotelName);
			dout.writeInt(kindCode);
			dout.writeUTF(kindName);
			dout.writeUTF(scopeName);


			writeOK = true;
		} catch (Throwable e) {
		}
		return writeOK;
	}

	/**
	 * If a read fails partway, the fields read so far keep their new values and false is returned.
	 */
	public boolean read(DataInput din) {
		boolean readOK = false;
		try {
			cardTypeId = din.readLong();
			hotelId = din.readLong();
			hotelName = din.readUTF();
			kindCode = din.readInt();
			kindName = din.readUTF();
			scopeName = din.readUTF();


			readOK = true;
		} catch (Throwable e) {
		}
		return readOK;
	}

	/**
	 * Returns null instead of din when a key read throws. Fields assigned before the failing key
	 * stay changed.
	 */
	public JsonObject read(JsonObject din) {
		try {
			cardTypeId = din.readLong("cardTypeId");
			hotelId = din.readLong("hotelId");
			hotelName = din.readUTF("hotelName");
			kindCode = din.readInt("kindCode");
			kindName = din.readUTF("kindName");
			scopeName = din.readUTF("scopeName");


		} catch (Throwable e) {
			din = null;
		}

		return din;
	}

	/**
	 * Returns dout with six entries, or null if a put throws.
	 */
	public JsonObject write(JsonObject dout) {
		try {
			dout.put("cardTypeId", cardTypeId);
			dout.put("hotelId", hotelId);
			dout.put("hotelName", hotelName);
			dout.put("kindCode", kindCode);
			dout.put("kindName", kindName);
			dout.put("scopeName", scopeName);


		} catch (Throwable e) {
			dout = null;
		}
		return dout;
	}

	public long getCardTypeId() {
		return cardTypeId;
	}

	public void setCardTypeId(long cardTypeId) {
		this.cardTypeId = cardTypeId;
	}

	public long getHotelId() {
		return hotelId;
	}

	public void setHotelId(long hotelId) {
		this.hotelId = hotelId;
	}

	public String getHotelName() {
		return hotelName;
	}

	public void setHotelName(String hotelName) {
		this.hotelName = hotelName;
	}

	public int getKindCode() {
		return kindCode;
	}

	public void setKindCode(int kindCode) {
		this.kindCode = kindCode;
	}

	public String getKindName() {
		return kindName;
	}

	public void setKindName(String kindName) {
		this.kindName = kindName;
	}

	public String getScopeName() {
		return scopeName;
	}

	public void setScopeName(String scopeName) {
		this.scopeName = scopeName;
	}

	/**
	 * String fields are single-quoted and numbers are bare. For example, cardTypeId 7 and
	 * hotelName A print as cardTypeId=7, hotelName='A'.
	 */
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("CloudCardTypeRet{");
		sb.append("cardTypeId=").append(cardTypeId);
		sb.append(", hotelId=").append(hotelId);
		sb.append(", hotelName='").append(hotelName).append('\'');
		sb.append(", kindCode=").append(kindCode);
		sb.append(", kindName='").append(kindName).append('\'');
		sb.append(", scopeName='").append(scopeName).append('\'');
		sb.append('}');
		return sb.toString();
	}
}
