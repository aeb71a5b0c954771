package com.px.order;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.VersionedSaveable;

/**
 * What an order made from a take-out order keeps of it: times, the customer, the platform and its
 * fees. The program's version keeps it as unnamed.OrderRecord7, in the same layout up to version 80.
 */
public class OutOrderSimpleInfo extends VersionedSaveable<OutOrderSimpleInfo> {

	public static final OutOrderSimpleInfo READER = new OutOrderSimpleInfo();

	private long orderTime = 0;
	private String takeId = "";
	private String sendRequest = "";
	private String phone = "";
	private String name = "";
	private String id = "";
	private float mealMoney = 0f;
	private int type = 0;
	private float discountMoney = 0f;
	private float sendMoney = 0f;
	private int boxTotalNum = 0;
	private String typeName = "";
	private double platformMoney = 0.0;
	private double platformDiscount = 0.0;
	private String address = "";

	public OutOrderSimpleInfo() {
	}

	/** What an order keeps of the take-out order it is made from (as OrderRecord7.fillFrom). */
	public OutOrderSimpleInfo(unnamed.OutOrderInfo info) {
		id = info.getOrderId();
		name = info.getName();
		orderTime = info.getOrderTime();
		phone = info.getRecipientPhone();
		sendRequest = info.getSendRequest();
		takeId = info.getDaySeq();
		type = info.getType();
		mealMoney = (float) info.getPackageFee();
		discountMoney = (float) info.getReduceFee();
		sendMoney = info.getShippingFee();
		typeName = info.getTypeName();
		platformMoney = info.getServiceFee();
		platformDiscount = info.getFoodTotalPrice();
		address = info.getRecipientAddress();
	}

	@Override
	public OutOrderSimpleInfo newObject() {
		return new OutOrderSimpleInfo();
	}

	@Override
	public OutOrderSimpleInfo[] newArray(int size) {
		return new OutOrderSimpleInfo[size];
	}

	/** The money fields exist from version 72 on, the platform fields from 74 on, the address from 75 on. */
	@Override
	public boolean write(DataOutput dout, int version) {
		try {
			dout.writeLong(orderTime);
			dout.writeUTF(takeId);
			dout.writeUTF(sendRequest);
			dout.writeUTF(phone);
			dout.writeUTF(name);
			dout.writeUTF(id);
			if (version >= 72) {
				dout.writeFloat(mealMoney);
				dout.writeInt(type);
				dout.writeFloat(discountMoney);
			}
			if (version > 73) {
				dout.writeFloat(sendMoney);
				dout.writeInt(boxTotalNum);
				dout.writeUTF(typeName);
				dout.writeDouble(platformMoney);
				dout.writeDouble(platformDiscount);
			}
			if (version > 74) {
				dout.writeUTF(address);
			}
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput din, int version) {
		try {
			orderTime = din.readLong();
			takeId = din.readUTF();
			sendRequest = din.readUTF();
			phone = din.readUTF();
			name = din.readUTF();
			id = din.readUTF();
			if (version >= 72) {
				mealMoney = din.readFloat();
				type = din.readInt();
				discountMoney = din.readFloat();
			}
			if (version > 73) {
				sendMoney = din.readFloat();
				boxTotalNum = din.readInt();
				typeName = din.readUTF();
				platformMoney = din.readDouble();
				platformDiscount = din.readDouble();
			}
			if (version > 74) {
				address = din.readUTF();
			}
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public JsonObject write(JsonObject out) {
		out.putLong("orderTime", orderTime);
		out.putString("takeId", takeId);
		out.putString("sendRequest", sendRequest);
		out.putString("phone", phone);
		out.putString("name", name);
		out.putString("id", id);
		out.putFloat("mealMoney", mealMoney);
		out.putInt("type", type);
		out.putFloat("discountMoney", discountMoney);
		out.putFloat("sendMoney", sendMoney);
		out.putInt("boxTotalNum", boxTotalNum);
		out.putString("typeName", typeName);
		return out;
	}

	@Override
	public JsonObject read(JsonObject in) {
		orderTime = in.readLong("orderTime");
		takeId = in.readUTF("takeId");
		sendRequest = in.readUTF("sendRequest");
		phone = in.readUTF("phone");
		name = in.readUTF("name");
		id = in.readUTF("id");
		mealMoney = in.readFloat("mealMoney");
		type = in.readInt("type");
		discountMoney = in.readFloat("discountMoney");
		sendMoney = in.readFloat("sendMoney");
		boxTotalNum = in.readInt("boxTotalNum");
		typeName = in.readUTF("typeName");
		return in;
	}

	public String getId() {
		return id;
	}

	public float getMealMoney() {
		return mealMoney;
	}

	public float getDiscountMoney() {
		return discountMoney;
	}

	public float getSendMoney() {
		return sendMoney;
	}
}
