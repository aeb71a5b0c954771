package com.px.pay;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.IOTool;
import com.chen.util.Saveable;

/**
 * What a groupon or coupon pay method may be used for: type 1 a cash coupon (with the foods it
 * excludes), type 2 a food coupon (for one food), the check type and its source. The program's
 * version keeps it as unnamed.FoodCheckRecord, in the same layout.
 */
public class GrouponInfo extends Saveable<GrouponInfo> {

	public static final GrouponInfo READER = new GrouponInfo();

	private int type = 0;
	private int checkType = 0;
	private String source = "";
	private String[] excludeFoodIds;
	private String foodId = "";

	@Override
	public GrouponInfo newObject() {
		return new GrouponInfo();
	}

	@Override
	public GrouponInfo[] newArray(int size) {
		return new GrouponInfo[size];
	}

	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeInt(type);
			dout.writeInt(checkType);
			dout.writeUTF(source);
			IOTool.writeStringArray(dout, excludeFoodIds);
			dout.writeUTF(foodId);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput din) {
		try {
			type = din.readInt();
			checkType = din.readInt();
			source = din.readUTF();
			excludeFoodIds = IOTool.readStringArray(din);
			foodId = din.readUTF();
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public JsonObject write(JsonObject out) {
		out.putInt("type", type);
		out.putInt("checkType", checkType);
		out.putString("source", source);
		out.put("excludeFoodIds", excludeFoodIds);
		out.putString("foodId", foodId);
		return out;
	}

	@Override
	public JsonObject read(JsonObject in) {
		type = in.readInt("type");
		checkType = in.readInt("checkType");
		source = in.readUTF("source");
		excludeFoodIds = in.readStringArray("excludeFoodIds");
		foodId = in.readUTF("foodId");
		return in;
	}

	/** A food coupon: it pays for the food of getFoodId. */
	public boolean isFoodGroupon() {
		return type == 2;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getCheckType() {
		return checkType;
	}

	public String getFoodId() {
		return foodId;
	}

	public void setFoodId(String foodId) {
		this.foodId = foodId;
	}

	public String[] getExcludeFoodIds() {
		return excludeFoodIds;
	}

	public void setExcludeFoodIds(String[] excludeFoodIds) {
		this.excludeFoodIds = excludeFoodIds;
	}
}
