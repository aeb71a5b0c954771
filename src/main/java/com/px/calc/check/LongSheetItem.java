/*
 * A named long amount that may be split into child items, with a check that the children add up to
 * the parent.
 */
package com.px.calc.check;

import com.chen.util.Log;
import com.px.calc.MoneyTool;

import java.util.ArrayList;
import java.util.List;

public class LongSheetItem {
	private static final String TAG = "SheetItem";
	private final List<LongSheetItem> subs = new ArrayList<LongSheetItem>();
	private final String name;
	private long value;

	public LongSheetItem(String name) {
		this.name = name;
		this.value = 0;
	}

	public LongSheetItem(String name,
			long value) {
		this.name = name;
		this.value = value;
	}

	public long getValue() {
		return value;
	}

	public void setValue(long value) {
		this.value = value;
	}

	public void addSubItem(LongSheetItem item) {
		subs.add(item);
	}

	public void clearSubItem() {
		subs.clear();
	}

	public void calcValue() {
	}

	@Override
	public String toString() {
		return name + "(" + MoneyTool.toString(value) + ")";
	}

	/**
	 * Sums the values of the direct children only, through getValue rather than their own checks,
	 * and compares the sum with this value. It returns true when there are no children. For value
	 * 1000 with children 600 and 300, the sum is 900, the log shows diff=-100 and the result is
	 * false.
	 */
	public boolean checkValid() {
		if (!subs.isEmpty()) {
			long sub = 0;
			for (int i = subs.size() - 1; i >= 0; i--) {
				sub += subs.get(i).getValue();
			}

			if (sub != value) {
				Log.d(
						TAG,
						"%s(%s) checkValid fail subCount=%d value=%d diff=%d",
						this.name, subs, sub, value, (sub - value));
				return false;
			}
		}

		return true;
	}

	public String getInfo() {
		return name + "(" + MoneyTool.toString(value) + ")" + subs;
	}

	public boolean isHaveSub() {
		return !subs.isEmpty();
	}
}
