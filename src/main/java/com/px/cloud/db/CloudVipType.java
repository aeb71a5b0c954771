package com.px.cloud.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

/**
 * A member card type of the cloud: id, name, type code, discount, whether it is in use, and its
 * recharge type (0: the card can only be opened, not recharged). The layout and keys are those of
 * unnamed.CloudVipType, its form in the program's version.
 */
public class CloudVipType extends Saveable<CloudVipType> {

	public static final CloudVipType READER = new CloudVipType();

	private long id;
	private String cardtypename = "";
	private String cardtype = "";
	private String cardTypeString = "";
	private String discount = "";
	private boolean status;
	private int rechargeType;

	@Override
	public CloudVipType newObject() {
		return new CloudVipType();
	}

	@Override
	public CloudVipType[] newArray(int size) {
		return new CloudVipType[size];
	}

	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeLong(id);
			dout.writeUTF(cardtypename);
			dout.writeUTF(cardtype);
			dout.writeUTF(cardTypeString);
			dout.writeUTF(discount);
			dout.writeBoolean(status);
			dout.writeInt(rechargeType);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput din) {
		try {
			id = din.readLong();
			cardtypename = din.readUTF();
			cardtype = din.readUTF();
			cardTypeString = din.readUTF();
			discount = din.readUTF();
			status = din.readBoolean();
			rechargeType = din.readInt();
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public JsonObject read(JsonObject din) {
		try {
			id = din.readLong("id");
			cardtypename = din.readUTF("cardtypename");
			cardtype = din.readUTF("cardtype");
			cardTypeString = din.readUTF("cardTypeString");
			discount = din.readUTF("discount");
			status = din.readBoolean("status");
			rechargeType = din.readInt("rechargeType");
			return din;
		} catch (Throwable e) {
			return null;
		}
	}

	@Override
	public JsonObject write(JsonObject dout) {
		try {
			dout.put("id", id);
			dout.put("cardtypename", cardtypename);
			dout.put("cardtype", cardtype);
			dout.put("cardTypeString", cardTypeString);
			dout.put("discount", discount);
			dout.put("status", status);
			dout.put("rechargeType", rechargeType);
			return dout;
		} catch (Throwable e) {
			return null;
		}
	}

	public long getId() {
		return id;
	}

	public String getCardtypename() {
		return cardtypename;
	}

	public int getRechargeType() {
		return rechargeType;
	}
}
