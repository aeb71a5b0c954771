/*
 * Holds one payment line: amount, pay method, memo, pricing and groupon food limits. It is built
 * from a PayOrderItem and saved in a binary stream or a JSON object. The binary read and write
 * methods use one fixed field order, and the versioned pair adds activityId and isRedPay only
 * above version 80. The JSON form uses lower-case "paymethodid" and "excudeFoodIds" keys on both
 * sides. Every read and write catches any Throwable and reports failure as false or null.
 */
package unnamed;

public class PayItem extends Saveable2<PayItem> {

   /**
    * Shared instance whose newObject and newArray create fresh items and arrays.
    */
   public static final PayItem DEFAULT    = new PayItem();
   public double               money      = 0;
   public String               paymethodId = "";
   public String               memo       = "";

   public String               name       = "";
   public double               price      = 0;
   public int                  type       = 0;
   public double               value      = 0;
   public int                  num        = 0;
   public long                 activityId = 0;
   public boolean              isRedPay   = false;
   public String               foodId;
   public String               excludeFoodIds[];

   public long getActivityId() {
      return activityId;
   }

   public boolean isRedPay() {
      return isRedPay;
   }

   public int getType() {
      return type;
   }

   public void setName(String name) {
      this.name = name;
   }

   public void setType(int type) {
      this.type = type;
   }

   /**
    * Only affects JSON write. It is neither saved nor restored by any read or write here, so a
    * read leaves its current value.
    */
   public boolean moneyAsCents;

   public double getMoney() {
      return money;
   }

   public void setMoney(double money) {
      this.money = money;
   }

   public void setPaymethodId(String paymethodId) {
      this.paymethodId = paymethodId;
   }

   /**
    * Copies the order item's own fields first. If it has a pay method, that method's id replaces
    * the order item's paymethodId, and its memo, name, price, type and value are copied too.
    */
   public PayItem(PayOrderItem orderItem,boolean moneyAsCents) {
      // The raw order money is rounded through MoneyUtils before it is stored.
      this.money = MoneyUtils.roundToDouble(orderItem.getMoney());
      this.moneyAsCents = moneyAsCents;
      this.paymethodId = orderItem.getPayMethodId();
      this.num = orderItem.getNum();
      this.activityId = orderItem.getActivityId();
      PayItem2 payMethod = orderItem.getPayMethod();
      if (payMethod != null) {
         this.paymethodId = payMethod.getId();
         this.memo = payMethod.getMemo();
         this.name = payMethod.getName();
         this.price = payMethod.getPrice();
         this.type = payMethod.getRtype();
         this.value = payMethod.getValue();
         this.isRedPay = payMethod.isRtypeNine();
         // Groupon limits are set only when present; otherwise excludeFoodIds and foodId stay
         // null.
         FoodCheckRecord groupRecord = payMethod.getGrouponInfo();
         if (groupRecord != null) {
            this.excludeFoodIds = groupRecord.getExcludeFoodIds();
            this.foodId = groupRecord.getFoodId();
         }
      }
   }

   @Override
   public boolean read(DataReader in) {
      try {
         this.money = in.readDouble();
         this.paymethodId = in.readUTF();
         this.memo = in.readUTF();
         this.name = in.readUTF();
         this.price = in.readDouble();
         this.type = in.readInt();
         this.value = in.readDouble();
         this.num = in.readInt();
         this.excludeFoodIds = IoUtils.readStringArray(in);
         this.foodId = in.readUTF();
         this.activityId = in.readLong();
         this.isRedPay = in.readBoolean();
         return true;
      } catch (Throwable e) {
         return false;
      }
   }

   @Override
   public boolean write(DataWriter2 out) {
      try {
         out.writeDouble(this.money);
         out.writeUTF(this.paymethodId);
         out.writeUTF(this.memo);
         out.writeUTF(this.name);
         out.writeDouble(this.price);
         out.writeInt(this.type);
         out.writeDouble(this.value);
         out.writeInt(this.num);
         IoUtils.writeStringArray(out, excludeFoodIds);
         out.writeUTF(foodId);
         out.writeLong(activityId);
         out.writeBoolean(isRedPay);
         return true;
      } catch (Throwable e) {
         return false;
      }
   }

   public PayItem() {
   }

   @Override
   public PayItem newObject() {
      return new PayItem();
   }

   @Override
   public PayItem[] newArray(int len) {
      return new PayItem[len];
   }

   @Override
   public boolean read(DataReader in, int version) {
      try {
         this.money = in.readDouble();
         this.paymethodId = in.readUTF();
         this.memo = in.readUTF();
         this.name = in.readUTF();
         this.price = in.readDouble();
         this.type = in.readInt();
         this.value = in.readDouble();
         this.num = in.readInt();
         this.excludeFoodIds = IoUtils.readStringArray(in);
         this.foodId = in.readUTF();
         if (version > 80) {
            this.activityId = in.readLong();
            this.isRedPay = in.readBoolean();
         }
         return true;
      } catch (Throwable e) {
         return false;
      }
   }

   @Override
   public boolean write(DataWriter2 out, int version) {
      try {
         out.writeDouble(this.money);
         out.writeUTF(this.paymethodId);
         out.writeUTF(this.memo);
         out.writeUTF(this.name);
         out.writeDouble(this.price);
         out.writeInt(this.type);
         out.writeDouble(this.value);
         out.writeInt(this.num);
         IoUtils.writeStringArray(out, excludeFoodIds);
         out.writeUTF(foodId);
         if (version > 80) {
            out.writeLong(activityId);
            out.writeBoolean(isRedPay);
         }
         return true;
      } catch (Throwable e) {
         return false;
      }
   }

   @Override
   public JsonObject2 read(JsonObject2 in) {
      try {
         this.money = in.getDouble("money");
         this.paymethodId = in.getString("paymethodid");
         this.memo = in.getString("memo");
         this.name = in.getString("name");
         this.price = in.getDouble("price");
         this.type = in.getInt("type");
         this.value = in.getDouble("value");
         this.num = in.getInt("num");
         this.excludeFoodIds = in.getStringArray("excudeFoodIds");
         this.foodId = in.getString("foodId");
         this.activityId = in.getLong("activityId");
         this.isRedPay = in.getBoolean("isRedPay");
         return in;
      } catch (Throwable e) {
         return null;
      }
   }

   @Override
   public JsonObject2 write(JsonObject2 out) {
      try {
         // With moneyAsCents set, money is written as a two-decimal string instead of a number.
         // For example, 12.5 is formatted by NumericUtils as text with two decimals.
         if (moneyAsCents) {
            out.putString("money", NumericUtils.formatTwoDecimalsNoNegZero(this.money));
         } else {
            out.putDouble("money", this.money);
         }
         
         out.putString("paymethodid", this.paymethodId);
         out.putString("memo", this.memo);
         out.putString("name", this.name);
         out.putDouble("price", this.price);
         out.putInt("type", this.type);
         out.putDouble("value", this.value);
         // For types 4, 10 and 11, the memo is also written a second time under the key txNo.
         if (this.type == 4 || this.type == 10 || this.type == 11) {
            out.putString("txNo", this.memo);
         }
         out.putInt("num", this.num);
         out.putStringArray("excudeFoodIds", excludeFoodIds);
         out.putString("foodId", foodId);
         out.putLong("activityId", activityId);
         out.putBoolean("isRedPay", isRedPay);
         return out;
      } catch (Throwable e) {
         return null;
      }
   }

}
