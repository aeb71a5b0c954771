/*
 * Edit filter for numeric input. Unchanged text always passes. Otherwise NumTool.checkNum must
 * accept the text for the given accurace, and the parsed value must lie between minValue and
 * maxValue. Both bounds are compared with a MIN_DIFF tolerance, so a value up to 0.00001 past a
 * limit still passes.
 */
package com.chen.iui.input;

import com.chen.iui.listener.EditFilter;
import com.chen.util.NumTool;

public class NumEditFilter implements EditFilter {
	private static final String TAG = "NumEditFilter";
	protected final static double MIN_DIFF = 0.00001d;
	public static double MAX_MONEY = 9999999.99;
	public static double MAX_WEIGHT = 9999.99;
	private int accurace;
	private double maxValue, minValue;

	public NumEditFilter(int accurace, double minValue, double maxValue) {
		super();
		this.accurace = accurace;
		this.maxValue = maxValue;
		this.minValue = minValue;
	}

	public boolean checkChange(String pre, String end) {
		if (pre.equals(end)) {
			return true;
		}
		boolean checkNum = NumTool.checkNum(end, getAccurace());
		if (!checkNum) {
			return false;
		}
		double value = NumTool.atod(end);
		// Example: with maxValue 9999.99, an entry of 9999.99 passes (difference 0) and 10000
		// fails (difference 0.01).
		if ((value - getMinValue()) > -MIN_DIFF
				&& (value - getMaxValue()) < MIN_DIFF) {
			return true;
		}
		return false;
	}

	public int getAccurace() {
		return accurace;
	}

	public void setAccurace(int accurace) {
		this.accurace = accurace;
	}

	public double getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(double maxValue) {
		this.maxValue = maxValue;
	}

	public double getMinValue() {
		return minValue;
	}

	public void setMinValue(double minValue) {
		this.minValue = minValue;
	}
}
