package com.px.cloud.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

/**
 * The sold-out state of a food as it is uploaded to the cloud: whether it is sold out, the food's
 * uuid and what is left. The program's version keeps it as unnamed.SoldOutState, in the same
 * layout.
 */
public class CloudFoodSouldOut extends Saveable<CloudFoodSouldOut> {

	public static final CloudFoodSouldOut READER = new CloudFoodSouldOut();

	private boolean enable = false;
	private long foodId = 0L;
	private int soldOutRemain = 0;

	public CloudFoodSouldOut() {
	}

	public CloudFoodSouldOut(long foodId, boolean enable, int soldOutRemain) {
		this.foodId = foodId;
		this.enable = enable;
		this.soldOutRemain = soldOutRemain;
	}

	public long getFoodId() {
		return foodId;
	}

	@Override
	public CloudFoodSouldOut newObject() {
		return new CloudFoodSouldOut();
	}

	@Override
	public CloudFoodSouldOut[] newArray(int size) {
		return new CloudFoodSouldOut[size];
	}

	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeBoolean(enable);
			dout.writeLong(foodId);
			dout.writeInt(soldOutRemain);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput din) {
		try {
			enable = din.readBoolean();
			foodId = din.readLong();
			soldOutRemain = din.readInt();
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public JsonObject write(JsonObject out) {
		out.putBoolean("enable", enable);
		out.putLong("foodId", foodId);
		out.putInt("soldOutRemain", soldOutRemain);
		return out;
	}

	@Override
	public JsonObject read(JsonObject in) {
		enable = in.readBoolean("enable");
		foodId = in.readLong("foodId");
		soldOutRemain = in.readInt("soldOutRemain");
		return in;
	}
}
