package com.px.food;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

import java.util.Calendar;
import java.util.GregorianCalendar;

import unnamed.Clock;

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

	public String getFoodId() {
		return foodId;
	}

	/** Bit 0x00100000 of the type marks a combo's special price; the low 4 bits are the repeat mode. */
	public boolean hasSpecialFlag() {
		return (type & 0x00100000) > 0;
	}

	/**
	 * Whether the price holds at the time: the time of day (milliseconds) within the window, both
	 * ends included, on the date (0 every day; else the week day 1-7 for repeat mode 0, or the day
	 * of the month).
	 */
	public boolean isAvailableAt(long time) {
		int min = (int) Clock.getTimeOfDay(time);
		if (min < startTime || min > endTime) {
			return false;
		}
		return date == 0 || date == getDayValue(type & 0x0000000F, time);
	}

	private static int getDayValue(int repeatMode, long time) {
		GregorianCalendar cal = new GregorianCalendar(Clock.TIME_ZONE);
		cal.setTimeInMillis(time);
		if (repeatMode == 0) {
			int value = cal.get(Calendar.DAY_OF_WEEK) - 1;
			return value == 0 ? 7 : value;
		}
		return cal.get(Calendar.DATE);
	}

	/** How long from the time until the price starts or ends to hold (at most a day). */
	public long getMillisToNextChange(long time) {
		if (endTime <= startTime) {
			return Clock.DAY_MILLIS;
		}
		int min = (int) Clock.getTimeOfDay(time);
		if (date == 0) {
			return getMillisRemaining(min, true);
		}
		if (date == getDayValue(type & 0x0000000F, time)) {
			return getMillisRemaining(min, false);
		}
		return Clock.DAY_MILLIS - min;
	}

	private long getMillisRemaining(long time, boolean isWithinTimeSpan) {
		if (time < (long) startTime) {
			return (long) startTime - time;
		} else if (time >= (long) endTime) {
			return Clock.DAY_MILLIS - time;
		} else if (endTime >= Clock.DAY_MILLIS) {
			if (startTime > 0) {
				return Clock.DAY_MILLIS - time;
			}
			return isWithinTimeSpan ? Clock.DAY_MILLIS : Clock.DAY_MILLIS - time;
		}
		return (long) endTime - time;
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
