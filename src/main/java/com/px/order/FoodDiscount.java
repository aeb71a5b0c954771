/*
 * Holds one item's discount as eight float amounts and lets callers sum, scale, split, clear,
 * convert and persist them. Values come in through the setters, through copy from an
 * IFoodDiscount, or by adding another FoodDiscount or a LongFoodDiscount. Six of the amounts feed
 * the totals and haveDiscount, while vipPriceDiscount and vipDiscountDiscount only travel along
 * with them. The binary write and read methods must use the same field order, and the versioned
 * pair must be called with the same version number, because the stream holds no field names.
 */
package com.px.order;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Log;
import com.chen.util.Saveable;
import com.px.calc.MoneyTool;
import com.px.calc.data.LongFoodDiscount;
import com.px.order.sheet.SheetSet;
import unnamed.DiscountInfo;

public class FoodDiscount extends Saveable<FoodDiscount> implements
		IFoodDiscount {
	private static final String TAG = "FoodDiscount";
	/**
	 * A single static instance shared by all callers, so values set on it are seen everywhere;
	 * newObject and newArray hand out fresh objects and arrays instead.
	 */
	public static final FoodDiscount READER = new FoodDiscount();

	/**
	 * Six parts that the getAllDiscount variants add up in different subsets; each starts at 0.
	 */
	float vipDiscount = 0, singleDiscount = 0, fullDiscount = 0,
			partDiscount = 0, comboDiscount = 0, timeDiscount = 0;

	/**
	 * Two VIP sub-amounts that no total or haveDiscount looks at; a versioned read at version 60
	 * or below fills them from vipDiscount and 0.
	 */
	float vipPriceDiscount = 0, vipDiscountDiscount = 0;

	@Override
	public FoodDiscount newObject() {
		return new FoodDiscount();
	}

	@Override
	public FoodDiscount[] newArray(int size) {
		return new FoodDiscount[size];
	}

	/**
	 * Adds all six summed parts, for example part 1 + full 2 + vip 0.5 + single 0 + combo 3 + time
	 * 0 = 6.5.
	 */
	public float getAllDiscount() {
		return partDiscount + fullDiscount + vipDiscount + singleDiscount
				+ comboDiscount + timeDiscount;
	}

	/**
	 * Same total without comboDiscount; with the numbers above this gives 3.5.
	 */
	public float getAllDiscountNoCombo() {
		return partDiscount + fullDiscount + vipDiscount + singleDiscount
				+ timeDiscount;
	}

	/**
	 * Leaves out both comboDiscount and timeDiscount, so with the numbers above it is also 3.5
	 * because time is 0.
	 */
	public float getAllRealDiscount() {
		return partDiscount + fullDiscount + vipDiscount + singleDiscount;
	}

	/**
	 * Adds every one of the eight fields, so repeated calls accumulate; a null argument changes
	 * nothing.
	 */
	public void add(FoodDiscount fd) {
		if (fd != null) {
			this.vipDiscount += fd.vipDiscount;
			this.vipPriceDiscount += fd.vipPriceDiscount;
			this.vipDiscountDiscount += fd.vipDiscountDiscount;
			this.singleDiscount += fd.singleDiscount;
			this.fullDiscount += fd.fullDiscount;
			this.partDiscount += fd.partDiscount;
			this.comboDiscount += fd.comboDiscount;
			this.timeDiscount += fd.timeDiscount;
		}
	}

	/**
	 * Divides all eight fields by num, for example vip 9 split by 3 gives 3; when num is 0 nothing
	 * changes, so no field becomes Infinity or NaN.
	 */
	public void splite(float num) {
		if (num != 0) {
			this.vipDiscount /= num;
			this.vipPriceDiscount /= num;
			this.vipDiscountDiscount /= num;
			this.singleDiscount /= num;
			this.fullDiscount /= num;
			this.partDiscount /= num;
			this.comboDiscount /= num;
			this.timeDiscount /= num;
		}
	}

	/**
	 * Checks only the six summed parts, so an object with just the two VIP sub-amounts set still
	 * reports false.
	 */
	public boolean haveDiscount() {
		return vipDiscount != 0 || singleDiscount != 0 || fullDiscount != 0
				|| partDiscount != 0 || comboDiscount != 0 || timeDiscount != 0;
	}

	/**
	 * Zeros all eight fields, comboDiscount included, unlike clearFoodDiscount.
	 */
	public void reset() {
		this.vipDiscount = 0;

		this.vipPriceDiscount = 0;
		this.vipDiscountDiscount = 0;

		this.singleDiscount = 0;
		this.fullDiscount = 0;
		this.partDiscount = 0;
		this.comboDiscount = 0;
		this.timeDiscount = 0;
	}

	/**
	 * Replaces each field in place with sheetSet.tranMoney of its old value, so a second call
	 * converts the already converted amounts again; a null sheetSet throws on the first line.
	 */
	public void calcMoney(SheetSet sheetSet) {
		this.vipDiscount = sheetSet.tranMoney(vipDiscount);

		this.vipPriceDiscount = sheetSet.tranMoney(vipPriceDiscount);
		this.vipDiscountDiscount = sheetSet.tranMoney(vipDiscountDiscount);

		this.singleDiscount = sheetSet.tranMoney(singleDiscount);
		this.fullDiscount = sheetSet.tranMoney(fullDiscount);
		this.partDiscount = sheetSet.tranMoney(partDiscount);
		this.comboDiscount = sheetSet.tranMoney(comboDiscount);
		this.timeDiscount = sheetSet.tranMoney(timeDiscount);
	}

	/**
	 * Writes all eight floats in the order vip, single, full, part, combo, time, vipPrice,
	 * vipDiscount, which read(DataInput) expects. Any exception is swallowed and gives false, and
	 * floats written before it stay in the stream.
	 */
	@Override
	public boolean write(DataOutput dout) {
		boolean result = false;
		try {
			dout.writeFloat(this.vipDiscount);

			dout.writeFloat(this.singleDiscount);
			dout.writeFloat(this.fullDiscount);
			dout.writeFloat(this.partDiscount);
			dout.writeFloat(this.comboDiscount);
			dout.writeFloat(this.timeDiscount);

			dout.writeFloat(this.vipPriceDiscount);
			dout.writeFloat(this.vipDiscountDiscount);

			result = true;
		} catch (Throwable e) {

		}
		return result;
	}

	/**
	 * The float count depends on version: 44 or below writes 5, 45 to 60 writes 6, and above 60
	 * writes all 8.
	 */
	@Override
	public boolean write(DataOutput dout, int version) {
		boolean result = false;
		try {
			dout.writeFloat(this.vipDiscount);

			dout.writeFloat(this.singleDiscount);
			dout.writeFloat(this.fullDiscount);
			dout.writeFloat(this.partDiscount);
			dout.writeFloat(this.comboDiscount);

			// Kept in step with the same test in read(DataInput, int), or every later float would
			// be read into the wrong field.
			if (version > 44)
				dout.writeFloat(this.timeDiscount);

			if (version > 60) {
				dout.writeFloat(this.vipPriceDiscount);
				dout.writeFloat(this.vipDiscountDiscount);
			}

			result = true;
		} catch (Throwable e) {

		}
		return result;
	}

	/**
	 * On failure the fields read before the exception keep their new values and the rest keep
	 * their old ones, while the result is false.
	 */
	@Override
	public boolean read(DataInput din) {
		boolean result = false;
		try {
			this.vipDiscount = din.readFloat();

			this.singleDiscount = din.readFloat();
			this.fullDiscount = din.readFloat();
			this.partDiscount = din.readFloat();
			this.comboDiscount = din.readFloat();
			this.timeDiscount = din.readFloat();

			this.vipPriceDiscount = din.readFloat();
			this.vipDiscountDiscount = din.readFloat();

			result = true;
		} catch (Throwable e) {

		}
		return result;
	}

	/**
	 * Reads the layout the versioned write produced for the same version number.
	 */
	@Override
	public boolean read(DataInput din, int version) {
		boolean result = false;
		try {
			this.vipDiscount = din.readFloat();

			this.singleDiscount = din.readFloat();
			this.fullDiscount = din.readFloat();
			this.partDiscount = din.readFloat();
			this.comboDiscount = din.readFloat();

			// At version 44 or below timeDiscount is not in the stream and keeps whatever value
			// the object already had.
			if (version > 44) {
				this.timeDiscount = din.readFloat();
			}

			if (version > 60) {
				this.vipPriceDiscount = din.readFloat();
				this.vipDiscountDiscount = din.readFloat();
			} else {
				this.vipPriceDiscount = this.vipDiscount;
				this.vipDiscountDiscount = 0;
			}

			result = true;
		} catch (Throwable e) {

		}
		return result;
	}

	/**
	 * Fills the given object under keys equal to the field names; on any exception it returns null
	 * rather than a partly filled object.
	 */
	@Override
	public JsonObject write(JsonObject dout) {
		try {
			dout.put("vipDiscount", this.vipDiscount);
			dout.put("singleDiscount", this.singleDiscount);
			dout.put("fullDiscount", this.fullDiscount);
			dout.put("partDiscount", this.partDiscount);
			dout.put("comboDiscount", this.comboDiscount);
			dout.put("timeDiscount", this.timeDiscount);
			dout.put("vipPriceDiscount", this.vipPriceDiscount);
			dout.put("vipDiscountDiscount", this.vipDiscountDiscount);
		} catch (Throwable e) {
			dout = null;
		}
		return dout;
	}

	@Override
	public float getVipDiscount() {
		return vipDiscount;
	}

	public void setVipDiscount(float vipDiscount) {
		this.vipDiscount = vipDiscount;
	}

	@Override
	public float getSingleDiscount() {
		return singleDiscount;
	}

	public void setSingleDiscount(float singleDiscount) {
		this.singleDiscount = singleDiscount;
	}

	@Override
	public float getFullDiscount() {
		return fullDiscount;
	}

	public void setFullDiscount(float fullDiscount) {
		this.fullDiscount = fullDiscount;
	}

	@Override
	public float getPartDiscount() {
		return partDiscount;
	}

	public void setPartDiscount(float partDiscount) {
		this.partDiscount = partDiscount;
	}

	@Override
	public float getComboDiscount() {
		return comboDiscount;
	}

	public void setComboDiscount(float comboDiscount) {
		this.comboDiscount = comboDiscount;
	}

	public float getTimeDiscount() {
		return timeDiscount;
	}

	public void setTimeDiscount(float timeDiscount) {
		this.timeDiscount = timeDiscount;
	}

	public float getVipPriceDiscount() {
		return vipPriceDiscount;
	}

	public void setVipPriceDiscount(float vipPriceDiscount) {
		this.vipPriceDiscount = vipPriceDiscount;
	}

	public float getVipDiscountDiscount() {
		return vipDiscountDiscount;
	}

	public void setVipDiscountDiscount(float vipDiscountDiscount) {
		this.vipDiscountDiscount = vipDiscountDiscount;
	}

	/**
	 * Returns null for a null array, keeps a null element as null, and on any exception logs it
	 * and returns null.
	 */
	public static FoodDiscount[] copy(IFoodDiscount[] ipms) {
		FoodDiscount[] discounts = null;
		if (ipms == null) {
			discounts = null;
		} else {
			try {
				discounts = new FoodDiscount[ipms.length];
				for (int i = 0; i < discounts.length; i++)
					discounts[i] = copy(ipms[i]);
			} catch (Throwable e) {
				Log.e(TAG, e);
				discounts = null;
			}
		}
		return discounts;
	}

	/**
	 * Copies only the five amounts the interface getters give; timeDiscount and the two VIP
	 * sub-amounts stay at 0 in the copy.
	 */
	public static FoodDiscount copy(IFoodDiscount ipm) {
		FoodDiscount discount = null;
		if (ipm != null) {
			discount = new FoodDiscount();
			discount.vipDiscount = ipm.getVipDiscount();
			discount.singleDiscount = ipm.getSingleDiscount();
			discount.fullDiscount = ipm.getFullDiscount();
			discount.partDiscount = ipm.getPartDiscount();
			discount.comboDiscount = ipm.getComboDiscount();
		} else {
			discount = null;
		}
		return discount;
	}

	/**
	 * Starts at 123, adds the first field without multiplying, then folds in the other seven with
	 * factor 41; int overflow just wraps. It uses the same eight bit patterns that equals
	 * compares, so equal objects hash alike.
	 */
	@Override
	public int hashCode() {
		final int prime = 41;
		int result = 123;
		result = result + Float.floatToIntBits(vipDiscount);
		result = prime * result + Float.floatToIntBits(singleDiscount);
		result = prime * result + Float.floatToIntBits(fullDiscount);
		result = prime * result + Float.floatToIntBits(partDiscount);
		result = prime * result + Float.floatToIntBits(comboDiscount);
		result = prime * result + Float.floatToIntBits(timeDiscount);
		result = prime * result + Float.floatToIntBits(vipPriceDiscount);
		result = prime * result + Float.floatToIntBits(vipDiscountDiscount);
		return result;
	}

	/**
	 * Compares all eight fields by bit pattern, so 0.0f and -0.0f count as different and NaN
	 * equals NaN; only exactly the same class matches.
	 */
	@Override
	public boolean equals(Object obj) {
		boolean result = false;

		if (this == obj) {
			result = true;
		} else {
			if (obj == null) {
				result = false;
			} else {
				if (getClass() != obj.getClass()) {
					result = false;
				} else {
					FoodDiscount other = (FoodDiscount) obj;
					if (Float.floatToIntBits(vipDiscount) != Float
							.floatToIntBits(other.vipDiscount)) {
						result = false;
					} else {
						if (Float.floatToIntBits(singleDiscount) != Float
								.floatToIntBits(other.singleDiscount)) {
							result = false;
						} else {
							if (Float.floatToIntBits(fullDiscount) != Float
									.floatToIntBits(other.fullDiscount)) {
								result = false;
							} else {
								if (Float.floatToIntBits(partDiscount) != Float
										.floatToIntBits(other.partDiscount)) {
									result = false;
								} else {
									if (Float.floatToIntBits(comboDiscount) != Float
											.floatToIntBits(other.comboDiscount)) {
										result = false;
									} else {
										if (Float.floatToIntBits(timeDiscount) != Float
												.floatToIntBits(other.timeDiscount)) {
											result = false;
										} else {
											if (Float.floatToIntBits(vipPriceDiscount) != Float
													.floatToIntBits(other.vipPriceDiscount)) {
												result = false;
											} else {
												if (Float.floatToIntBits(vipDiscountDiscount) != Float
														.floatToIntBits(other.vipDiscountDiscount)) {
													result = false;
												} else {
													result = true;
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * Zeros seven fields and keeps comboDiscount, so getAllDiscount afterwards equals
	 * comboDiscount alone.
	 */
	public void clearFoodDiscount() {
		this.vipDiscount = 0;

		this.vipPriceDiscount = 0;
		this.vipDiscountDiscount = 0;

		this.singleDiscount = 0;
		this.fullDiscount = 0;
		this.partDiscount = 0;

		// comboDiscount is left unchanged
		this.timeDiscount = 0;
	}

	/**
	 * Multiplies seven fields by rate and keeps comboDiscount, for example rate 0.5 turns single 4
	 * into 2 while combo 3 stays 3.
	 */
	public void clearFoodDiscount(float rate) {
		this.vipDiscount *= rate;

		this.vipPriceDiscount *= rate;
		this.vipDiscountDiscount *= rate;

		this.singleDiscount *= rate;
		this.fullDiscount *= rate;
		this.partDiscount *= rate;

		// comboDiscount is left unchanged
		this.timeDiscount *= rate;
	}

	/**
	 * Adds all eight amounts of the long-based form after converting each through
	 * MoneyTool.toFloat; a null argument changes nothing.
	 */
	public void add(LongFoodDiscount fd) {
		if (fd != null) {
			this.vipDiscount += MoneyTool.toFloat(fd.getVipDiscount());
			this.vipPriceDiscount += MoneyTool.toFloat(fd.getVipPriceDiscount());
			this.vipDiscountDiscount += MoneyTool.toFloat(fd
					.getVipDiscountDiscount());
			this.singleDiscount += MoneyTool.toFloat(fd.getSingleDiscount());
			this.fullDiscount += MoneyTool.toFloat(fd.getFullDiscount());
			this.partDiscount += MoneyTool.toFloat(fd.getPartDiscount());
			this.comboDiscount += MoneyTool.toFloat(fd.getComboDiscount());
			this.timeDiscount += MoneyTool.toFloat(fd.getTimeDiscount());
		}
	}

	/**
	 * These eight parts as the program's sheets keep them (unnamed.DiscountInfo, the same parts
	 * under the same names).
	 */
	public DiscountInfo toDiscountInfo() {
		DiscountInfo ret = new DiscountInfo();
		ret.vipDiscount = vipDiscount;
		ret.singleDiscount = singleDiscount;
		ret.fullDiscount = fullDiscount;
		ret.partDiscount = partDiscount;
		ret.comboDiscount = comboDiscount;
		ret.timeDiscount = timeDiscount;
		ret.vipPriceDiscount = vipPriceDiscount;
		ret.vipDiscountDiscount = vipDiscountDiscount;
		return ret;
	}
}
