/*
 * Holds one settlement's money amounts as 31 public double fields, and each field has both an add
 * method and a set method. Only some fields have getters; the rest, such as needMoney, real and
 * cash, are read straight from the public fields. Through Saveable2 the amounts persist in two
 * forms: a binary stream through DataReader and DataWriter2, and a JsonObject2 keyed by field
 * name. Each read/write pair must stay in step, because the binary form has no keys and relies
 * only on position.
 */
package unnamed;

/**
 * Running money totals for one settlement, grouped by category. Every field starts at 0; the add
 * methods accumulate into a field and the set methods overwrite it. There is no rounding, so
 * adding cent amounts carries binary error: 0.1 + 0.2 gives 0.30000000000000004.
 */
public class SettlementAmounts extends Saveable2<SettlementAmounts> {

	// 订单原金额
	public double needMoney = 0;
	// 酒水
	public double foodNeedMoney = 0;
	// 服务费
	public double serviceCharge = 0;
	// 免单
	public double free = 0;
	// 挂账
	public double credit = 0;
	// 酒水真实实收
	public double foodReal = 0;
	// 折扣类
	// vip折扣
	public double vipDiscount = 0;
	// vip特价
	public double vipPriceDiscount = 0;
	// vip折后折扣
	public double vipDiscountDiscount = 0;
	// vip积分抵现
	public double vipScore = 0;
	// vip赠送金额
	public double vipGift = 0;
	// vip充值折扣
	public double vipReal = 0;
	// vip合计
	public double vipAll = 0;
	// 快捷折扣
	public double discount = 0;
	// 全单折扣
	public double fullDiscount = 0;
	// 部分折扣
	public double partDiscount = 0;
	// 单菜折扣
	public double singleDiscount = 0;
	// 套餐折扣
	public double comboDiscount = 0;
	// 优免
	public double preferential = 0;
	// 抹零
	public double wipe = 0;
	// 系统抹零
	public double systemWipe = 0;

	// 馈赠类
	// 临时赠送
	public double gift = 0;
	// 赠送红包
	public double red = 0;

	// 优惠券折扣
	public double couponDiscount = 0;
	// 团购劵折扣
	public double grouponDiscount = 0;

	// 其他折扣进入到实收
	// 未支付金额
	public double real = 0;

	// 真实付款
	// 现金
	public double cash = 0;
	// 刷卡
	public double card = 0;
	// 第三方
	public double third = 0;

	// 真实付款优惠券
	public double couponReal = 0;

	// 真实付款的团购券
	public double grouponReal = 0;

	/**
	 * Shared instance whose fields are public and mutable. Any add or set on it changes the value
	 * every holder of EMPTY sees, so treat it as read-only.
	 */
	public static final SettlementAmounts EMPTY = new SettlementAmounts();

	/**
	 * The body is empty because every field already has an initializer; EMPTY and newObject() both
	 * get their zeros from this constructor.
	 */
	public SettlementAmounts() {
	}

	/**
	 * 增加vip折后折扣金额
	 */
	public void addVipDiscountDiscount(double money) {
		// Accumulates rather than replaces; use setVipDiscountDiscount to reset.
		vipDiscountDiscount = vipDiscountDiscount + money;
	}

	/**
	 * 增加vip赠送类金额
	 */
	public void addVipGift(double money) {
		// Adds to vipGift and leaves vipAll alone; keeping vipAll in step with the separate vip
		// amounts is up to the caller.
		vipGift = vipGift + money;
	}

	/**
	 * 增加vip特价金额
	 */
	public void addVipPriceDiscount(double money) {
		vipPriceDiscount = vipPriceDiscount + money;
	}

	/**
	 * 增加vip充值折扣金额
	 */
	public void addVipReal(double money) {
		// A negative money lowers vipReal; the sign is not checked, so a refund can be passed as a
		// negative value.
		vipReal = vipReal + money;
	}

	/**
	 * 增加vip积分抵现等数据
	 */
	public void addVipScore(double money) {
		this.vipScore = this.vipScore + money;
	}

	/**
	 * 增加抹零
	 */
	public void addWipe(double money) {
		// Changes only wipe; systemWipe is a separate total with its own addSystemWipe and
		// setSystemWipe.
		this.wipe = this.wipe + money;
	}

	/**
	 * Each setter replaces the running total, so any amounts added earlier are lost; for example,
	 * setCard(0) after addCard(30) leaves card at 0.
	 */
	public void setCard(double card) {
		// The parameter shadows the field, so this. is needed; a bare card = card would assign the
		// parameter to itself and leave the field unchanged.
		this.card = card;
	}

	public void setCash(double cash) {
		this.cash = cash;
	}

	public void setComboDiscount(double comboDiscount) {
		this.comboDiscount = comboDiscount;
	}

	public void setCouponDiscount(double couponDiscount) {
		this.couponDiscount = couponDiscount;
	}

	public void setCouponReal(double couponReal) {
		this.couponReal = couponReal;
	}

	public void setCredit(double credit) {
		this.credit = credit;
	}

	public void setDiscount(double discount) {
		this.discount = discount;
	}

	public void setFoodNeedMoney(double foodNeedMoney) {
		this.foodNeedMoney = foodNeedMoney;
	}

	public void setFoodReal(double foodReal) {
		this.foodReal = foodReal;
	}

	public void setFree(double free) {
		this.free = free;
	}

	public void setFullDiscount(double fullDiscount) {
		this.fullDiscount = fullDiscount;
	}

	public void setGift(double gift) {
		this.gift = gift;
	}

	public void setGrouponDiscount(double grouponDiscount) {
		this.grouponDiscount = grouponDiscount;
	}

	public void setGrouponReal(double grouponReal) {
		this.grouponReal = grouponReal;
	}

	public void setNeedMoney(double needMoney) {
		this.needMoney = needMoney;
	}

	public void setPartDiscount(double partDiscount) {
		this.partDiscount = partDiscount;
	}

	public void setPreferential(double preferential) {
		this.preferential = preferential;
	}

	public void setReal(double real) {
		this.real = real;
	}

	public void setRed(double red) {
		this.red = red;
	}

	public void setSingleDiscount(double singleDiscount) {
		this.singleDiscount = singleDiscount;
	}

	public void setThird(double third) {
		this.third = third;
	}

	public void setVipAll(double vipAll) {
		this.vipAll = vipAll;
	}

	public void setVipDiscount(double vipDiscount) {
		this.vipDiscount = vipDiscount;
	}

	/**
	 * 设置vip折后折扣金额
	 */
	public void setVipDiscountDiscount(double vipDiscountDiscount) {
		this.vipDiscountDiscount = vipDiscountDiscount;
	}

	/**
	 * 设置vip赠送类金额
	 */
	public void setVipGift(double vipGift) {
		this.vipGift = vipGift;
	}

	/**
	 * 设置vip特价金额
	 */
	public void setVipPriceDiscount(double vipPriceDiscount) {
		this.vipPriceDiscount = vipPriceDiscount;
	}

	/**
	 * 设置vip充值折扣金额
	 */
	public void setVipReal(double vipReal) {
		this.vipReal = vipReal;
	}

	/**
	 * 设置vip积分抵现等数据
	 */
	public void setVipScore(double vipScore) {
		this.vipScore = vipScore;
	}

	public void setServiceCharge(double serviceCharge) {
		this.serviceCharge = serviceCharge;
	}

	public void setSystemWipe(double systemWipe) {
		this.systemWipe = systemWipe;
	}

	public void setWipe(double wipe) {
		this.wipe = wipe;
	}

	@Override
	public SettlementAmounts newObject() {
		// Fresh instance with all 31 amounts at 0.
		return new SettlementAmounts();
	}

	/**
	 * Plain accessors with no side effects, so calling them does not change any total.
	 */
	public double getComboDiscount() {
		return comboDiscount;
	}

	public double getCouponDiscount() {
		return couponDiscount;
	}

	public double getCouponReal() {
		return couponReal;
	}

	public double getFoodNeedMoney() {
		return foodNeedMoney;
	}

	public double getFullDiscount() {
		return fullDiscount;
	}

	public double getGrouponDiscount() {
		return grouponDiscount;
	}

	public double getGrouponReal() {
		return grouponReal;
	}

	public double getPartDiscount() {
		return partDiscount;
	}

	public double getRed() {
		return red;
	}

	public double getSingleDiscount() {
		return singleDiscount;
	}

	public double getVipDiscount() {
		return vipDiscount;
	}

	public double getVipDiscountDiscount() {
		return vipDiscountDiscount;
	}

	public double getVipGift() {
		return vipGift;
	}

	public double getVipPriceDiscount() {
		return vipPriceDiscount;
	}

	public double getVipScore() {
		return vipScore;
	}

	public void addNeedMoney(double confirmMoney) {
		// Adds to the order's original amount; a negative argument lowers it.
		needMoney = needMoney + confirmMoney;
	}

	public void addPartDiscount(double discountAmount) {
		partDiscount = partDiscount + discountAmount;
	}

	public void addPreferential(double preferentialAmount) {
		preferential = preferential + preferentialAmount;
	}

	/**
	 * addReal(50) then addReal(-20) leaves real at 30 when it started at 0.
	 */
	public void addReal(double money) {
		real = real + money;
	}

	public void addRed(double money) {
		red = red + money;
	}

	public void addServiceCharge(double serviceCharge) {
		// The parameter has the same name as the field, so both sides need this.; without it, the
		// sum would go into the local parameter and the field would stay unchanged.
		this.serviceCharge = this.serviceCharge + serviceCharge;
	}

	public void addSingleDiscount(double discountAmount) {
		singleDiscount = singleDiscount + discountAmount;
	}

	public void addSystemWipe(double money) {
		systemWipe = systemWipe + money;
	}

	public void addThird(double money) {
		third = third + money;
	}

	public void addVipAll(double money) {
		vipAll = vipAll + money;
	}

	public void addVipDiscount(double money) {
		vipDiscount = vipDiscount + money;
	}

	public void addCard(double money) {
		this.card = this.card + money;
	}

	/**
	 * For example, addCash(20) followed by addCash(5.5) leaves cash at 25.5 when it started at 0.
	 */
	public void addCash(double money) {
		this.cash = this.cash + money;
	}

	public void addComboDiscount(double discountAmount) {
		comboDiscount = comboDiscount + discountAmount;
	}

	public void addCouponDiscount(double money) {
		couponDiscount = couponDiscount + money;
	}

	public void addCouponReal(double money) {
		couponReal = couponReal + money;
	}

	public void addCredit(double money) {
		this.credit = this.credit + money;
	}

	public void addDiscount(double money) {
		discount = discount + money;
	}

	public void addFoodNeedMoney(double confirmMoney) {
		foodNeedMoney = foodNeedMoney + confirmMoney;
	}

	public void addFoodReal(double money) {
		foodReal = foodReal + money;
	}

	public void addFree(double money) {
		this.free = this.free + money;
	}

	public void addFullDiscount(double discountAmount) {
		fullDiscount = fullDiscount + discountAmount;
	}

	public void addGift(double money) {
		gift = gift + money;
	}

	public void addGrouponDiscount(double money) {
		grouponDiscount = grouponDiscount + money;
	}

	/**
	 * Accumulates into grouponReal, which is kept apart from grouponDiscount; the two totals are
	 * written as separate values.
	 */
	public void addGrouponReal(double grouponPaymentReal) {
		grouponReal = grouponReal + grouponPaymentReal;
	}

	@Override
	public boolean read(DataReader reader) {
		// Catching Throwable means any failure from the reader, of any kind, ends in a false
		// return instead of an exception.
		try {
			// Binary layout is 31 doubles in exactly the order write uses. A new field must be
			// appended at the same position in both methods, or every later value shifts into the
			// wrong field.
			this.needMoney = reader.readDouble();
			// The field declarations follow the same order as this stream, so the declaration list
			// also serves as a map of the layout; foodNeedMoney is value 2.
			this.foodNeedMoney = reader.readDouble();
			this.serviceCharge = reader.readDouble();
			this.free = reader.readDouble();
			this.credit = reader.readDouble();
			this.foodReal = reader.readDouble();
			// vipDiscount is value 7 and opens the run of seven vip amounts, which ends with
			// vipAll at value 13.
			this.vipDiscount = reader.readDouble();
			this.vipPriceDiscount = reader.readDouble();
			this.vipDiscountDiscount = reader.readDouble();
			this.vipScore = reader.readDouble();
			this.vipGift = reader.readDouble();
			this.vipReal = reader.readDouble();
			this.vipAll = reader.readDouble();
			// discount is value 14; the discount run goes on through systemWipe at value 21.
			this.discount = reader.readDouble();
			this.fullDiscount = reader.readDouble();
			this.partDiscount = reader.readDouble();
			this.singleDiscount = reader.readDouble();
			this.comboDiscount = reader.readDouble();
			this.preferential = reader.readDouble();
			this.wipe = reader.readDouble();
			this.systemWipe = reader.readDouble();
			this.gift = reader.readDouble();
			this.red = reader.readDouble();
			this.couponDiscount = reader.readDouble();
			this.grouponDiscount = reader.readDouble();
			// real is value 26; it sits between the coupon and groupon discounts and the payment
			// amounts cash, card and third at values 27 to 29.
			this.real = reader.readDouble();
			this.cash = reader.readDouble();
			this.card = reader.readDouble();
			this.third = reader.readDouble();
			this.couponReal = reader.readDouble();
			// grouponReal is value 31, the last one in the stream.
			this.grouponReal = reader.readDouble();
			// Only reached when all 31 values were read.
			return true;
		} catch (Throwable e) {
		}
		// On failure the object is left partly overwritten: fields read before the failing call
		// keep their new values, and the later ones keep their old values.
		return false;
	}

	@Override
	public boolean write(DataWriter2 writer) {
		try {

			// Must mirror the order in read(DataReader).
			writer.writeDouble(this.needMoney);
			// Each value here must match the read at the same position; swapping two lines on one
			// side only would silently swap those two amounts on reload.
			writer.writeDouble(this.foodNeedMoney);
			writer.writeDouble(this.serviceCharge);
			writer.writeDouble(this.free);
			writer.writeDouble(this.credit);
			writer.writeDouble(this.foodReal);
			writer.writeDouble(this.vipDiscount);
			writer.writeDouble(this.vipPriceDiscount);
			writer.writeDouble(this.vipDiscountDiscount);
			writer.writeDouble(this.vipScore);
			writer.writeDouble(this.vipGift);
			writer.writeDouble(this.vipReal);
			writer.writeDouble(this.vipAll);
			writer.writeDouble(this.discount);
			writer.writeDouble(this.fullDiscount);
			writer.writeDouble(this.partDiscount);
			writer.writeDouble(this.singleDiscount);
			writer.writeDouble(this.comboDiscount);
			writer.writeDouble(this.preferential);
			writer.writeDouble(this.wipe);
			writer.writeDouble(this.systemWipe);
			writer.writeDouble(this.gift);
			writer.writeDouble(this.red);
			writer.writeDouble(this.couponDiscount);
			writer.writeDouble(this.grouponDiscount);
			writer.writeDouble(this.real);
			writer.writeDouble(this.cash);
			writer.writeDouble(this.card);
			writer.writeDouble(this.third);
			writer.writeDouble(this.couponReal);
			// Last value, matching the last read of grouponReal.
			writer.writeDouble(this.grouponReal);
			// Returns false on any failure; doubles already written stay in the writer.
			return true;

		} catch (Throwable e) {
		}
		// Reached only through the catch, so false means the stream stopped somewhere within the
		// 31 values.
		return false;
	}

	@Override
	public SettlementAmounts[] newArray(int length) {
		// Elements start as null, not as empty instances.
		return new SettlementAmounts[length];
	}

	/**
	 * 读取json
	 */
	@Override
	public JsonObject2 read(JsonObject2 json) {
		// If any getDouble call throws, the method returns null; fields set before that call keep
		// their new values.
		try {
			// JSON keys equal the field names and must match the keys used in write(JsonObject2).
			needMoney = json.getDouble("needMoney");
			foodNeedMoney = json.getDouble("foodNeedMoney");
			serviceCharge = json.getDouble("serviceCharge");
			free = json.getDouble("free");
			credit = json.getDouble("credit");
			foodReal = json.getDouble("foodReal");
			vipDiscount = json.getDouble("vipDiscount");
			vipPriceDiscount = json.getDouble("vipPriceDiscount");
			vipDiscountDiscount = json.getDouble("vipDiscountDiscount");
			vipScore = json.getDouble("vipScore");
			vipGift = json.getDouble("vipGift");
			vipReal = json.getDouble("vipReal");
			vipAll = json.getDouble("vipAll");
			discount = json.getDouble("discount");
			fullDiscount = json.getDouble("fullDiscount");
			partDiscount = json.getDouble("partDiscount");
			singleDiscount = json.getDouble("singleDiscount");
			comboDiscount = json.getDouble("comboDiscount");
			preferential = json.getDouble("preferential");
			wipe = json.getDouble("wipe");
			systemWipe = json.getDouble("systemWipe");
			gift = json.getDouble("gift");
			red = json.getDouble("red");
			couponDiscount = json.getDouble("couponDiscount");
			grouponDiscount = json.getDouble("grouponDiscount");
			real = json.getDouble("real");
			cash = json.getDouble("cash");
			card = json.getDouble("card");
			third = json.getDouble("third");
			couponReal = json.getDouble("couponReal");
			grouponReal = json.getDouble("grouponReal");
			// Returns the same object it was given, so a non-null result means every one of the 31
			// keys was read.
			return json;
		} catch (Throwable e) {
		}
		// Null is the only failure signal here, in place of the boolean returned by the binary
		// read.
		return null;
	}

	/**
	 * 使用json输出
	 */
	@Override
	public JsonObject2 write(JsonObject2 json) {
		// Writes into the caller's object and adds no wrapper, so these keys share one namespace
		// with any keys the caller put there before.
		try {
			// Keys here must stay identical to those read in read(JsonObject2).
			json.putDouble("needMoney", needMoney);
			json.putDouble("foodNeedMoney", foodNeedMoney);
			json.putDouble("serviceCharge", serviceCharge);
			json.putDouble("free", free);
			json.putDouble("credit", credit);
			json.putDouble("foodReal", foodReal);
			json.putDouble("vipDiscount", vipDiscount);
			json.putDouble("vipPriceDiscount", vipPriceDiscount);
			json.putDouble("vipDiscountDiscount", vipDiscountDiscount);
			json.putDouble("vipScore", vipScore);
			json.putDouble("vipGift", vipGift);
			json.putDouble("vipReal", vipReal);
			json.putDouble("vipAll", vipAll);
			json.putDouble("discount", discount);
			json.putDouble("fullDiscount", fullDiscount);
			json.putDouble("partDiscount", partDiscount);
			json.putDouble("singleDiscount", singleDiscount);
			json.putDouble("comboDiscount", comboDiscount);
			json.putDouble("preferential", preferential);
			json.putDouble("wipe", wipe);
			json.putDouble("systemWipe", systemWipe);
			json.putDouble("gift", gift);
			json.putDouble("red", red);
			json.putDouble("couponDiscount", couponDiscount);
			json.putDouble("grouponDiscount", grouponDiscount);
			json.putDouble("real", real);
			json.putDouble("cash", cash);
			json.putDouble("card", card);
			json.putDouble("third", third);
			json.putDouble("couponReal", couponReal);
			json.putDouble("grouponReal", grouponReal);
			// Returns the object it was given with all 31 keys added.
			return json;
		} catch (Throwable e) {
		}
		// On failure the keys put before the exception stay in the caller's object.
		return null;
	}
}
