package unnamed;

/**
 * Mutable tally of order amounts held as longs; toBean converts them to doubles through
 * MoneyUtils.scaledToDouble. Every field is listed in the binary read and write, the JSON read and
 * write, reset and toBean, so a new field has to be added to each of them.
 */
public class OrderMoney extends Saveable2<OrderMoney> {
    /**
     * newObject and newArray never hand out this instance, so objects built through them do not
     * share its fields.
     */
    public static final OrderMoney INSTANCE = new OrderMoney();
    /**
     * The fields are public, so code can assign them directly and bypass the add methods; nothing
     * here keeps related totals consistent with each other.
     */
    public long needMoney;
    public long foodNeedMoney;
    public long serviceCharge;
    public long free;
    public long credit;
    public long foodReal;
    public long vipDiscount;
    public long vipPriceDiscount;
    public long vipDiscountDiscount;
    public long vipScore;
    public long vipGift;
    public long vipReal;
    public long vipAll;
    public long discount;
    public long fullDiscount;
    public long partDiscount;
    public long singleDiscount;
    public long comboDiscount;
    public long preferential;
    public long wipe;
    public long systemWipe;
    public long gift;
    public long red;
    public long couponDiscount;
    public long grouponDiscount;
    public long real;
    public long cash;
    public long card;
    public long third;
    public long couponReal;
    public long grouponReal;

    /**
     * Getters return the raw long with no conversion. Use toBean when double values are needed.
     */
    public long getVipGift() {
        return this.vipGift;
    }

    public long getVipPriceDiscount() {
        return this.vipPriceDiscount;
    }

    public long getVipReal() {
        return this.vipReal;
    }

    public long getVipScore() {
        return this.vipScore;
    }

    public long getWipe() {
        return this.wipe;
    }

    @Override
    public OrderMoney newObject() {
        // The new object is all zero and copies no field from this one.
        return new OrderMoney();
    }

    public long getCard() {
        return this.card;
    }

    public long getCash() {
        return this.cash;
    }

    public long getComboDiscount() {
        return this.comboDiscount;
    }

    public long getCouponDiscount() {
        return this.couponDiscount;
    }

    public long getCouponReal() {
        return this.couponReal;
    }

    public long getCredit() {
        return this.credit;
    }

    public long getNeedMoney() {
        return this.needMoney;
    }

    public long getDiscount() {
        return this.discount;
    }

    public long getFoodNeedMoney() {
        return this.foodNeedMoney;
    }

    public long getFoodReal() {
        return this.foodReal;
    }

    public long getFree() {
        return this.free;
    }

    public long getFullDiscount() {
        return this.fullDiscount;
    }

    public long getGift() {
        return this.gift;
    }

    public long getGrouponDiscount() {
        return this.grouponDiscount;
    }

    public long getGrouponReal() {
        return this.grouponReal;
    }

    public long getPartDiscount() {
        return this.partDiscount;
    }

    public long getPreferential() {
        return this.preferential;
    }

    public long getReal() {
        return this.real;
    }

    /**
     * This field order is the binary layout and must match write exactly: 31 signed 64-bit values,
     * needMoney first and grouponReal last. Moving one line shifts every later value into the
     * wrong field.
     */
    @Override
    public boolean read(DataReader reader) {
        // Any exception returns false, but the fields read before it stay overwritten, so a failed
        // read leaves a mix of new and old values.
        try {
            // One readSInt64 per field, taken in sequence, so the 31 values must arrive in exactly
            // this order.
            this.needMoney = reader.readSInt64();
            this.foodNeedMoney = reader.readSInt64();
            this.serviceCharge = reader.readSInt64();
            this.free = reader.readSInt64();
            this.credit = reader.readSInt64();
            this.foodReal = reader.readSInt64();
            this.vipDiscount = reader.readSInt64();
            this.vipPriceDiscount = reader.readSInt64();
            this.vipDiscountDiscount = reader.readSInt64();
            this.vipScore = reader.readSInt64();
            this.vipGift = reader.readSInt64();
            this.vipReal = reader.readSInt64();
            this.vipAll = reader.readSInt64();
            this.discount = reader.readSInt64();
            this.fullDiscount = reader.readSInt64();
            this.partDiscount = reader.readSInt64();
            this.singleDiscount = reader.readSInt64();
            this.comboDiscount = reader.readSInt64();
            this.preferential = reader.readSInt64();
            this.wipe = reader.readSInt64();
            this.systemWipe = reader.readSInt64();
            this.gift = reader.readSInt64();
            this.red = reader.readSInt64();
            this.couponDiscount = reader.readSInt64();
            this.grouponDiscount = reader.readSInt64();
            this.real = reader.readSInt64();
            this.cash = reader.readSInt64();
            this.card = reader.readSInt64();
            this.third = reader.readSInt64();
            this.couponReal = reader.readSInt64();
            this.grouponReal = reader.readSInt64();
            // true only after all 31 values have been read.
            return true;
        } catch (Throwable e) {
            // Throwable is caught, so errors as well as exceptions become false here. A caller
            // must check the result, because the object is not rolled back.
            return false;
        }
    }

    public long getRed() {
        return this.red;
    }

    public long getServiceCharge() {
        return this.serviceCharge;
    }

    public long getSingleDiscount() {
        return this.singleDiscount;
    }

    public long getSystemWipe() {
        return this.systemWipe;
    }

    public long getThird() {
        return this.third;
    }

    @Override
    public boolean write(DataWriter2 writer) {
        // Mirrors read(DataReader) one to one, with the same 31 fields in the same order, each
        // through writeSInt64. An object written here and read back there gets equal values.
        try {
            writer.writeSInt64(this.needMoney);
            writer.writeSInt64(this.foodNeedMoney);
            writer.writeSInt64(this.serviceCharge);
            writer.writeSInt64(this.free);
            writer.writeSInt64(this.credit);
            writer.writeSInt64(this.foodReal);
            writer.writeSInt64(this.vipDiscount);
            writer.writeSInt64(this.vipPriceDiscount);
            writer.writeSInt64(this.vipDiscountDiscount);
            writer.writeSInt64(this.vipScore);
            writer.writeSInt64(this.vipGift);
            writer.writeSInt64(this.vipReal);
            writer.writeSInt64(this.vipAll);
            writer.writeSInt64(this.discount);
            writer.writeSInt64(this.fullDiscount);
            writer.writeSInt64(this.partDiscount);
            writer.writeSInt64(this.singleDiscount);
            writer.writeSInt64(this.comboDiscount);
            writer.writeSInt64(this.preferential);
            writer.writeSInt64(this.wipe);
            writer.writeSInt64(this.systemWipe);
            writer.writeSInt64(this.gift);
            writer.writeSInt64(this.red);
            writer.writeSInt64(this.couponDiscount);
            writer.writeSInt64(this.grouponDiscount);
            writer.writeSInt64(this.real);
            writer.writeSInt64(this.cash);
            writer.writeSInt64(this.card);
            writer.writeSInt64(this.third);
            writer.writeSInt64(this.couponReal);
            writer.writeSInt64(this.grouponReal);
            // Returns true only after all 31 values have gone to the writer. If a write throws
            // midway, the values already written stay in the writer and false is returned.
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public long getVipAll() {
        return this.vipAll;
    }

    public long getVipDiscount() {
        return this.vipDiscount;
    }

    public long getVipDiscountDiscount() {
        return this.vipDiscountDiscount;
    }

    /**
     * The add methods use plain long addition with no overflow check, so Long.MAX_VALUE plus 1
     * wraps to Long.MIN_VALUE. A negative amount subtracts: cash 1000 followed by addCash(-300)
     * gives 700.
     */
    public void addVipGift(long amount) {
        this.vipGift += amount;
    }

    public void addVipPriceDiscount(long amount) {
        this.vipPriceDiscount += amount;
    }

    public void addVipReal(long amount) {
        this.vipReal += amount;
    }

    public void addVipScore(long amount) {
        this.vipScore += amount;
    }

    public void addWipe(long amount) {
        this.wipe += amount;
    }

    @Override
    public OrderMoney[] newArray(int i) {
        // Gives an array of i null slots, not filled with objects. A negative i throws
        // NegativeArraySizeException.
        return new OrderMoney[i];
    }

    public void addCash(long amount) {
        this.cash += amount;
    }

    public void addComboDiscount(long amount) {
        this.comboDiscount += amount;
    }

    public void addCouponDiscount(long amount) {
        this.couponDiscount += amount;
    }

    public void addCouponReal(long amount) {
        this.couponReal += amount;
    }

    public void addCredit(long amount) {
        this.credit += amount;
    }

    public void addDiscount(long amount) {
        this.discount += amount;
    }

    public void addFoodNeedMoney(long amount) {
        this.foodNeedMoney += amount;
    }

    public void addFoodReal(long amount) {
        this.foodReal += amount;
    }

    public void addFree(long amount) {
        this.free += amount;
    }

    public void addFullDiscount(long amount) {
        this.fullDiscount += amount;
    }

    public void addGift(long amount) {
        this.gift += amount;
    }

    public void addGrouponDiscount(long amount) {
        this.grouponDiscount += amount;
    }

    public void addGrouponReal(long amount) {
        this.grouponReal += amount;
    }

    /**
     * Each add method changes only its own field. Nothing here derives needMoney, real or vipAll
     * from the parts that feed them, so callers keep those totals in step themselves.
     */
    public void addNeedMoney(long amount) {
        this.needMoney += amount;
    }

    public void addPartDiscount(long amount) {
        this.partDiscount += amount;
    }

    public void addPreferential(long amount) {
        this.preferential += amount;
    }

    public void addReal(long amount) {
        this.real += amount;
    }

    public void addRed(long amount) {
        this.red += amount;
    }

    public void addServiceCharge(long amount) {
        this.serviceCharge += amount;
    }

    public void addSingleDiscount(long amount) {
        this.singleDiscount += amount;
    }

    public void addSystemWipe(long amount) {
        this.systemWipe += amount;
    }

    public void addThird(long amount) {
        this.third += amount;
    }

    public void addVipAll(long amount) {
        this.vipAll += amount;
    }

    public void addVipDiscount(long amount) {
        this.vipDiscount += amount;
    }

    public void addVipDiscountDiscount(long amount) {
        this.vipDiscountDiscount += amount;
    }

    public void addCard(long amount) {
        this.card += amount;
    }

    /**
     * Zeroes all 31 fields, which matches a new OrderMoney. A reused object carries nothing over
     * only if every field is listed here.
     */
    public void reset() {
        // Zeroing happens in place, so the object keeps its identity and every reference held
        // elsewhere sees the cleared values.
        this.needMoney = 0;
        this.foodNeedMoney = 0;
        this.serviceCharge = 0;
        this.free = 0;
        this.credit = 0;
        this.foodReal = 0;
        this.vipDiscount = 0;
        this.vipPriceDiscount = 0;
        this.vipDiscountDiscount = 0;
        this.vipScore = 0;
        this.vipGift = 0;
        this.vipReal = 0;
        this.vipAll = 0;
        this.discount = 0;
        this.fullDiscount = 0;
        this.partDiscount = 0;
        this.singleDiscount = 0;
        this.comboDiscount = 0;
        this.preferential = 0;
        this.wipe = 0;
        this.systemWipe = 0;
        this.gift = 0;
        this.red = 0;
        this.couponDiscount = 0;
        this.grouponDiscount = 0;
        this.real = 0;
        this.cash = 0;
        this.card = 0;
        this.third = 0;
        this.couponReal = 0;
        this.grouponReal = 0;
    }

    /**
     * Returns null for a null argument. Otherwise it builds a new SettlementAmounts with every
     * field converted and leaves orderMoney unchanged.
     */
    public static SettlementAmounts toBean(OrderMoney orderMoney) {
        if (orderMoney == null) {
            return null;
        }
        // The bean is filled field by field, each by explicit name. A field left out of this list
        // would not be set on the result even though it is read, written and reset elsewhere.
        SettlementAmounts settlementAmounts = new SettlementAmounts();
        settlementAmounts.setNeedMoney(MoneyUtils.toDouble(orderMoney.needMoney));
        settlementAmounts.setFoodNeedMoney(MoneyUtils.toDouble(orderMoney.foodNeedMoney));
        settlementAmounts.setServiceCharge(MoneyUtils.toDouble(orderMoney.serviceCharge));
        settlementAmounts.setFree(MoneyUtils.toDouble(orderMoney.free));
        settlementAmounts.setCredit(MoneyUtils.toDouble(orderMoney.credit));
        settlementAmounts.setFoodReal(MoneyUtils.toDouble(orderMoney.foodReal));
        settlementAmounts.setVipDiscount(MoneyUtils.toDouble(orderMoney.vipDiscount));
        settlementAmounts.setVipPriceDiscount(MoneyUtils.toDouble(orderMoney.vipPriceDiscount));
        settlementAmounts.setVipDiscountDiscount(MoneyUtils.toDouble(orderMoney.vipDiscountDiscount));
        settlementAmounts.setVipScore(MoneyUtils.toDouble(orderMoney.vipScore));
        settlementAmounts.setVipGift(MoneyUtils.toDouble(orderMoney.vipGift));
        settlementAmounts.setVipReal(MoneyUtils.toDouble(orderMoney.vipReal));
        settlementAmounts.setVipAll(MoneyUtils.toDouble(orderMoney.vipAll));
        settlementAmounts.setDiscount(MoneyUtils.toDouble(orderMoney.discount));
        settlementAmounts.setFullDiscount(MoneyUtils.toDouble(orderMoney.fullDiscount));
        settlementAmounts.setPartDiscount(MoneyUtils.toDouble(orderMoney.partDiscount));
        settlementAmounts.setSingleDiscount(MoneyUtils.toDouble(orderMoney.singleDiscount));
        settlementAmounts.setComboDiscount(MoneyUtils.toDouble(orderMoney.comboDiscount));
        settlementAmounts.setPreferential(MoneyUtils.toDouble(orderMoney.preferential));
        settlementAmounts.setWipe(MoneyUtils.toDouble(orderMoney.wipe));
        settlementAmounts.setSystemWipe(MoneyUtils.toDouble(orderMoney.systemWipe));
        settlementAmounts.setGift(MoneyUtils.toDouble(orderMoney.gift));
        settlementAmounts.setRed(MoneyUtils.toDouble(orderMoney.red));
        settlementAmounts.setCouponDiscount(MoneyUtils.toDouble(orderMoney.couponDiscount));
        settlementAmounts.setGrouponDiscount(MoneyUtils.toDouble(orderMoney.grouponDiscount));
        settlementAmounts.setReal(MoneyUtils.toDouble(orderMoney.real));
        settlementAmounts.setCash(MoneyUtils.toDouble(orderMoney.cash));
        settlementAmounts.setCard(MoneyUtils.toDouble(orderMoney.card));
        settlementAmounts.setThird(MoneyUtils.toDouble(orderMoney.third));
        settlementAmounts.setCouponReal(MoneyUtils.toDouble(orderMoney.couponReal));
        settlementAmounts.setGrouponReal(MoneyUtils.toDouble(orderMoney.grouponReal));
        // The returned bean shares no state with orderMoney, so changing one afterwards does not
        // affect the other.
        return settlementAmounts;
    }

    @Override
    public JsonObject2 read(JsonObject2 json) {
        // Values are looked up by key, so unlike the binary format the key order in the JSON does
        // not matter. Each key is the field name spelled as here, and renaming a key changes the
        // format for both read and write.
        try {
            this.needMoney = json.getLong("needMoney");
            this.foodNeedMoney = json.getLong("foodNeedMoney");
            this.serviceCharge = json.getLong("serviceCharge");
            this.free = json.getLong("free");
            this.credit = json.getLong("credit");
            this.foodReal = json.getLong("foodReal");
            this.vipDiscount = json.getLong("vipDiscount");
            this.vipPriceDiscount = json.getLong("vipPriceDiscount");
            this.vipDiscountDiscount = json.getLong("vipDiscountDiscount");
            this.vipScore = json.getLong("vipScore");
            this.vipGift = json.getLong("vipGift");
            this.vipReal = json.getLong("vipReal");
            this.vipAll = json.getLong("vipAll");
            this.discount = json.getLong("discount");
            this.fullDiscount = json.getLong("fullDiscount");
            this.partDiscount = json.getLong("partDiscount");
            this.singleDiscount = json.getLong("singleDiscount");
            this.comboDiscount = json.getLong("comboDiscount");
            this.preferential = json.getLong("preferential");
            this.wipe = json.getLong("wipe");
            this.systemWipe = json.getLong("systemWipe");
            this.gift = json.getLong("gift");
            this.red = json.getLong("red");
            this.couponDiscount = json.getLong("couponDiscount");
            this.grouponDiscount = json.getLong("grouponDiscount");
            this.real = json.getLong("real");
            this.cash = json.getLong("cash");
            this.card = json.getLong("card");
            this.third = json.getLong("third");
            this.couponReal = json.getLong("couponReal");
            this.grouponReal = json.getLong("grouponReal");
            // Returns the same json object it was given, so a caller can tell success by a
            // non-null result.
            return json;
        } catch (Throwable e) {
            // Any failure gives null. As with the binary read, fields assigned before the failing
            // key keep their new values.
            return null;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 json) {
        // Puts the same 31 keys that read(JsonObject2) looks up, so writing and then reading gives
        // back equal values.
        try {
            json.putLong("needMoney", this.needMoney);
            json.putLong("foodNeedMoney", this.foodNeedMoney);
            json.putLong("serviceCharge", this.serviceCharge);
            json.putLong("free", this.free);
            json.putLong("credit", this.credit);
            json.putLong("foodReal", this.foodReal);
            json.putLong("vipDiscount", this.vipDiscount);
            json.putLong("vipPriceDiscount", this.vipPriceDiscount);
            json.putLong("vipDiscountDiscount", this.vipDiscountDiscount);
            json.putLong("vipScore", this.vipScore);
            json.putLong("vipGift", this.vipGift);
            json.putLong("vipReal", this.vipReal);
            json.putLong("vipAll", this.vipAll);
            json.putLong("discount", this.discount);
            json.putLong("fullDiscount", this.fullDiscount);
            json.putLong("partDiscount", this.partDiscount);
            json.putLong("singleDiscount", this.singleDiscount);
            json.putLong("comboDiscount", this.comboDiscount);
            json.putLong("preferential", this.preferential);
            json.putLong("wipe", this.wipe);
            json.putLong("systemWipe", this.systemWipe);
            json.putLong("gift", this.gift);
            json.putLong("red", this.red);
            json.putLong("couponDiscount", this.couponDiscount);
            json.putLong("grouponDiscount", this.grouponDiscount);
            json.putLong("real", this.real);
            json.putLong("cash", this.cash);
            json.putLong("card", this.card);
            json.putLong("third", this.third);
            json.putLong("couponReal", this.couponReal);
            json.putLong("grouponReal", this.grouponReal);
            // The caller's json object is filled in place and also returned, so the result and the
            // argument are the same object.
            return json;
        } catch (Throwable e) {
            // Returns null on any failure. Keys put before the failure remain in the caller's json
            // object.
            return null;
        }
    }
}
