package com.px.order.sheet;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.Log;
import com.chen.util.Saveable;
import com.px.db.DataTravoler;
import com.px.order.FoodCommission;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The dishes' commissions of the orders finished between two times, summed per commission
 * (number id), or per commission and day with option 1; free orders, cancelled and gift dishes
 * count nothing. The program's version is unnamed.FoodCommissionSheet2, in its layout (the two
 * times, the option, then number id, name, sum and time of each commission).
 */
public class FoodCommissionSheetTravoler extends Saveable<FoodCommissionSheetTravoler> implements DataTravoler<ServerOrder> {
	private static final String TAG = "FoodCommissionSheetTravoler";

	/** One commission's sum. */
	protected static final class Entry {
		final String numberId;
		final String name;
		long value;
		final long time;

		Entry(FoodCommission commission, long time) {
			this.numberId = commission.getNumberId();
			this.name = commission.getName();
			this.value = commission.getValue();
			this.time = time;
		}
	}

	private long startTime;
	private long endTime;
	private int option;
	private final HashMap<String, Entry> entryMap = new HashMap<String, Entry>(1024);
	private final ArrayList<Entry> entries = new ArrayList<Entry>(512);

	public FoodCommissionSheetTravoler() {
	}

	public FoodCommissionSheetTravoler(long startTime, long endTime, int option) {
		this.startTime = startTime;
		this.endTime = endTime;
		this.option = option;
	}

	@Override
	public FoodCommissionSheetTravoler newObject() {
		return new FoodCommissionSheetTravoler();
	}

	/** Adds the commission's value to its sum, by number id (and day with option 1). */
	protected final void add(FoodCommission commission, long time) {
		if (commission == null) {
			return;
		}
		String key = commission.getNumberId();
		long entryTime = time;
		if (option == 1) {
			// The day (Beijing time) it was finished in.
			entryTime = time - (time + 28800000L) % 86400000L;
			key += "_" + entryTime;
		}
		Entry entry = entryMap.get(key);
		if (entry == null) {
			entry = new Entry(commission, entryTime);
			entryMap.put(key, entry);
			entries.add(entry);
		} else {
			entry.value += commission.getValue();
		}
	}

	@Override
	public boolean processOrder(ServerOrder order) {
		try {
			if (!order.isFree()) {
				SingleOrder[] foods = order.getFoods();
				if (foods != null) {
					for (SingleOrder food : foods) {
						if (food != null && !food.isCancel() && !food.isGift()) {
							add(food.getCommission(), order.getFinishTime());
						}
					}
				}
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		return true;
	}

	@Override
	public void end() {
	}

	@Override
	public boolean write(DataOutput out) {
		try {
			out.writeLong(startTime);
			out.writeLong(endTime);
			out.writeInt(option);
			out.writeInt(entries.size());
			for (Entry entry : entries) {
				out.writeUTF(entry.numberId);
				out.writeUTF(entry.name);
				out.writeLong(entry.value);
				out.writeLong(entry.time);
			}
			return true;
		} catch (Throwable e) {
		}
		return false;
	}

	/** The request form: the two times and the option; the sums are made by travelling the orders. */
	@Override
	public boolean read(DataInput in) {
		try {
			startTime = in.readLong();
			endTime = in.readLong();
			option = in.readInt();
			return true;
		} catch (Throwable e) {
		}
		return false;
	}
}
