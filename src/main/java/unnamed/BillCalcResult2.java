/*
 * Carries the figures of one bill calculation as long amounts, plus an integer type code. The
 * constructor receives every amount except extraAmount, which starts at zero and changes only
 * through setExtraAmount or a direct write; the getters simply return the fields. Every amount
 * field is public and non-final, so code holding an instance can also overwrite them directly, and
 * only typeCode is fixed once the object is built.
 */
package unnamed;

public class BillCalcResult2 {
   public final int typeCode;
   public long consumeAmount;
   public long discountedAmount;
   public long roundedAmount;
   public long giftAmount;
   public long memberDiscount;
   public long planDiscount;
   public long wholeDiscount;
   public long itemDiscount;
   public long serviceFee;
   public long setMealDiscount;
   public long minimumConsume;
   public long periodDiscount;
   public long cashierPeriodDiscount;
   /**
    * The zero initializers run before the constructor body, which then overwrites originalAmount
    * and couponAmount, so only extraAmount actually keeps this starting value.
    */
   public long originalAmount = 0L;
   public long extraAmount = 0L;
   public long couponAmount = 0L;
   public long minimumSpend;

   /**
    * Twenty-two positional arguments, twenty-one of them long, so two swapped amounts still
    * compile; check call sites against this order, in which minimumSpend, originalAmount and
    * couponAmount come last, after five further long arguments that follow cashierPeriodDiscount.
    */
   public BillCalcResult2(int typeCode, long consumeAmount, long discountedAmount, long roundedAmount, long giftAmount, long memberDiscount, long planDiscount, long wholeDiscount, long itemDiscount, long serviceFee, long setMealDiscount, long minimumConsume, long periodDiscount, long cashierPeriodDiscount, long reserved1, long reserved2, long reserved3, long reserved4, long reserved5, long minimumSpend, long originalAmount, long couponAmount) {
      this.typeCode = typeCode;
      this.consumeAmount = consumeAmount;
      this.minimumSpend = minimumSpend;
      this.discountedAmount = discountedAmount;
      this.roundedAmount = roundedAmount;
      this.giftAmount = giftAmount;
      this.memberDiscount = memberDiscount;
      this.planDiscount = planDiscount;
      this.wholeDiscount = wholeDiscount;
      this.itemDiscount = itemDiscount;
      this.serviceFee = serviceFee;
      this.setMealDiscount = setMealDiscount;
      this.minimumConsume = minimumConsume;
      this.periodDiscount = periodDiscount;
      this.cashierPeriodDiscount = cashierPeriodDiscount;
      this.originalAmount = originalAmount;
      this.couponAmount = couponAmount;
   }

   /**
    * The only setter in the class; extraAmount has no constructor parameter, so it is set here or
    * by writing the public field.
    */
   public void setExtraAmount(long extraAmount) {
      this.extraAmount = extraAmount;
   }

   public long getSetMealDiscount() {
      return this.setMealDiscount;
   }

   public long getDiscountedAmount() {
      return this.discountedAmount;
   }

   public long getWholeDiscount() {
      return this.wholeDiscount;
   }

   public long getGiftAmount() {
      return this.giftAmount;
   }

   public long getMemberDiscount() {
      return this.memberDiscount;
   }

   public long getPlanDiscount() {
      return this.planDiscount;
   }

   public long getCouponAmount() {
      return this.couponAmount;
   }

   public long getMinimumConsume() {
      return this.minimumConsume;
   }

   public long getConsumeAmount() {
      return this.consumeAmount;
   }

   public long getExtraAmount() {
      return this.extraAmount;
   }

   public long getMinimumSpend() {
      return this.minimumSpend;
   }

   public long getServiceFee() {
      return this.serviceFee;
   }

   public long getItemDiscount() {
      return this.itemDiscount;
   }

   public long getOriginalAmount() {
      return this.originalAmount;
   }

   public long getPeriodDiscount() {
      return this.periodDiscount;
   }

   public long getRoundedAmount() {
      return this.roundedAmount;
   }

   @Override
   public String toString() {
      // Labels thirteen fields, consumeAmount through cashierPeriodDiscount in declaration order;
      // typeCode, originalAmount, extraAmount, couponAmount and minimumSpend do not appear in the
      // output.
      return "BillCalcResult{消费=" + this.consumeAmount + ", 折后=" + this.discountedAmount + ", 抹零后=" + this.roundedAmount + ", 赠送=" + this.giftAmount + ", 会员折=" + this.memberDiscount + ", 方案折=" + this.planDiscount + ", 全单折=" + this.wholeDiscount + ", 单菜折=" + this.itemDiscount + ", 服务费=" + this.serviceFee + ", 套餐折=" + this.setMealDiscount + ", 最低消费=" + this.minimumConsume + ", 时段折=" + this.periodDiscount + ", 收银时段折=" + this.cashierPeriodDiscount + "}";
   }

   public long getCashierPeriodDiscount() {
      return this.cashierPeriodDiscount;
   }

   public int getTypeCode() {
      return this.typeCode;
   }
}
