package com.px.calc.check;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;
import com.px.calc.MoneyTool;
import unnamed.SettlementAmounts;

public class LongOrderSheetData
		extends
		Saveable<LongOrderSheetData> {
	/**
	 * A shared instance that can act as a factory, since newObject and newArray always build fresh
	 * objects. Its own fields are still mutable, so any set or add on READER is seen by every code
	 * path that holds it.
	 */
	public static final LongOrderSheetData READER = new LongOrderSheetData();

	/**
	 * Returns a fresh object with every amount at zero, so nothing is carried over from READER.
	 */
	@Override
	public LongOrderSheetData newObject() {
		return new LongOrderSheetData();
	}

	@Override
	public LongOrderSheetData[] newArray(int size) {
		return new LongOrderSheetData[size];
	}

	/**
	 * Writes all 31 fields as signed 64-bit values in declaration order, and read(DataInput)
	 * consumes them in exactly this order. Inserting, removing or reordering a line here without
	 * the same change there shifts every later value. Any Throwable is caught and reported as
	 * false, and values written before the failure may already be in dout.
	 */
	@Override
	public boolean write(
			DataOutput dout) {
		try {
			dout.writeSInt64(needMoney);
			dout.writeSInt64(foodNeedMoney);
			dout.writeSInt64(serviceCharge);
			dout.writeSInt64(free);
			dout.writeSInt64(credit);
			dout.writeSInt64(foodReal);
			dout.writeSInt64(vipDiscount);
			dout.writeSInt64(vipPriceDiscount);
			dout.writeSInt64(vipDiscountDiscount);
			dout.writeSInt64(vipScore);
			dout.writeSInt64(vipGift);
			dout.writeSInt64(vipReal);
			dout.writeSInt64(vipAll);
			dout.writeSInt64(discount);
			dout.writeSInt64(fullDiscount);
			dout.writeSInt64(partDiscount);
			dout.writeSInt64(singleDiscount);
			dout.writeSInt64(comboDiscount);
			dout.writeSInt64(preferential);
			dout.writeSInt64(wipe);
			dout.writeSInt64(systemWipe);
			dout.writeSInt64(gift);
			dout.writeSInt64(red);
			dout.writeSInt64(couponDiscount);
			dout.writeSInt64(grouponDiscount);
			dout.writeSInt64(real);
			dout.writeSInt64(cash);
			dout.writeSInt64(card);
			dout.writeSInt64(third);
			dout.writeSInt64(couponReal);
			dout.writeSInt64(grouponReal);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	/**
	 * Reads the 31 values in the order write(DataOutput) produced them. On any Throwable it
	 * returns false without restoring anything. Fields read before the failure hold new values and
	 * the rest keep what they held before, so a false result leaves a mix of old and new amounts.
	 */
	@Override
	public boolean read(
			DataInput din) {
		try {
			needMoney = din.readSInt64();
			foodNeedMoney = din.readSInt64();
			serviceCharge = din.readSInt64();
			free = din.readSInt64();
			credit = din.readSInt64();
			foodReal = din.readSInt64();
			vipDiscount = din.readSInt64();
			vipPriceDiscount = din.readSInt64();
			vipDiscountDiscount = din.readSInt64();
			vipScore = din.readSInt64();
			vipGift = din.readSInt64();
			vipReal = din.readSInt64();
			vipAll = din.readSInt64();
			discount = din.readSInt64();
			fullDiscount = din.readSInt64();
			partDiscount = din.readSInt64();
			singleDiscount = din.readSInt64();
			comboDiscount = din.readSInt64();
			preferential = din.readSInt64();
			wipe = din.readSInt64();
			systemWipe = din.readSInt64();
			gift = din.readSInt64();
			red = din.readSInt64();
			couponDiscount = din.readSInt64();
			grouponDiscount = din.readSInt64();
			real = din.readSInt64();
			cash = din.readSInt64();
			card = din.readSInt64();
			third = din.readSInt64();
			couponReal = din.readSInt64();
			grouponReal = din.readSInt64();
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	/**
	 * Fills each field from the JSON key equal to its name and returns the same JsonObject on
	 * success, or null if any readLong call throws. As with the binary reader, fields assigned
	 * before the throw keep their new values. Changing a key here without changing
	 * write(JsonObject) breaks reading of JSON it produced.
	 */
	@Override
	public JsonObject read(
			JsonObject din) {
		try {
			needMoney = din.readLong("needMoney");
			foodNeedMoney = din.readLong("foodNeedMoney");
			serviceCharge = din.readLong("serviceCharge");
			free = din.readLong("free");
			credit = din.readLong("credit");
			foodReal = din.readLong("foodReal");
			vipDiscount = din.readLong("vipDiscount");
			vipPriceDiscount = din.readLong("vipPriceDiscount");
			vipDiscountDiscount = din.readLong("vipDiscountDiscount");
			vipScore = din.readLong("vipScore");
			vipGift = din.readLong("vipGift");
			vipReal = din.readLong("vipReal");
			vipAll = din.readLong("vipAll");
			discount = din.readLong("discount");
			fullDiscount = din.readLong("fullDiscount");
			partDiscount = din.readLong("partDiscount");
			singleDiscount = din.readLong("singleDiscount");
			comboDiscount = din.readLong("comboDiscount");
			preferential = din.readLong("preferential");
			wipe = din.readLong("wipe");
			systemWipe = din.readLong("systemWipe");
			gift = din.readLong("gift");
			red = din.readLong("red");
			couponDiscount = din.readLong("couponDiscount");
			grouponDiscount = din.readLong("grouponDiscount");
			real = din.readLong("real");
			cash = din.readLong("cash");
			card = din.readLong("card");
			third = din.readLong("third");
			couponReal = din.readLong("couponReal");
			grouponReal = din.readLong("grouponReal");
			return din;
		} catch (Throwable e) {
			return null;
		}
	}

	/**
	 * Puts each field under a key equal to its field name and returns the same dout on success. It
	 * returns null if any put throws, and keys put before the throw stay in dout.
	 */
	@Override
	public JsonObject write(
			JsonObject dout) {
		try {
			dout.put("needMoney", needMoney);
			dout.put("foodNeedMoney", foodNeedMoney);
			dout.put("serviceCharge", serviceCharge);
			dout.put("free", free);
			dout.put("credit", credit);
			dout.put("foodReal", foodReal);
			dout.put("vipDiscount", vipDiscount);
			dout.put("vipPriceDiscount", vipPriceDiscount);
			dout.put("vipDiscountDiscount", vipDiscountDiscount);
			dout.put("vipScore", vipScore);
			dout.put("vipGift", vipGift);
			dout.put("vipReal", vipReal);
			dout.put("vipAll", vipAll);
			dout.put("discount", discount);
			dout.put("fullDiscount", fullDiscount);
			dout.put("partDiscount", partDiscount);
			dout.put("singleDiscount", singleDiscount);
			dout.put("comboDiscount", comboDiscount);
			dout.put("preferential", preferential);
			dout.put("wipe", wipe);
			dout.put("systemWipe", systemWipe);
			dout.put("gift", gift);
			dout.put("red", red);
			dout.put("couponDiscount", couponDiscount);
			dout.put("grouponDiscount", grouponDiscount);
			dout.put("real", real);
			dout.put("cash", cash);
			dout.put("card", card);
			dout.put("third", third);
			dout.put("couponReal", couponReal);
			dout.put("grouponReal", grouponReal);
			return dout;
		} catch (Throwable e) {
			return null;
		}
	}

	/** 菜品数据 */
	private long needMoney = 0; // 菜品原价(最初原价)
	private long foodNeedMoney = 0; // 菜品现价(活动价格)
	private long serviceCharge = 0; // 服务费
	private long free = 0;
	private long credit = 0;
	private long foodReal = 0; // 菜品实收(顾客付)

	/** 会员数据 */
	private long vipDiscount = 0; // 会员折扣总数
	private long vipPriceDiscount = 0; // 改价折扣
	private long vipDiscountDiscount = 0; // 折扣额
	private long vipScore = 0; // 积分
	private long vipGift = 0; // 会员赠送
	private long vipReal = 0; // 会员支付
	private long vipAll = 0; // 会员总计

	/** 营销活动 */
	private long discount = 0;// 优惠额
	private long fullDiscount = 0; // 满折金额
	/**
	 * partDiscount is stored on its own: nothing in this class computes it from singleDiscount and
	 * comboDiscount, so code that sets one must keep the others consistent itself.
	 */
	private long partDiscount = 0; // 单品 + 组合
	private long singleDiscount = 0; // 单品优惠
	private long comboDiscount = 0; // 组合优惠
	private long preferential = 0; // 优惠菜品

	/** 实收之对应流水数据 */
	private long wipe = 0; // 抹零
	private long systemWipe = 0; // 系统抹零
	private long gift = 0; // 赠送
	private long red = 0; // 红包

	/** 团购券 */
	private long couponDiscount = 0; // 券优惠
	private long grouponDiscount = 0; // 团购

	/** 实收 */
	private long real = 0;// 实收
	/**
	 * real is likewise independent of cash, card, third, couponReal and grouponReal, and no method
	 * here sums those channels into it. For example, addCash(500) leaves real unchanged.
	 */
	private long cash = 0;// 实收(现金)
	private long card = 0;// 实收(银行卡)
	private long third = 0;// 实收(第三方：银联 微信 支付宝)
	private long couponReal = 0;// 实收(团购-券)
	private long grouponReal = 0;// 实收(团购-团购)

	/**
	 * Plain accessors with no validation: any long value, negative ones included, is stored and
	 * returned as given.
	 */
	public long getNeedMoney() {
		return needMoney;
	}

	public void setNeedMoney(
			long needMoney) {
		this.needMoney = needMoney;
	}

	public long getFoodNeedMoney() {
		return foodNeedMoney;
	}

	public void setFoodNeedMoney(
			long foodNeedMoney) {
		this.foodNeedMoney = foodNeedMoney;
	}

	public long getServiceCharge() {
		return serviceCharge;
	}

	public void setServiceCharge(
			long serviceCharge) {
		this.serviceCharge = serviceCharge;
	}

	public long getFree() {
		return free;
	}

	public void setFree(
			long free) {
		this.free = free;
	}

	public long getCredit() {
		return credit;
	}

	public void setCredit(
			long credit) {
		this.credit = credit;
	}

	public long getFoodReal() {
		return foodReal;
	}

	public void setFoodReal(
			long foodReal) {
		this.foodReal = foodReal;
	}

	public long getVipDiscount() {
		return vipDiscount;
	}

	public void setVipDiscount(
			long vipDiscount) {
		this.vipDiscount = vipDiscount;
	}

	public long getVipPriceDiscount() {
		return vipPriceDiscount;
	}

	public void setVipPriceDiscount(
			long vipPriceDiscount) {
		this.vipPriceDiscount = vipPriceDiscount;
	}

	public long getVipDiscountDiscount() {
		return vipDiscountDiscount;
	}

	public void setVipDiscountDiscount(
			long vipDiscountDiscount) {
		this.vipDiscountDiscount = vipDiscountDiscount;
	}

	public long getVipScore() {
		return vipScore;
	}

	public void setVipScore(
			long vipScore) {
		this.vipScore = vipScore;
	}

	public long getVipGift() {
		return vipGift;
	}

	public void setVipGift(
			long vipGift) {
		this.vipGift = vipGift;
	}

	public long getVipReal() {
		return vipReal;
	}

	public void setVipReal(
			long vipReal) {
		this.vipReal = vipReal;
	}

	public long getVipAll() {
		return vipAll;
	}

	public void setVipAll(
			long vipAll) {
		this.vipAll = vipAll;
	}

	public long getDiscount() {
		return discount;
	}

	public void setDiscount(
			long discount) {
		this.discount = discount;
	}

	public long getFullDiscount() {
		return fullDiscount;
	}

	public void setFullDiscount(
			long fullDiscount) {
		this.fullDiscount = fullDiscount;
	}

	public long getPartDiscount() {
		return partDiscount;
	}

	public void setPartDiscount(
			long partDiscount) {
		this.partDiscount = partDiscount;
	}

	public long getSingleDiscount() {
		return singleDiscount;
	}

	public void setSingleDiscount(
			long singleDiscount) {
		this.singleDiscount = singleDiscount;
	}

	public long getComboDiscount() {
		return comboDiscount;
	}

	public void setComboDiscount(
			long comboDiscount) {
		this.comboDiscount = comboDiscount;
	}

	public long getPreferential() {
		return preferential;
	}

	public void setPreferential(
			long preferential) {
		this.preferential = preferential;
	}

	public long getWipe() {
		return wipe;
	}

	public void setWipe(
			long wipe) {
		this.wipe = wipe;
	}

	public long getSystemWipe() {
		return systemWipe;
	}

	public void setSystemWipe(
			long systemWipe) {
		this.systemWipe = systemWipe;
	}

	public long getGift() {
		return gift;
	}

	public void setGift(
			long gift) {
		this.gift = gift;
	}

	public long getRed() {
		return red;
	}

	public void setRed(
			long red) {
		this.red = red;
	}

	public long getCouponDiscount() {
		return couponDiscount;
	}

	public void setCouponDiscount(
			long couponDiscount) {
		this.couponDiscount = couponDiscount;
	}

	public long getGrouponDiscount() {
		return grouponDiscount;
	}

	public void setGrouponDiscount(
			long grouponDiscount) {
		this.grouponDiscount = grouponDiscount;
	}

	public long getReal() {
		return real;
	}

	public void setReal(
			long real) {
		this.real = real;
	}

	public long getCash() {
		return cash;
	}

	public void setCash(
			long cash) {
		this.cash = cash;
	}

	public long getCard() {
		return card;
	}

	public void setCard(
			long card) {
		this.card = card;
	}

	public long getThird() {
		return third;
	}

	public void setThird(
			long third) {
		this.third = third;
	}

	public long getCouponReal() {
		return couponReal;
	}

	public void setCouponReal(
			long couponReal) {
		this.couponReal = couponReal;
	}

	public long getGrouponReal() {
		return grouponReal;
	}

	public void setGrouponReal(
			long grouponReal) {
		this.grouponReal = grouponReal;
	}

	/**
	 * Each addX method adds its argument to one field with ordinary long arithmetic. A negative
	 * argument subtracts: cash 2000 followed by addCash(-500) gives 1500. A sum past
	 * Long.MAX_VALUE wraps around to a negative number without any error.
	 */
	public void addNeedMoney(
			long needMoney) {
		this.needMoney += needMoney;
	}

	public void addFoodNeedMoney(
			long foodNeedMoney) {
		this.foodNeedMoney += foodNeedMoney;
	}

	public void addServiceCharge(
			long serviceCharge) {
		this.serviceCharge += serviceCharge;
	}

	public void addFree(
			long free) {
		this.free += free;
	}

	public void addCredit(
			long credit) {
		this.credit += credit;
	}

	public void addFoodReal(
			long foodReal) {
		this.foodReal += foodReal;
	}

	public void addVipDiscount(
			long vipDiscount) {
		this.vipDiscount += vipDiscount;
	}

	public void addVipPriceDiscount(
			long vipPriceDiscount) {
		this.vipPriceDiscount += vipPriceDiscount;
	}

	public void addVipDiscountDiscount(
			long vipDiscountDiscount) {
		this.vipDiscountDiscount += vipDiscountDiscount;
	}

	public void addVipScore(
			long vipScore) {
		this.vipScore += vipScore;
	}

	public void addVipGift(
			long vipGift) {
		this.vipGift += vipGift;
	}

	public void addVipReal(
			long vipReal) {
		this.vipReal += vipReal;
	}

	public void addVipAll(
			long vipAll) {
		this.vipAll += vipAll;
	}

	public void addDiscount(
			long discount) {
		this.discount += discount;
	}

	public void addFullDiscount(
			long fullDiscount) {
		this.fullDiscount += fullDiscount;
	}

	public void addPartDiscount(
			long partDiscount) {
		this.partDiscount += partDiscount;
	}

	public void addSingleDiscount(
			long singleDiscount) {
		this.singleDiscount += singleDiscount;
	}

	public void addComboDiscount(
			long comboDiscount) {
		this.comboDiscount += comboDiscount;
	}

	public void addPreferential(
			long preferential) {
		this.preferential += preferential;
	}

	public void addWipe(
			long wipe) {
		this.wipe += wipe;
	}

	public void addSystemWipe(
			long systemWipe) {
		this.systemWipe += systemWipe;
	}

	public void addGift(
			long gift) {
		this.gift += gift;
	}

	public void addRed(
			long red) {
		this.red += red;
	}

	public void addCouponDiscount(
			long couponDiscount) {
		this.couponDiscount += couponDiscount;
	}

	public void addGrouponDiscount(
			long grouponDiscount) {
		this.grouponDiscount += grouponDiscount;
	}

	public void addReal(
			long real) {
		this.real += real;
	}

	public void addCash(
			long cash) {
		this.cash += cash;
	}

	public void addCard(
			long card) {
		this.card += card;
	}

	public void addThird(
			long third) {
		this.third += third;
	}

	public void addCouponReal(
			long couponReal) {
		this.couponReal += couponReal;
	}

	public void addGrouponReal(
			long grouponReal) {
		this.grouponReal += grouponReal;
	}

	/**
	 * Adds every field of orderSheetData into this one and leaves the argument untouched when it
	 * is a different object. To total several sheets, start from a new or reset object and call
	 * add once per sheet. A null argument throws NullPointerException at the first field access.
	 * Passing this object itself doubles each field, so cash 300 becomes 600.
	 */
	public void add(
			LongOrderSheetData orderSheetData) {
		this.needMoney += orderSheetData.needMoney;
		this.foodNeedMoney += orderSheetData.foodNeedMoney;
		this.serviceCharge += orderSheetData.serviceCharge;
		this.free += orderSheetData.free;
		this.credit += orderSheetData.credit;
		this.foodReal += orderSheetData.foodReal;
		this.vipDiscount += orderSheetData.vipDiscount;
		this.vipPriceDiscount += orderSheetData.vipPriceDiscount;
		this.vipDiscountDiscount += orderSheetData.vipDiscountDiscount;
		this.vipScore += orderSheetData.vipScore;
		this.vipGift += orderSheetData.vipGift;
		this.vipReal += orderSheetData.vipReal;
		this.vipAll += orderSheetData.vipAll;
		this.discount += orderSheetData.discount;
		this.fullDiscount += orderSheetData.fullDiscount;
		this.partDiscount += orderSheetData.partDiscount;
		this.singleDiscount += orderSheetData.singleDiscount;
		this.comboDiscount += orderSheetData.comboDiscount;
		this.preferential += orderSheetData.preferential;
		this.wipe += orderSheetData.wipe;
		this.systemWipe += orderSheetData.systemWipe;
		this.gift += orderSheetData.gift;
		this.red += orderSheetData.red;
		this.couponDiscount += orderSheetData.couponDiscount;
		this.grouponDiscount += orderSheetData.grouponDiscount;
		this.real += orderSheetData.real;
		this.cash += orderSheetData.cash;
		this.card += orderSheetData.card;
		this.third += orderSheetData.third;
		this.couponReal += orderSheetData.couponReal;
		this.grouponReal += orderSheetData.grouponReal;
	}

	/**
	 * Sets all 31 fields back to zero, the same state as a newly built object, so one instance can
	 * be reused as an accumulator from one total to the next.
	 */
	public void reset() {
		/** 菜品数据 */
		needMoney = 0; // 菜品原价(最初原价)
		foodNeedMoney = 0; // 菜品现价(活动价格)
		serviceCharge = 0; // 服务费
		free = 0;
		credit = 0;
		foodReal = 0; // 菜品实收

		/** 会员数据 */
		vipDiscount = 0; // 会员折扣总数
		vipPriceDiscount = 0; // 改价折扣
		vipDiscountDiscount = 0; // 折扣额
		vipScore = 0; // 积分
		vipGift = 0; // 会员赠送
		vipReal = 0; // 会员支付
		vipAll = 0; // 会员总计

		/** 营销活动 */
		discount = 0;// 优惠额
		fullDiscount = 0; // 满折金额
		partDiscount = 0; // 单品 + 组合
		singleDiscount = 0; // 单品优惠
		comboDiscount = 0; // 组合优惠
		preferential = 0; // 优惠菜品

		/** 实收之对应流水数据 */
		wipe = 0; // 抹零
		systemWipe = 0; // 系统抹零
		gift = 0; // 赠送
		red = 0; // 红包

		/** 团购券 */
		couponDiscount = 0; // 券优惠
		grouponDiscount = 0; // 团购

		/** 实收 */
		real = 0;// 实收
		cash = 0;// 实收(现金)
		card = 0;// 实收(银行卡)
		third = 0;// 实收(第三方：银联 微信 支付宝)
		couponReal = 0;// 实收(团购-券)
		grouponReal = 0;// 实收(团购-团购)
	}

	/**
	 * Converts element by element, keeping the same length and positions. A null array yields null
	 * and an empty array yields an empty array. A null element yields a null entry, because the
	 * single-object overload returns null for it.
	 */
	public static SettlementAmounts[] toDoubleData(
			LongOrderSheetData[] orderSheetDatas) {
		if (orderSheetDatas == null)
			return null;
		SettlementAmounts[] ret = new SettlementAmounts[orderSheetDatas.length];
		for (int i = 0; i < orderSheetDatas.length; i++)
			ret[i] = toDoubleData(orderSheetDatas[i]);
		return ret;
	}

	public static SettlementAmounts toDoubleData(
			LongOrderSheetData orderSheetData) {
		if (orderSheetData == null)
			return null;
		SettlementAmounts ret = new SettlementAmounts();
		ret.setNeedMoney(MoneyTool.toDouble(orderSheetData.needMoney));
		ret.setFoodNeedMoney(MoneyTool.toDouble(orderSheetData.foodNeedMoney));
		ret.setServiceCharge(MoneyTool.toDouble(orderSheetData.serviceCharge));
		ret.setFree(MoneyTool.toDouble(orderSheetData.free));
		ret.setCredit(MoneyTool.toDouble(orderSheetData.credit));
		ret.setFoodReal(MoneyTool.toDouble(orderSheetData.foodReal));
		ret.setVipDiscount(MoneyTool.toDouble(orderSheetData.vipDiscount));
		ret
				.setVipPriceDiscount(MoneyTool
						.toDouble(orderSheetData.vipPriceDiscount));
		ret
				.setVipDiscountDiscount(MoneyTool
						.toDouble(orderSheetData.vipDiscountDiscount));
		ret.setVipScore(MoneyTool.toDouble(orderSheetData.vipScore));
		ret.setVipGift(MoneyTool.toDouble(orderSheetData.vipGift));
		ret.setVipReal(MoneyTool.toDouble(orderSheetData.vipReal));
		ret.setVipAll(MoneyTool.toDouble(orderSheetData.vipAll));
		ret.setDiscount(MoneyTool.toDouble(orderSheetData.discount));

		ret.setFullDiscount(MoneyTool.toDouble(orderSheetData.fullDiscount));
		ret.setPartDiscount(MoneyTool.toDouble(orderSheetData.partDiscount));
		ret.setSingleDiscount(MoneyTool.toDouble(orderSheetData.singleDiscount));
		ret.setComboDiscount(MoneyTool.toDouble(orderSheetData.comboDiscount));
		ret.setPreferential(MoneyTool.toDouble(orderSheetData.preferential));

		ret.setWipe(MoneyTool.toDouble(orderSheetData.wipe));
		ret.setSystemWipe(MoneyTool.toDouble(orderSheetData.systemWipe));
		ret.setGift(MoneyTool.toDouble(orderSheetData.gift));
		ret.setRed(MoneyTool.toDouble(orderSheetData.red));

		ret.setCouponDiscount(MoneyTool.toDouble(orderSheetData.couponDiscount));
		ret
				.setGrouponDiscount(MoneyTool
						.toDouble(orderSheetData.grouponDiscount));

		ret.setReal(MoneyTool.toDouble(orderSheetData.real));
		ret.setCash(MoneyTool.toDouble(orderSheetData.cash));
		ret.setCard(MoneyTool.toDouble(orderSheetData.card));
		ret.setThird(MoneyTool.toDouble(orderSheetData.third));

		ret.setCouponReal(MoneyTool.toDouble(orderSheetData.couponReal));
		ret.setGrouponReal(MoneyTool.toDouble(orderSheetData.grouponReal));
		return ret;
	}
}
