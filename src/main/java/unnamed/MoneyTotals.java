/*
 * Holds eight running money amounts that are summed from discount records, rescaled by an exchange
 * rate, and saved or loaded in a fixed field order. accumulate and accumulateFrom add each
 * discount field into a paired amount field. calcMoney rewrites every field through
 * ExchangeRate.scale, and getTotal sums six of them. The unversioned read and write move all eight
 * doubles, while the versioned pair moves only the fields the given version carries, so both sides
 * of a stream must use the same version.
 */
package unnamed;

public class MoneyTotals extends Saveable2<MoneyTotals> {
   /**
    * Shared instance with every amount at zero; its public fields can still be changed by any
    * holder.
    */
   public static final MoneyTotals DEFAULT = new MoneyTotals();
   public double cashAmount = 0.0D;
   public double cardAmount = 0.0D;
   public double wechatAmount = 0.0D;
   public double couponAmount = 0.0D;
   public double memberAmount = 0.0D;
   public double discountAmount = 0.0D;
   public double taxAmount = 0.0D;
   public double serviceAmount = 0.0D;

   @Override
   public MoneyTotals newObject() {
      return new MoneyTotals();
   }

   public double getMemberAmount() {
      return this.memberAmount;
   }

   public double getWechatAmount() {
      return this.wechatAmount;
   }

   /**
    * Overwrites each amount with its scaled value in place, so calling it twice applies the rate
    * twice.
    */
   public void calcMoney(ExchangeRate exchange) {
      this.cashAmount = exchange.scale(this.cashAmount);
      this.taxAmount = exchange.scale(this.taxAmount);
      this.serviceAmount = exchange.scale(this.serviceAmount);
      this.cardAmount = exchange.scale(this.cardAmount);
      this.wechatAmount = exchange.scale(this.wechatAmount);
      this.couponAmount = exchange.scale(this.couponAmount);
      this.memberAmount = exchange.scale(this.memberAmount);
      this.discountAmount = exchange.scale(this.discountAmount);
   }

   public double getCouponAmount() {
      return this.couponAmount;
   }

   public double getCardAmount() {
      return this.cardAmount;
   }

   public double getDiscountAmount() {
      return this.discountAmount;
   }

   public double getCashAmount() {
      return this.cashAmount;
   }

   /**
    * Reads eight doubles in the order write emits them: cash, card, wechat, coupon, member,
    * discount, tax, service. Any exception from the reader returns false and may leave the first
    * fields already overwritten.
    */
   @Override
   public boolean read(DataReader reader) {
      try {
         this.cashAmount = reader.readDouble();
         this.cardAmount = reader.readDouble();
         this.wechatAmount = reader.readDouble();
         this.couponAmount = reader.readDouble();
         this.memberAmount = reader.readDouble();
         this.discountAmount = reader.readDouble();
         this.taxAmount = reader.readDouble();
         this.serviceAmount = reader.readDouble();
         return true;
      } catch (Throwable e) {
         return false;
      }
   }

   @Override
   public boolean write(DataWriter2 writer) {
      try {
         writer.writeDouble(this.cashAmount);
         writer.writeDouble(this.cardAmount);
         writer.writeDouble(this.wechatAmount);
         writer.writeDouble(this.couponAmount);
         writer.writeDouble(this.memberAmount);
         writer.writeDouble(this.discountAmount);
         writer.writeDouble(this.taxAmount);
         writer.writeDouble(this.serviceAmount);
         return true;
      } catch (Throwable e) {
         return false;
      }
   }

   @Override
   public MoneyTotals[] newArray(int size) {
      return new MoneyTotals[size];
   }

   /**
    * Sums six amounts and leaves taxAmount and serviceAmount out. For example, cash 10, card 5 and
    * tax 2 give 15.
    */
   public double getTotal() {
      return this.couponAmount
         + this.wechatAmount
         + this.cashAmount
         + this.cardAmount
         + this.memberAmount
         + this.discountAmount;
   }

   /**
    * Adds each DiscountInfo field into the amount field it is paired with here, for example
    * vipDiscount into cashAmount and timeDiscount into discountAmount. A null argument leaves all
    * totals unchanged.
    */
   public void accumulate(DiscountInfo discountInfo) {
      if (discountInfo != null) {
         this.cashAmount += discountInfo.vipDiscount;
         this.taxAmount += discountInfo.vipPriceDiscount;
         this.serviceAmount += discountInfo.vipDiscountDiscount;
         this.cardAmount += discountInfo.singleDiscount;
         this.wechatAmount += discountInfo.fullDiscount;
         this.couponAmount += discountInfo.partDiscount;
         this.memberAmount += discountInfo.comboDiscount;
         this.discountAmount += discountInfo.timeDiscount;
      }
   }

   /**
    * The version gates the tail of the record: up to 44 only the first five amounts are read, 45
    * to 60 add discountAmount, and above 60 tax and service follow as well. For example, version
    * 50 reads six doubles and leaves tax and service holding their earlier values.
    */
   @Override
   public boolean read(DataReader reader, int version) {
      try {
         this.cashAmount = reader.readDouble();
         this.cardAmount = reader.readDouble();
         this.wechatAmount = reader.readDouble();
         this.couponAmount = reader.readDouble();
         this.memberAmount = reader.readDouble();
         if (version > 44) {
            this.discountAmount = reader.readDouble();
         }

         if (version > 60) {
            this.taxAmount = reader.readDouble();
            this.serviceAmount = reader.readDouble();
         }

         return true;
      } catch (Throwable e) {
         return false;
      }
   }

   /**
    * Mirrors read(reader, version) field for field, so a record written at one version must be
    * read back with the same version number.
    */
   @Override
   public boolean write(DataWriter2 writer, int version) {
      try {
         writer.writeDouble(this.cashAmount);
         writer.writeDouble(this.cardAmount);
         writer.writeDouble(this.wechatAmount);
         writer.writeDouble(this.couponAmount);
         writer.writeDouble(this.memberAmount);
         if (version > 44) {
            writer.writeDouble(this.discountAmount);
         }

         if (version > 60) {
            writer.writeDouble(this.taxAmount);
            writer.writeDouble(this.serviceAmount);
         }

         return true;
      } catch (Throwable e) {
         return false;
      }
   }

   public void accumulateFrom(DiscountSummary2 discountSummary) {
      if (discountSummary != null) {
         this.cashAmount = this.cashAmount + MoneyUtils.toDouble(discountSummary.getVipDiscount());
         this.taxAmount = this.taxAmount + MoneyUtils.toDouble(discountSummary.getVipPriceDiscount());
         this.serviceAmount = this.serviceAmount + MoneyUtils.toDouble(discountSummary.getVipDiscountDiscount());
         this.cardAmount = this.cardAmount + MoneyUtils.toDouble(discountSummary.getSingleDiscount());
         this.wechatAmount = this.wechatAmount + MoneyUtils.toDouble(discountSummary.getFullDiscount());
         this.couponAmount = this.couponAmount + MoneyUtils.toDouble(discountSummary.getPartDiscount());
         this.memberAmount = this.memberAmount + MoneyUtils.toDouble(discountSummary.getComboDiscount());
         this.discountAmount = this.discountAmount + MoneyUtils.toDouble(discountSummary.getTimeDiscount());
      }
   }
}
