/*
 * Holds sixteen money amounts as plain longs and moves them to and from two persisted forms under
 * the Saveable2 contract. The binary pair, read(DataReader) and write(DataWriter2), matches values
 * by position, while the JSON pair on JsonObject2 matches them by key name. Adding, removing or
 * renaming an amount therefore means changing the 16-argument constructor and all four read and
 * write methods together. The getters and setters only copy the field, with no range check, so
 * negative or zero amounts pass through unchanged. newObject and newArray supply a fresh zeroed
 * instance and a typed array.
 */
package unnamed;

/**
 * Sixteen money amounts stored as long. They are persisted both in a binary form and in JSON.
 */
public class MoneyDetails extends Saveable2<MoneyDetails> {

	/**
	 * All sixteen fields are public as well as having accessors. Because the setters add no logic,
	 * a direct assignment and a setter call have the same effect. No unit is fixed in this class:
	 * each long is stored and restored exactly as given.
	 */
	public long freeMoney;
	public long giftMoney;
	public long comboDiscountMoney;
	public long vippriceMoney;//VIP折扣金额
	public long redpacketMoney;//红包折扣金额
	public long couponMoney;//折扣券金额
	public long groupbuyMoney;//团购折扣金额
	public long memberDiscountMoney;//会员折扣金额
	public long singleDiscountMoney;//单品折扣金额
	public long foodDiscountMoney;//菜品折扣金额
	public long totalDiscountMoney;//全单折扣金额
	public long vippointsMoney;//积分兑换金额
	public long vipgiftMoney;//VIP赠送金额
	public long wipeAtMoney;//AT抹零金额
	public long wipeMtMoney;//MT抹零金额
	public long meituanReserveDiscountMoney;//美团预定折扣金额

	/**
	 * Shared instance. Its fields are public and not final, so any change to it is seen by every
	 * reader.
	 */
	public final static MoneyDetails DEFAULT = new MoneyDetails();

	/**
	 * Leaves every amount at 0. DEFAULT and newObject() both build their instance through this
	 * constructor, so both start all-zero.
	 */
	public MoneyDetails() {}

    /**
     * The argument order matches the field order used by both serialized forms.
     */
    public MoneyDetails(long freeMoney , long giftMoney , long comboDiscountMoney , long vippriceMoney , long redpacketMoney , long couponMoney , long groupbuyMoney , long memberDiscountMoney , long singleDiscountMoney , long foodDiscountMoney , long totalDiscountMoney , long vippointsMoney , long vipgiftMoney , long wipeAtMoney , long wipeMtMoney , long meituanReserveDiscountMoney) {
		// Runs Saveable2's no-arg constructor before any amount is assigned.
		super();
        this.freeMoney = freeMoney;
        this.giftMoney = giftMoney;
        this.comboDiscountMoney = comboDiscountMoney;
        this.vippriceMoney = vippriceMoney;
        this.redpacketMoney = redpacketMoney;
        this.couponMoney = couponMoney;
        this.groupbuyMoney = groupbuyMoney;
        this.memberDiscountMoney = memberDiscountMoney;
        this.singleDiscountMoney = singleDiscountMoney;
        this.foodDiscountMoney = foodDiscountMoney;
        this.totalDiscountMoney = totalDiscountMoney;
        this.vippointsMoney = vippointsMoney;
        this.vipgiftMoney = vipgiftMoney;
        this.wipeAtMoney = wipeAtMoney;
        this.wipeMtMoney = wipeMtMoney;
        this.meituanReserveDiscountMoney = meituanReserveDiscountMoney;
    }

	/**
	 * Like every setter here, this overwrites the value without validation. A value read back
	 * later comes from whatever was last assigned, whether by setter, constructor or one of the
	 * read methods.
	 */
	public void setComboDiscountMoney(final long comboDiscountMoney) {
		this.comboDiscountMoney = comboDiscountMoney;
	}

	public long getComboDiscountMoney() {
		return comboDiscountMoney;
	}

	public long getCouponMoney() {
		return couponMoney;
	}

	public void setFreeMoney(final long freeMoney) {
		this.freeMoney = freeMoney;
	}

	public long getFreeMoney() {
		return freeMoney;
	}

	public long getGiftMoney() {
		return giftMoney;
	}

	public long getGroupbuyMoney() {
		return groupbuyMoney;
	}

	public void setMemberDiscountMoney(final long memberDiscountMoney) {
		this.memberDiscountMoney = memberDiscountMoney;
	}

	public void setRedpacketMoney(final long redpacketMoney) {
		this.redpacketMoney = redpacketMoney;
	}

	public long getRedpacketMoney() {
		return redpacketMoney;
	}

	public long getSingleDiscountMoney() {
		return singleDiscountMoney;
	}

	public long getTotalDiscountMoney() {
		return totalDiscountMoney;
	}

	public void setVippointsMoney(final long vippointsMoney) {
		this.vippointsMoney = vippointsMoney;
	}

	public void setVippriceMoney(final long vippriceMoney) {
		this.vippriceMoney = vippriceMoney;
	}

	public long getVippriceMoney() {
		return vippriceMoney;
	}

	public long getWipeAtMoney() {
		return wipeAtMoney;
	}

	public long getWipeMtMoney() {
		return wipeMtMoney;
	}

	/**
	 * Fields are read in a fixed order that must match write() exactly, so a new field has to go
	 * into both at the same position. On failure it returns false, and fields read before the
	 * failure keep their new values.
	 */
	@Override
	public boolean read(final DataReader dr) {
		// Each readLong takes the next value in sequence, so the stream must hold all sixteen in
		// the write() order. For example, if the seventh call (groupbuyMoney) throws, the first
		// six fields already hold new values and the last ten keep their old ones. The method then
		// returns false, leaving the object mixed.
		try {
		    this.freeMoney = dr.readLong();
		    this.giftMoney = dr.readLong();
		    this.comboDiscountMoney = dr.readLong();
		    this.vippriceMoney = dr.readLong();
		    this.redpacketMoney = dr.readLong();
			this.couponMoney = dr.readLong();
			this.groupbuyMoney = dr.readLong();
		    this.memberDiscountMoney = dr.readLong();
			this.singleDiscountMoney = dr.readLong();
			this.foodDiscountMoney = dr.readLong();
		    this.totalDiscountMoney = dr.readLong();
		    this.vippointsMoney = dr.readLong();
		    this.vipgiftMoney = dr.readLong();
		    this.wipeAtMoney = dr.readLong();
		    this.wipeMtMoney = dr.readLong();
		    this.meituanReserveDiscountMoney = dr.readLong();
			return true;
		} catch (Throwable ex) {
			return false;
		}
	}

	/**
	 * The order must mirror read(DataReader), or values load into the wrong fields.
	 */
	@Override
	public boolean write(final DataWriter2 dw) {
		// Values are pushed one after another into dw. If a writeLong throws partway through, dw
		// may already hold part of the record when false is returned.
		try {
		    dw.writeLong(this.freeMoney);
		    dw.writeLong(this.giftMoney);
		    dw.writeLong(this.comboDiscountMoney);
		    dw.writeLong(this.vippriceMoney);
		    dw.writeLong(this.redpacketMoney);
		    dw.writeLong(this.couponMoney);
		    dw.writeLong(this.groupbuyMoney);
			dw.writeLong(this.memberDiscountMoney);
			dw.writeLong(this.singleDiscountMoney);
		    dw.writeLong(this.foodDiscountMoney);
		    dw.writeLong(this.totalDiscountMoney);
		    dw.writeLong(this.vippointsMoney);
		    dw.writeLong(this.vipgiftMoney);
		    dw.writeLong(this.wipeAtMoney);
		    dw.writeLong(this.wipeMtMoney);
		    dw.writeLong(this.meituanReserveDiscountMoney);
			return true;
		} catch (Throwable ex) {
			// A false here does not undo the values already written to dw.
			return false;
		}
	}

	@Override
	public MoneyDetails newObject() {
		// Returns a new zeroed instance. None of this object's amounts are copied into it.
		return new MoneyDetails();
	}

	@Override
	public MoneyDetails[] newArray(final int size) {
		// The array's slots are null, not MoneyDetails objects, so each element must be created
		// before use.
		return new MoneyDetails[size];
	}

	public void setGiftMoney(final long giftMoney) {
		this.giftMoney = giftMoney;
	}

	public void setCouponMoney(final long couponMoney) {
		this.couponMoney = couponMoney;
	}

	public long getFoodDiscountMoney() {
		return foodDiscountMoney;
	}

	public void setFoodDiscountMoney(final long foodDiscountMoney) {
		this.foodDiscountMoney = foodDiscountMoney;
	}

	public long getMeituanReserveDiscountMoney() {
		return meituanReserveDiscountMoney;
	}

	public void setGroupbuyMoney(final long groupbuyMoney) {
		this.groupbuyMoney = groupbuyMoney;
	}

	public void setMeituanReserveDiscountMoney(final long meituanReserveDiscountMoney) {
		this.meituanReserveDiscountMoney = meituanReserveDiscountMoney;
	}

	public long getMemberDiscountMoney() {
		return memberDiscountMoney;
	}

	public void setSingleDiscountMoney(final long singleDiscountMoney) {
		this.singleDiscountMoney = singleDiscountMoney;
	}

	public void setTotalDiscountMoney(final long totalDiscountMoney) {
		this.totalDiscountMoney = totalDiscountMoney;
	}

	public void setVipgiftMoney(final long vipgiftMoney) {
		this.vipgiftMoney = vipgiftMoney;
	}

	public long getVipgiftMoney() {
		return vipgiftMoney;
	}

	public long getVippointsMoney() {
		return vippointsMoney;
	}

	public void setWipeAtMoney(final long wipeAtMoney) {
		this.wipeAtMoney = wipeAtMoney;
	}

	public void setWipeMtMoney(final long wipeMtMoney) {
		this.wipeMtMoney = wipeMtMoney;
	}

	/**
	 * Keyed by field name, so order does not matter, but the keys must match write(JsonObject2).
	 * On failure it returns null, with the fields assigned before the failure kept.
	 */
	@Override
	public JsonObject2 read(final JsonObject2 dr) {
		// Reports success by returning dr itself, and failure by returning null, unlike the binary
		// read, which returns a boolean. As in the binary path, a throw at, say, the fifth key
		// leaves the first four fields updated and the rest unchanged.
		try {
			this.freeMoney = dr.getLong("freeMoney");
			this.giftMoney = dr.getLong("giftMoney");
			this.comboDiscountMoney = dr.getLong("comboDiscountMoney");
			this.vippriceMoney = dr.getLong("vippriceMoney");
			this.redpacketMoney = dr.getLong("redpacketMoney");
			this.couponMoney = dr.getLong("couponMoney");
			this.groupbuyMoney = dr.getLong("groupbuyMoney");
			this.memberDiscountMoney = dr.getLong("memberDiscountMoney");
			this.singleDiscountMoney = dr.getLong("singleDiscountMoney");
			this.foodDiscountMoney = dr.getLong("foodDiscountMoney");
			this.totalDiscountMoney = dr.getLong("totalDiscountMoney");
			this.vippointsMoney = dr.getLong("vippointsMoney");
			this.vipgiftMoney = dr.getLong("vipgiftMoney");
			this.wipeAtMoney = dr.getLong("wipeAtMoney");
			this.wipeMtMoney = dr.getLong("wipeMtMoney");
			this.meituanReserveDiscountMoney = dr.getLong("meituanReserveDiscountMoney");
			// Returns the same JsonObject2 that was passed in, not a copy, so a caller can keep
			// using that reference.
			return dr;
		} catch (Throwable ex) {
			// As with the binary form, the exception is discarded and only null reaches the
			// caller.
			return null;
		}
	}

	/**
	 * These key names are the ones read(JsonObject2) looks up.
	 */
	@Override
	public JsonObject2 write(final JsonObject2 dw) {
		// Puts the sixteen keys into the caller's object rather than a new one. Any other keys
		// already in dw stay alongside them, and a key with the same name is written with this
		// object's amount.
		try {
			dw.putLong("freeMoney", this.freeMoney);
			dw.putLong("giftMoney", this.giftMoney);
			dw.putLong("comboDiscountMoney", this.comboDiscountMoney);
			dw.putLong("vippriceMoney", this.vippriceMoney);
			dw.putLong("redpacketMoney", this.redpacketMoney);
			dw.putLong("couponMoney", this.couponMoney);
			dw.putLong("groupbuyMoney", this.groupbuyMoney);
			dw.putLong("memberDiscountMoney", this.memberDiscountMoney);
			dw.putLong("singleDiscountMoney", this.singleDiscountMoney);
			dw.putLong("foodDiscountMoney", this.foodDiscountMoney);
			dw.putLong("totalDiscountMoney", this.totalDiscountMoney);
			dw.putLong("vippointsMoney", this.vippointsMoney);
			dw.putLong("vipgiftMoney", this.vipgiftMoney);
			dw.putLong("wipeAtMoney", this.wipeAtMoney);
			dw.putLong("wipeMtMoney", this.wipeMtMoney);
			dw.putLong("meituanReserveDiscountMoney", this.meituanReserveDiscountMoney);
			// Returning dw lets a caller keep the same object after writing. If the method returns
			// null instead, dw may still hold the keys put before the failure.
			return dw;
		} catch (Throwable ex) {
			return null;
		}
	}
}
