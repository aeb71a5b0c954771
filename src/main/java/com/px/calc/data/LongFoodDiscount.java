/*
 * Keeps one food's discount as eight long amounts and sums them in three ways that differ in which
 * amounts count. Instances can be merged with other instances or with loose values, and scaled
 * down when part of the quantity is cleared. They travel as binary, JSON and string-array forms.
 * Per the field comments, vipDiscount is vipPriceDiscount plus vipDiscountDiscount, and
 * calcVipDiscount rebuilds it. The binary and JSON forms carry all eight amounts, but the
 * string-array forms leave out vipDiscount, so reading a string array recomputes it.
 */
package com.px.calc.data;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;
import com.chen.util.StringArrayReader;
import unnamed.StringArrayWriter;
import com.px.calc.MoneyTool;

/**
 * 一个菜品的折扣,金额使用long型
 */
public class LongFoodDiscount extends Saveable<LongFoodDiscount> {
	/**
	 * Shared instance from which Saveable can make new objects through newObject and newArray; any
	 * change to its fields would be seen by every holder of this reference.
	 */
	public static final LongFoodDiscount READER=new LongFoodDiscount();

	private long vipDiscount;//会员优惠:会员优惠=会员折扣+会员价优惠
	private long vipPriceDiscount;//会员价优惠
	private long vipDiscountDiscount;//会员折扣
	private long singleDiscount;// 单菜优惠
	private long fullDiscount;// 全单优惠;
	private long partDiscount;// 部份优惠;
	private long comboDiscount;// 套菜优惠;
	private long timeDiscount;	// 折扣优惠:

	/**
	 * Adds six amounts and leaves out vipPriceDiscount and vipDiscountDiscount, because
	 * vipDiscount already includes them. For example, part 100, full 0, vip 50, single 20, combo
	 * 30 and time 10 give 210.
	 */
	public long getAllDiscount() {
		return partDiscount + fullDiscount + vipDiscount + singleDiscount + comboDiscount + timeDiscount;
	}

	/**
	 * With the same numbers as above, leaving out combo gives 180.
	 */
	public long getAllDiscountNoCombo() {
		return partDiscount + fullDiscount + vipDiscount + singleDiscount + timeDiscount;
	}

	/**
	 * Leaves out both combo and time, so the same numbers give 170.
	 */
	public long getAllRealDiscount() {
		return partDiscount + fullDiscount + vipDiscount + singleDiscount;
	}

	/**
	 * Adds every field of fd, including vipDiscount itself, so the VIP total stays equal to its
	 * two parts only if both inputs already held that rule. A null fd changes nothing.
	 */
	public void add(LongFoodDiscount fd) {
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
	 * The parameters hide the fields of the same name, so those fields need this. Nothing checks
	 * that vip equals the sum of the two VIP parts.
	 */
	public void add(long vip,long vipPriceDiscount,long vipDiscountDiscount,
			long single, long full, long part ,long combo,long time) {

			vipDiscount += vip;
			this.vipPriceDiscount += vipPriceDiscount;
			this.vipDiscountDiscount += vipDiscountDiscount;
			singleDiscount += single;
			fullDiscount += full;
			partDiscount += part;
			comboDiscount += combo;
			timeDiscount += time;
	}
	
	/**
	 * Each float goes through MoneyTool.toMoney on its own before it is added, so each amount is
	 * converted separately.
	 */
	public void add(float vip,float vipPriceDiscount,float vipDiscountDiscount,
			float single, float full, float part ,float combo,float time) {
			vipDiscount += MoneyTool.toMoney(vip);
			this.vipPriceDiscount += MoneyTool.toMoney(vipPriceDiscount);
			this.vipDiscountDiscount += MoneyTool.toMoney(vipDiscountDiscount);
			singleDiscount += MoneyTool.toMoney(single);
			fullDiscount += MoneyTool.toMoney(full);
			partDiscount += MoneyTool.toMoney(part);
			comboDiscount += MoneyTool.toMoney(combo);
			timeDiscount += MoneyTool.toMoney(time);
	}
	
	/**
	 * Checks only the six amounts that count toward totals, so a nonzero VIP part with vipDiscount
	 * at zero still returns false.
	 */
	public boolean haveDiscount(){
		return vipDiscount!=0||singleDiscount!=0||fullDiscount!=0||partDiscount!=0||comboDiscount!=0||timeDiscount!=0;
	}
	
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
	 * Keeps the share of each discount that belongs to the total-clearNum items left. For example,
	 * total 4, clearNum 1 and singleDiscount 400 give 400*3/4 = 300 before keepMoney. The product
	 * is computed in long and divided with truncation. A clearNum of zero or less leaves
	 * everything as it is. When clearNum is positive, total must not be zero, or the long division
	 * throws.
	 */
	public void clearFoodDiscount(int total, int clearNum) {
		if(clearNum>0){
			long k=total-clearNum;
			vipDiscount=MoneyTool.keepMoney(vipDiscount*k/total);
			vipPriceDiscount=MoneyTool.keepMoney(vipPriceDiscount*k/total);
			vipDiscountDiscount=MoneyTool.keepMoney(vipDiscountDiscount*k/total);
			singleDiscount=MoneyTool.keepMoney(singleDiscount*k/total);
			fullDiscount=MoneyTool.keepMoney(fullDiscount*k/total);
			partDiscount=MoneyTool.keepMoney(partDiscount*k/total);
			timeDiscount=MoneyTool.keepMoney(timeDiscount*k/total);
			comboDiscount=MoneyTool.keepMoney(comboDiscount*k/total);
		}
	}
	
	
	@Override
	public LongFoodDiscount newObject() {
		return new LongFoodDiscount();
	}

	@Override
	public LongFoodDiscount[] newArray(int size) {
		return new LongFoodDiscount[size];
	}

	@Override
	public boolean write(DataOutput dout) {
		try {
			// read(DataInput) must use this exact field order. Any exception turns into a false
			// return, and values already written stay in the output.
			dout.writeSInt64(comboDiscount);

			dout.writeSInt64(timeDiscount);
			dout.writeSInt64(singleDiscount);
			dout.writeSInt64(fullDiscount);
			dout.writeSInt64(partDiscount);
			dout.writeSInt64(vipDiscount);
			dout.writeSInt64(vipPriceDiscount);
			dout.writeSInt64(vipDiscountDiscount);

			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput din) {
		try {
			// Reads in the same order as write. If it fails part way, the fields read before the
			// failure keep their new values and the rest keep their old ones.
			comboDiscount = din.readSInt64();

			timeDiscount = din.readSInt64();
			singleDiscount = din.readSInt64();
			fullDiscount = din.readSInt64();
			partDiscount = din.readSInt64();
			vipDiscount = din.readSInt64();
			vipPriceDiscount = din.readSInt64();
			vipDiscountDiscount = din.readSInt64();
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public JsonObject read(JsonObject din) {
		// The keys match those written by write(JsonObject). A failure returns null, and fields
		// already read stay overwritten.
		try {
			comboDiscount = din.readLong("comboDiscount");
			timeDiscount = din.readLong("timeDiscount");
			singleDiscount = din.readLong("singleDiscount");
			fullDiscount = din.readLong("fullDiscount");
			partDiscount = din.readLong("partDiscount");
			vipDiscount = din.readLong("vipDiscount");
			vipPriceDiscount = din.readLong("vipPriceDiscount");
			vipDiscountDiscount = din.readLong("vipDiscountDiscount");
			return din;
		} catch (Throwable e) {
			return null;
		}		
	}

	@Override
	public JsonObject write(JsonObject dout) {
		try {
			dout.put("comboDiscount", comboDiscount);
			dout.put("timeDiscount", timeDiscount);
			dout.put("singleDiscount", singleDiscount);
			dout.put("fullDiscount", fullDiscount);
			dout.put("partDiscount", partDiscount);
			dout.put("vipDiscount", vipDiscount);
			dout.put("vipPriceDiscount", vipPriceDiscount);
			dout.put("vipDiscountDiscount", vipDiscountDiscount);
			return dout;
		} catch (Throwable e) {
			return null;
		}
	}
	public long getComboDiscount() {
		return comboDiscount;
	}

	public void setComboDiscount(long comboDiscount) {
		this.comboDiscount = comboDiscount;
	}

	public long getTimeDiscount() {
		return timeDiscount;
	}

	public void setTimeDiscount(long timeDiscount) {
		this.timeDiscount = timeDiscount;
	}

	public long getSingleDiscount() {
		return singleDiscount;
	}

	public void setSingleDiscount(long singleDiscount) {
		this.singleDiscount = singleDiscount;
	}

	public long getFullDiscount() {
		return fullDiscount;
	}

	public void setFullDiscount(long fullDiscount) {
		this.fullDiscount = fullDiscount;
	}

	public long getPartDiscount() {
		return partDiscount;
	}

	public void setPartDiscount(long partDiscount) {
		this.partDiscount = partDiscount;
	}

	public long getVipDiscount() {
		return vipDiscount;
	}

	public void setVipDiscount(long vipDiscount) {
		this.vipDiscount = vipDiscount;
	}

	public long getVipPriceDiscount() {
		return vipPriceDiscount;
	}

	public void setVipPriceDiscount(long vipPriceDiscount) {
		this.vipPriceDiscount = vipPriceDiscount;
	}

	public long getVipDiscountDiscount() {
		return vipDiscountDiscount;
	}

	public void setVipDiscountDiscount(long vipDiscountDiscount) {
		this.vipDiscountDiscount = vipDiscountDiscount;
	}

	
	/**
	 * Writes seven formatted amounts and leaves out vipDiscount. read(StringArrayReader) expects
	 * this order and rebuilds the missing total.
	 */
	public boolean write(StringArrayWriter dout) {
		try {
			dout.writeString(MoneyTool.toString(comboDiscount));
			dout.writeString(MoneyTool.toString(timeDiscount));
			dout.writeString(MoneyTool.toString(singleDiscount));
			dout.writeString(MoneyTool.toString(fullDiscount));
			dout.writeString(MoneyTool.toString(partDiscount));
			dout.writeString(MoneyTool.toString(vipPriceDiscount));
			dout.writeString(MoneyTool.toString(vipDiscountDiscount));
			return true;
		} catch (Throwable e) {
			return false;
		}
	}
	
	/**
	 * Returns one formatted amount when both values match; otherwise it joins the two formatted
	 * amounts as expected/real with a slash.
	 */
	private String getValue(long exp,long real){
		if(exp==real){
			return MoneyTool.toString(exp);
		}
		return MoneyTool.toString(exp)+"/"+MoneyTool.toString(real);
	}
	
	/**
	 * Writes in the same order as the one-argument form, with each value showing this object's
	 * amount next to the one in real. A null real throws inside the try and returns false,
	 * possibly after some strings are already written.
	 */
	public boolean write(StringArrayWriter dout,LongFoodDiscount real) {
		try {
			dout.writeString(getValue(comboDiscount,real.comboDiscount));
			dout.writeString(getValue(timeDiscount,real.timeDiscount));
			dout.writeString(getValue(singleDiscount,real.singleDiscount));
			dout.writeString(getValue(fullDiscount,real.fullDiscount));
			dout.writeString(getValue(partDiscount,real.partDiscount));
			dout.writeString(getValue(vipPriceDiscount,real.vipPriceDiscount));
			dout.writeString(getValue(vipDiscountDiscount,real.vipDiscountDiscount));
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	
	public boolean read(StringArrayReader reader) {
		try {
			// Each string is parsed with floatStringToLong4, in the order the string-array writers
			// use.
			comboDiscount = MoneyTool.floatStringToLong4(reader.readUTF());
			timeDiscount = MoneyTool.floatStringToLong4(reader.readUTF());
			singleDiscount = MoneyTool.floatStringToLong4(reader.readUTF());
			fullDiscount = MoneyTool.floatStringToLong4(reader.readUTF());
			partDiscount = MoneyTool.floatStringToLong4(reader.readUTF());
			vipPriceDiscount = MoneyTool.floatStringToLong4(reader.readUTF());
			vipDiscountDiscount = MoneyTool.floatStringToLong4(reader.readUTF());
			// Needed because vipDiscount is not in the string stream; without this it would keep
			// whatever value it had before.
			calcVipDiscount();
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	
	/**
	 * Copies all eight fields into a new instance, so later changes to either object do not affect
	 * the other.
	 */
	public LongFoodDiscount quickCopy() {
		LongFoodDiscount ret=new LongFoodDiscount();
		ret.comboDiscount = comboDiscount;
		ret.timeDiscount = timeDiscount;
		ret.singleDiscount = singleDiscount;
		ret.fullDiscount = fullDiscount;
		ret.partDiscount = partDiscount;
		ret.vipDiscount = vipDiscount;
		ret.vipPriceDiscount = vipPriceDiscount;
		ret.vipDiscountDiscount = vipDiscountDiscount;
		
		return ret;
	}

	/**
	 * Sets the VIP total from its two parts, replacing whatever add or setVipDiscount left there.
	 */
	public void calcVipDiscount() {
		vipDiscount=vipPriceDiscount+vipDiscountDiscount;
	}
}
