package com.px.food;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

/**
 * A special price of a food for a time of day (minutes startTime to endTime) on a week day or date
 * (type, date), with its price and member price in cents. The program's version keeps it as
 * unnamed.MealSlot, in the same layout.
 */
public class FoodActivityDetail extends Saveable<FoodActivityDetail> {

	public static final FoodActivityDetail READER = new FoodActivityDetail();

	private int type = 0;
	private int date = 0;
	private int startTime = 0;
	private int endTime = 0;
	private String foodId = "";
	private int price = 0;
	private int vipPrice = 0;

	@Override
	public FoodActivityDetail newObject() {
		return new FoodActivityDetail();
	}

	@Override
	public FoodActivityDetail[] newArray(int size) {
		return new FoodActivityDetail[size];
	}

	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeInt(type);
			dout.writeInt(date);
			dout.writeInt(startTime);
			dout.writeInt(endTime);
			dout.writeUTF(foodId);
			dout.writeInt(price);
			dout.writeInt(vipPrice);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput din) {
		try {
			type = din.readInt();
			date = din.readInt();
			startTime = din.readInt();
			endTime = din.readInt();
			foodId = din.readUTF();
			price = din.readInt();
			vipPrice = din.readInt();
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public JsonObject write(JsonObject out) {
		out.putInt("type", type);
		out.putInt("date", date);
		out.putInt("startTime", startTime);
		out.putInt("endTime", endTime);
		out.putString("foodId", foodId);
		out.putInt("price", price);
		out.putInt("vipPrice", vipPrice);
		return out;
	}

	@Override
	public JsonObject read(JsonObject in) {
		type = in.readInt("type");
		date = in.readInt("date");
		startTime = in.readInt("startTime");
		endTime = in.readInt("endTime");
		foodId = in.readUTF("foodId");
		price = in.readInt("price");
		vipPrice = in.readInt("vipPrice");
		return in;
	}

	public void setDate(int date) {
		this.date = date;
	}

	public int getPrice() {
		return price;
	}

	public int getVipPrice() {
		return vipPrice;
	}
}
