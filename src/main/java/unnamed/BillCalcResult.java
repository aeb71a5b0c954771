/*
 * Holds the money breakdown of a bill calculation: amounts, discounts by kind, coupon discounts,
 * wipe amounts, service charge, time-period discount and quantity. It persists them through the
 * Saveable2 contract. read and write move every field through a binary DataReader/DataWriter2
 * stream in one fixed order, so the two methods must change together. A separate
 * write(JsonObject2) emits a named subset of the amounts. The other members are plain getters and
 * setters over public fields, so values can also be set directly.
 */
package unnamed;

public class BillCalcResult extends Saveable2<BillCalcResult>{
	public double need;
	public double discount;
	public double wipe;
	public double vipDiscount;
	/**
	 * 分类折扣
	 */
	public double partDiscount;
	/**
	 * 整单折扣
	 */
	public double fullDiscount;
	/**
	 * 单品折扣
	 */
	public double singleDiscount;
	public double serviceCharge;
	/**
	 * 赠送
	 */
	public double gift;
	public double minMoney ;
	// Creates an instance when the class is loaded
	static {
		new BillCalcResult();
	}
	/**
	 * 卡券服务费
	 */
	public double couponServiceCharge;
	/**
	 * 卡券会员折扣
	 */
	public double couponVipDiscount;
	/**
	 * 卡券分类折扣
	 */
	public double couponPartDiscount;
	/**
	 * 卡券整单折扣
	 */
	public double couponFullDiscount;
	/**
	 * 卡券单品折扣
	 */
	public double couponSingleDiscount;
	
	public double extraDiscount;

	public double roundedWipe;
	public double systemWipeMoney;//后台收银抹零
	public double needSystemWipeMoney;
	public double finalAmount;
 	/**
	 * 时段折扣的金额
	 */
	public float timeDiscountMoney;
	/**
	 * 时段折扣的折扣比例,90
	 */
	public float timeDiscountRate;
	/**
	 * Written last in the binary form, as an int after totalPayable.
	 */
	public int quantity;
	public double totalPayable;
	/**
	 * Takes seventeen positional values in an order that differs from both the field declarations
	 * and the stream order; for example gift is fifth here but ninth in read and write. Since most
	 * parameters are double, swapping two still compiles without error. The five coupon fields,
	 * extraDiscount and needSystemWipeMoney are not parameters and stay 0.0.
	 */
	public BillCalcResult(int quantity,double need, double discount, double wipe,
			double gift, double vipDiscount, double partDiscount,
			double fullDiscount, double singleDiscount, double serviceCharge,
			double finalAmount, double minMoney,float timeDiscountMoney,float timeDiscountRate
			,double roundedWipe,double systemWipeMoney,double totalPayable) {
		super();
		this.quantity = quantity;
		this.need = need;
		this.discount = discount;
		this.wipe = wipe;
		this.gift = gift;
		this.vipDiscount = vipDiscount;
		this.partDiscount = partDiscount;
		this.fullDiscount = fullDiscount;
		this.singleDiscount = singleDiscount;
		this.serviceCharge = serviceCharge;
		this.finalAmount = finalAmount;
		this.minMoney = minMoney;
		this.timeDiscountMoney=timeDiscountMoney;
		this.timeDiscountRate=timeDiscountRate;
		this.roundedWipe=roundedWipe;
		this.systemWipeMoney=systemWipeMoney;
		this.totalPayable = totalPayable;
 	}



	/**
	 * Leaves every field at zero; newObject and the static block use it, and read can then fill
	 * the fields.
	 */
	public BillCalcResult() {
	}

	/**
	 * Sets only quantity; every amount starts at 0.0.
	 */
	public BillCalcResult(int quantity) {
		this.quantity = quantity;
	}
	/** {@inheritDoc} */
	@Override
	public boolean read(DataReader in) {
		// Reads twenty doubles, two floats, one more double and an int, in exactly the order write
		// emits them. Any change of type or position here must also be made in write, or every
		// later field is read from the wrong bytes.
		try {
			need = in.readDouble();
			discount = in.readDouble();
			wipe = in.readDouble();
			vipDiscount = in.readDouble();
			partDiscount = in.readDouble();
			fullDiscount = in.readDouble();
			singleDiscount = in.readDouble();
			serviceCharge = in.readDouble();
			gift = in.readDouble();
			minMoney = in.readDouble();
			couponServiceCharge=in.readDouble();
			couponVipDiscount=in.readDouble();
			couponPartDiscount=in.readDouble();
			couponFullDiscount=in.readDouble();
			couponSingleDiscount=in.readDouble();
			extraDiscount=in.readDouble();
			roundedWipe=in.readDouble();
			systemWipeMoney=in.readDouble();
			needSystemWipeMoney=in.readDouble();
			
			// finalAmount is declared before the coupon fields but travels after
			// needSystemWipeMoney; stream order, not declaration order, is what counts.
			finalAmount = in.readDouble();
			// The two time-discount fields are floats in the stream as in memory; reading them as
			// doubles would shift totalPayable and quantity.
			timeDiscountMoney = in.readFloat();
			timeDiscountRate = in.readFloat();
			totalPayable = in.readDouble();
			quantity=in.readInt();
			return true;
		} catch (Exception e) {
			// On any exception the error is logged and false returned, but fields already read
			// keep their new values, so a failed read can leave a mix of old and new amounts.
			AppLog.error("BillCalcResult", e);
		}
		return false;
	}

	/** {@inheritDoc} */
	@Override
	public boolean write(DataWriter2 out) {
		// Mirrors read field for field; returns false after logging if any write throws, and true
		// otherwise.
		try {
			out.writeDouble(need);
			out.writeDouble(discount);
			out.writeDouble(wipe);
			out.writeDouble(vipDiscount);
			out.writeDouble(partDiscount);
			out.writeDouble(fullDiscount);
			out.writeDouble(singleDiscount);
			out.writeDouble(serviceCharge);
			out.writeDouble(gift);
			out.writeDouble(minMoney);
			out.writeDouble(couponServiceCharge);
			out.writeDouble(couponVipDiscount);
			out.writeDouble(couponPartDiscount);
			out.writeDouble(couponFullDiscount);
			out.writeDouble(couponSingleDiscount);
			out.writeDouble(extraDiscount);
			out.writeDouble(roundedWipe);
			out.writeDouble(systemWipeMoney);
			out.writeDouble(needSystemWipeMoney);
			
			out.writeDouble(finalAmount);
			out.writeFloat(timeDiscountMoney);
			out.writeFloat(timeDiscountRate);
			out.writeDouble(totalPayable);
			out.writeInt(quantity);
		} catch (Exception e) {
			AppLog.error("BillCalcResult", e);
			return false;
		}
		return true;
	}

	@Override
	public BillCalcResult[] newArray(int size) {
		return new BillCalcResult[size];
	}
	@Override
	public BillCalcResult newObject() {
		// Returns a new zero-filled instance, which read can then fill.
		return new BillCalcResult();
	}

	

	/**
	 * @return the need
	 */
	public double getNeed() {
		return need;
	}

	/**
	 * @param need
	 *            the need to set
	 */
	public void setNeed(double need) {
		this.need = need;
	}

	/**
	 * @return the discount
	 */
	public double getDiscount() {
		return discount;
	}

	/**
	 * @return the discount as float
	 */
	public float getDiscountAsFloat() {
		// Narrows to float, so digits beyond about seven significant places are lost; 1234567.891
		// comes back as 1234567.875.
		return (float) discount;
	}

	/**
	 * @param discount
	 *            the discount to set
	 */
	public void setDiscount(double discount) {
		this.discount = discount;
	}

	/**
	 * @return the wipe
	 */
	public double getWipe() {
		return wipe;
	}

	/**
	 * @return the wipe as float
	 */
	public float getWipeAsFloat() {
		// Same narrowing to float as getDiscountAsFloat.
		return (float)wipe;
	}

	/**
	 * @param wipe
	 *            the wipe to set
	 */
	public void setWipe(double wipe) {
		this.wipe = wipe;
	}

	/**
	 * @return the gift
	 */
	public double getGift() {
		return gift;
	}

	/**
	 * @param gift
	 *            the gift to set
	 */
	public void setGift(double gift) {
		this.gift = gift;
	}

	/**
	 * @return the vipDiscount
	 */
	public double getVipDiscount() {
		return vipDiscount;
	}

	/**
	 * @param vipDiscount
	 *            the vipDiscount to set
	 */
	public void setVipDiscount(double vipDiscount) {
		this.vipDiscount = vipDiscount;
	}

	/**
	 * @return the partDiscount
	 */
	public double getPartDiscount() {
		return partDiscount;
	}

	/**
	 * @param partDiscount
	 *            the partDiscount to set
	 */
	public void setPartDiscount(double partDiscount) {
		this.partDiscount = partDiscount;
	}

	/**
	 * @return the fullDiscount
	 */
	public double getFullDiscount() {
		return fullDiscount;
	}

	/**
	 * @param fullDiscount
	 *            the fullDiscount to set
	 */
	public void setFullDiscount(double fullDiscount) {
		this.fullDiscount = fullDiscount;
	}

	/**
	 * @return the singleDiscount
	 */
	public double getSingleDiscount() {
		return singleDiscount;
	}

	/**
	 * @param singleDiscount
	 *            the singleDiscount to set
	 */
	public void setSingleDiscount(double singleDiscount) {
		this.singleDiscount = singleDiscount;
	}

	/**
	 * @return the serviceCharge
	 */
	public double getServiceCharge() {
		return serviceCharge;
	}

	/**
	 * @param serviceCharge
	 *            the serviceCharge to set
	 */
	public void setServiceCharge(double serviceCharge) {
		this.serviceCharge = serviceCharge;
	}

	/**
	 * @return the minMoney
	 */
	public double getMinMoney() {
		return minMoney;
	}

	/**
	 * @param minMoney the minMoney to set
	 */
	public void setMinMoney(double minMoney) {
		this.minMoney = minMoney;
	}
	/** {@inheritDoc} */
	@Override
	public JsonObject2 write(JsonObject2 s) {
		// Puts seventeen keys named after their fields: the ten basic amounts, the five coupon
		// amounts and the two system wipe values. extraDiscount, roundedWipe, finalAmount, the
		// time-discount fields, totalPayable and quantity are absent from the JSON form.
		try {
			s.putDouble("need", need);
			s.putDouble("discount", discount);
			s.putDouble("wipe", wipe);
			s.putDouble("vipDiscount", vipDiscount);
			s.putDouble("partDiscount", partDiscount);
			s.putDouble("fullDiscount", fullDiscount);
			s.putDouble("singleDiscount", singleDiscount);
			s.putDouble("serviceCharge", serviceCharge);
			s.putDouble("gift", gift);
			s.putDouble("minMoney", minMoney);
			s.putDouble("couponServiceCharge", couponServiceCharge);
			s.putDouble("couponVipDiscount", couponVipDiscount);
			s.putDouble("couponPartDiscount", couponPartDiscount);
			s.putDouble("couponFullDiscount", couponFullDiscount);
			s.putDouble("couponSingleDiscount", couponSingleDiscount);
			
			s.putDouble("systemWipeMoney", systemWipeMoney);
			s.putDouble("needSystemWipeMoney", needSystemWipeMoney);
			return s;
		} catch (Throwable e) {
			// Any Throwable, including one from a null s, yields null instead of s, so callers
			// must check the result.
			return null;
		}
	}
	public int getQuantity() {
		return quantity;
	}
	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}



	public double getCouponServiceCharge() {
		return couponServiceCharge;
	}



	public void setCouponServiceCharge(double couponServiceCharge) {
		this.couponServiceCharge = couponServiceCharge;
	}



	public double getCouponVipDiscount() {
		return couponVipDiscount;
	}



	public void setCouponVipDiscount(double couponVipDiscount) {
		this.couponVipDiscount = couponVipDiscount;
	}



	public double getCouponPartDiscount() {
		return couponPartDiscount;
	}



	public void setCouponPartDiscount(double couponPartDiscount) {
		this.couponPartDiscount = couponPartDiscount;
	}



	public double getCouponFullDiscount() {
		return couponFullDiscount;
	}



	public void setCouponFullDiscount(double couponFullDiscount) {
		this.couponFullDiscount = couponFullDiscount;
	}



	public double getCouponSingleDiscount() {
		return couponSingleDiscount;
	}



	public void setCouponSingleDiscount(double couponSingleDiscount) {
		this.couponSingleDiscount = couponSingleDiscount;
	}



	public double getExtraDiscount() {
		return extraDiscount;
	}



	public void setExtraDiscount(double extraDiscount) {
		this.extraDiscount = extraDiscount;
	}



	public double getRoundedWipe() {
		return roundedWipe;
	}



	public void setRoundedWipe(double roundedWipe) {
		this.roundedWipe = roundedWipe;
	}



	public double getSystemWipeMoney() {
		return systemWipeMoney;
	}



	public void setSystemWipeMoney(double systemWipeMoney) {
		this.systemWipeMoney = systemWipeMoney;
	}



	public double getNeedSystemWipeMoney() {
		return needSystemWipeMoney;
	}



	public void setNeedSystemWipeMoney(double needSystemWipeMoney) {
		this.needSystemWipeMoney = needSystemWipeMoney;
	}



	public float getTimeDiscountMoney() {
		return timeDiscountMoney;
	}



	public void setTimeDiscountMoney(float timeDiscountMoney) {
		this.timeDiscountMoney = timeDiscountMoney;
	}



	/**
	 * There is no matching setter; the rate changes only through the constructor, read or the
	 * public field.
	 */
	public float getTimeDiscountRate() {
		return timeDiscountRate;
	}



	public double getTotalPayable() {
		return totalPayable;
	}



	public void setTotalPayable(double totalPayable) {
		this.totalPayable = totalPayable;
	}

	

}
