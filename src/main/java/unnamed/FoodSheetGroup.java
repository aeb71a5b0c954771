/*
 * Groups long-time food sheet items under a start time, saves the group to a binary stream, and
 * converts groups into TimeFoodSheetGroup objects. The binary layout is startTime followed by the
 * item list.
 */
package unnamed;

import java.util.ArrayList;

public class FoodSheetGroup extends Saveable2<FoodSheetGroup> {
	public static final FoodSheetGroup PROTOTYPE = new FoodSheetGroup();
	public long startTime = 0L;

	public ArrayList<LongTimeFoodSheetItem> items = new ArrayList<LongTimeFoodSheetItem>();

	public FoodSheetGroup() {
	}

	@Override
	public FoodSheetGroup newObject() {
		return new FoodSheetGroup();
	}

	public long getStartTime() {
		return startTime;
	}

	@Override
	public boolean read(DataReader in) {
		try {
			startTime = in.readLong();
			// The item list must be read after startTime to match the order that write uses.
			LongTimeFoodSheetItem.prototype.readList(items, in);
			return true;
		} catch (Throwable e) {
			return false;
		}

	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	@Override
	public String toString() {
		return "LongTimeFoodSheetGroup{" + "startTime=" + startTime +
				", items=" + items +
				'}';
	}

	@Override
	public boolean write(DataWriter2 out) {
		try {
			out.writeLong(startTime);
			writeSaveableList(out, items);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public FoodSheetGroup[] newArray(int size) {
		return new FoodSheetGroup[size];
	}


	public ArrayList<LongTimeFoodSheetItem> getItems() {
		return items;
	}

	/**
	 * indexOf relies on LongTimeFoodSheetItem.equals. On a match, the stored item absorbs the new
	 * one through merge and the argument itself is not kept, so the list never holds two equal
	 * items added through this method.
	 */
	public void addItem(LongTimeFoodSheetItem item) {
		int index = items.indexOf(item);
		if (index >= 0) {
			items.get(index).merge(item);
		} else {
			items.add(item);
		}
	}


	/**
	 * Null input gives null, and a null entry yields a null slot at the same index because convert
	 * returns null for it.
	 */
	public static TimeFoodSheetGroup[] convertAll(FoodSheetGroup[] onSheets) {
		if (onSheets == null) return null;
		TimeFoodSheetGroup[] goSheets = new TimeFoodSheetGroup[onSheets.length];
		for (int i = 0; i < onSheets.length; i++) {
			goSheets[i] = FoodSheetGroup.convert(onSheets[i]);
		}

		return goSheets;
	}

	public static TimeFoodSheetGroup convert(FoodSheetGroup onSheets) {
		if (onSheets == null) return null;
		TimeFoodSheetGroup go = new TimeFoodSheetGroup();
		go.setStartTime(onSheets.startTime);
		go.setItems(LongTimeFoodSheetItem.toHandlerItems(onSheets.items));
		return go;
	}
}
