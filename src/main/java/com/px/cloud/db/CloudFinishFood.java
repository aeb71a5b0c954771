package com.px.cloud.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.VersionedSaveable;

/**
 * A dish marked as served (划菜) as it is uploaded to the cloud: the dish's code, name and price,
 * its bill and who served it, when the bill began, the dish was ordered, served and sent out, how
 * many were ordered and served, the order line and its options. The program's version keeps it as
 * unnamed.FoodOrderDetail, in the same layout (and its JSON keys).
 */
public class CloudFinishFood extends VersionedSaveable<CloudFinishFood> {

	public static final CloudFinishFood READER = new CloudFinishFood();

	private String foodCode = "";
	private String foodName = "";
	private String billId = "";
	private String userName = "";
	private long beginTime = 0;
	private long orderTime = 0;
	private long finishTime = 0;
	private long outTime = 0;
	private float foodNum = 0;
	private float finishNum = 0;
	private float foodPrice = 0;
	private int detailId = 0;
	private int option = 0;
	private long id = 0;

	@Override
	public CloudFinishFood newObject() {
		return new CloudFinishFood();
	}

	@Override
	public CloudFinishFood[] newArray(int size) {
		return new CloudFinishFood[size];
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	/** The id is stored from version 49 on. */
	@Override
	public boolean write(DataOutput dout, int version) {
		try {
			dout.writeUTF(foodCode);
			dout.writeUTF(foodName);
			dout.writeUTF(billId);
			dout.writeUTF(userName);
			dout.writeLong(beginTime);
			dout.writeLong(orderTime);
			dout.writeLong(finishTime);
			dout.writeLong(outTime);
			dout.writeFloat(foodNum);
			dout.writeFloat(finishNum);
			dout.writeFloat(foodPrice);
			dout.writeInt(detailId);
			dout.writeInt(option);
			if (version > 48) {
				dout.writeLong(id);
			}
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput din, int version) {
		try {
			foodCode = din.readUTF();
			foodName = din.readUTF();
			billId = din.readUTF();
			userName = din.readUTF();
			beginTime = din.readLong();
			orderTime = din.readLong();
			finishTime = din.readLong();
			outTime = din.readLong();
			foodNum = din.readFloat();
			finishNum = din.readFloat();
			foodPrice = din.readFloat();
			detailId = din.readInt();
			option = din.readInt();
			if (version > 48) {
				id = din.readLong();
			}
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public JsonObject write(JsonObject out) {
		out.putString("foodcode", foodCode);
		out.putString("foodname", foodName);
		out.putString("billid", billId);
		out.putString("userName", userName);
		out.putLong("begintime", beginTime);
		out.putLong("orderTime", orderTime);
		out.putLong("finishTime", finishTime);
		out.putLong("outtime", outTime);
		out.putFloat("foodnum", foodNum);
		out.putFloat("finishNum", finishNum);
		out.putFloat("foodprice", foodPrice);
		out.putInt("detailId", detailId);
		out.putInt("option", option);
		out.putLong("id", id);
		return out;
	}

	@Override
	public JsonObject read(JsonObject in) {
		foodCode = in.readUTF("foodcode");
		foodName = in.readUTF("foodname");
		billId = in.readUTF("billid");
		userName = in.readUTF("userName");
		beginTime = in.readLong("begintime");
		orderTime = in.readLong("orderTime");
		finishTime = in.readLong("finishTime");
		outTime = in.readLong("outtime");
		foodNum = in.readFloat("foodnum");
		finishNum = in.readFloat("finishNum");
		foodPrice = in.readFloat("foodprice");
		detailId = in.readInt("detailId");
		option = in.readInt("option");
		id = in.readLong("id");
		return in;
	}
}
