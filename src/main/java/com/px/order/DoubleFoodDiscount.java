package com.px.order;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.Saveable;
import com.px.calc.MoneyTool;
import com.px.calc.data.LongFoodDiscount;
import com.px.order.sheet.SheetSet;
import unnamed.MoneyTotals;

/**
 * Eight discount amounts kept as doubles, summed from FoodDiscount or LongFoodDiscount values.
 */
public class DoubleFoodDiscount extends Saveable<DoubleFoodDiscount> {
	/**
	 * Shared static instance used for its factory methods; its fields are as mutable as any other
	 * instance's, so adding into it would change what every holder of READER sees.
	 */
	public static final DoubleFoodDiscount READER=new DoubleFoodDiscount();
	
	/**
	 * All eight start at 0, so a fresh object is an empty sum ready for add.
	 */
	double vipDiscount = 0;
	double singleDiscount = 0;
	double fullDiscount = 0;
	double partDiscount = 0;
	double comboDiscount = 0;
	double timeDiscount = 0;
	double vipPriceDiscount = 0;
	double vipDiscountDiscount = 0;
	

	@Override
	public DoubleFoodDiscount newObject() {
		return new DoubleFoodDiscount();
	}

	@Override
	public DoubleFoodDiscount[] newArray(int length) {
		return new DoubleFoodDiscount[length];
	}
	
	@Override
	public boolean write(DataOutput dout) {
		// The stream holds bare doubles with no tags, so this order must match read exactly. Any
		// exception is swallowed and reported only as a false return.
		boolean ret = false;
		try {
			dout.writeDouble(vipDiscount);
			dout.writeDouble(singleDiscount);
			dout.writeDouble(fullDiscount);
			dout.writeDouble(partDiscount);
			dout.writeDouble(comboDiscount);
			dout.writeDouble(timeDiscount);
			dout.writeDouble(vipPriceDiscount);
			dout.writeDouble(vipDiscountDiscount);
			ret = true;
		} catch (Throwable e) {
		}
		return ret;
	}
	
	@Override
	public boolean write(DataOutput dout, int version) {
		// Example: version 44 writes five doubles, version 50 writes six (time included, vip price
		// pair not), and version 61 writes all eight. Both checks are strict, so version 60 still
		// omits the pair.
		boolean ret = false;
		try {
			dout.writeDouble(vipDiscount);
			dout.writeDouble(singleDiscount);
			dout.writeDouble(fullDiscount);
			dout.writeDouble(partDiscount);
			dout.writeDouble(comboDiscount);
			// timeDiscount exists only after version 44, and the two vip price fields only after
			// version 60. The versioned read follows the same rule.
			if (version>44) {
				dout.writeDouble(timeDiscount);
			}
			if (version>60) {
				dout.writeDouble(vipPriceDiscount);
				dout.writeDouble(vipDiscountDiscount);
			}
			ret = true;
		} catch (Throwable e) {
		}
		return ret;
	}
	
	@Override
	public boolean read(DataInput din) {
		// Reads in write's order. A failure part way leaves the fields read so far already
		// overwritten, and the method returns false.
		boolean ret=false;
		try {
			vipDiscount=din.readDouble();
			singleDiscount=din.readDouble();
			fullDiscount=din.readDouble();
			partDiscount=din.readDouble();
			comboDiscount=din.readDouble();
			timeDiscount=din.readDouble();
			vipPriceDiscount=din.readDouble();
			vipDiscountDiscount=din.readDouble();
			ret=true;
		} catch (Throwable e) {
		}
		return ret;
	}
	
	@Override
	public boolean read(DataInput din, int version) {
		// The version must be the one the data was written with; otherwise later reads start off
		// by one or more doubles.
		boolean ret=false;
		try {
			vipDiscount=din.readDouble();
			singleDiscount=din.readDouble();
			fullDiscount=din.readDouble();
			partDiscount=din.readDouble();
			comboDiscount=din.readDouble();
			// When reading older data, the skipped fields keep whatever the object already holds,
			// which is 0 for a new object.
			if (version>44) {
				timeDiscount=din.readDouble();
			}
			if (version>60) {
				vipPriceDiscount=din.readDouble();
				vipDiscountDiscount=din.readDouble();
			}
			ret=true;
		} catch (Throwable e) {
		}
		return ret;
	}


	public double getVipDiscount() {
		return vipDiscount;
	}

	public void setVipDiscount(double vipDiscount) {
		this.vipDiscount = vipDiscount;
	}

	public double getSingleDiscount() {
		return singleDiscount;
	}

	public void setSingleDiscount(double singleDiscount) {
		this.singleDiscount = singleDiscount;
	}

	public double getFullDiscount() {
		return fullDiscount;
	}

	public void setFullDiscount(double fullDiscount) {
		this.fullDiscount = fullDiscount;
	}

	public double getPartDiscount() {
		return partDiscount;
	}

	public void setPartDiscount(double partDiscount) {
		this.partDiscount = partDiscount;
	}

	public double getComboDiscount() {
		return comboDiscount;
	}

	public void setComboDiscount(double comboDiscount) {
		this.comboDiscount = comboDiscount;
	}

	public double getTimeDiscount() {
		return timeDiscount;
	}

	public void setTimeDiscount(double timeDiscount) {
		this.timeDiscount = timeDiscount;
	}

	public double getVipPriceDiscount() {
		return vipPriceDiscount;
	}

	public void setVipPriceDiscount(double vipPriceDiscount) {
		this.vipPriceDiscount = vipPriceDiscount;
	}

	public double getVipDiscountDiscount() {
		return vipDiscountDiscount;
	}

	public void setVipDiscountDiscount(double vipDiscountDiscount) {
		this.vipDiscountDiscount = vipDiscountDiscount;
	}

	/**
	 * vipPriceDiscount and vipDiscountDiscount are not part of this total.
	 */
	public double getAllDiscount() {
		// Example: part 1, full 2, vip 3, single 4, combo 5 and time 6 give 21, whatever the two
		// vip price fields hold.
		return partDiscount + fullDiscount + vipDiscount + singleDiscount
				+ comboDiscount + timeDiscount;
	}

	/**
	 * A null argument is ignored. All eight fields are added, including the two left out of
	 * getAllDiscount.
	 */
	public void add(FoodDiscount fd) {
		if (fd != null) {
			vipDiscount += fd.vipDiscount;
			vipPriceDiscount += fd.vipPriceDiscount;
			vipDiscountDiscount += fd.vipDiscountDiscount;
			singleDiscount += fd.singleDiscount;
			fullDiscount += fd.fullDiscount;
			partDiscount += fd.partDiscount;
			comboDiscount += fd.comboDiscount;
			timeDiscount += fd.timeDiscount;
		}
	}

	/**
	 * Sets all eight fields back to 0 so the object can collect a new sum.
	 */
	public void reset() {
		vipDiscount = 0;
		vipPriceDiscount = 0;
		vipDiscountDiscount = 0;
		singleDiscount = 0;
		fullDiscount = 0;
		partDiscount = 0;
		comboDiscount = 0;
		timeDiscount = 0;
	}

	/**
	 * Every field is replaced in place by sheetSet.tranMoney, and sheetSet must not be null.
	 */
	public void calcMoney(SheetSet sheetSet) {
		// Each field is replaced by tranMoney's result, so a second call applies the transform
		// twice, and adds made afterwards are summed onto already transformed values.
		vipDiscount = sheetSet.tranMoney(vipDiscount);
		vipPriceDiscount = sheetSet.tranMoney(vipPriceDiscount);
		vipDiscountDiscount = sheetSet.tranMoney(vipDiscountDiscount);
		singleDiscount = sheetSet.tranMoney(singleDiscount);
		fullDiscount = sheetSet.tranMoney(fullDiscount);
		partDiscount = sheetSet.tranMoney(partDiscount);
		comboDiscount = sheetSet.tranMoney(comboDiscount);
		timeDiscount = sheetSet.tranMoney(timeDiscount);
	}

	public void add(LongFoodDiscount fd) {
		if (fd != null) {
			vipDiscount += MoneyTool.toDouble(fd.getVipDiscount());
			vipPriceDiscount += MoneyTool.toDouble(fd.getVipPriceDiscount());
			vipDiscountDiscount += MoneyTool.toDouble(fd
					.getVipDiscountDiscount());
			singleDiscount += MoneyTool.toDouble(fd.getSingleDiscount());
			fullDiscount += MoneyTool.toDouble(fd.getFullDiscount());
			partDiscount += MoneyTool.toDouble(fd.getPartDiscount());
			comboDiscount += MoneyTool.toDouble(fd.getComboDiscount());
			timeDiscount += MoneyTool.toDouble(fd.getTimeDiscount());
		}
	}

	/**
	 * These eight parts as the program's daily sheet keeps them (unnamed.MoneyTotals, paired as its
	 * accumulate(DiscountInfo) pairs them).
	 */
	public MoneyTotals toMoneyTotals() {
		// A new MoneyTotals is built on each call and the doubles are copied by value, so later
		// changes to it leave this object's fields untouched.
		MoneyTotals ret = new MoneyTotals();
		ret.cashAmount = vipDiscount;
		ret.taxAmount = vipPriceDiscount;
		ret.serviceAmount = vipDiscountDiscount;
		ret.cardAmount = singleDiscount;
		ret.wechatAmount = fullDiscount;
		ret.couponAmount = partDiscount;
		ret.memberAmount = comboDiscount;
		ret.discountAmount = timeDiscount;
		return ret;
	}
}
