/*
 * Holds per-food totals for an order as long amounts, a few name strings and a nested
 * DiscountSummary2. Totals grow through the add methods, and need, num and real also feed their
 * combo counterparts when the item is part of a combo. The object is saved in three paired
 * formats: a versioned binary form whose fields depend on version thresholds, an unversioned
 * binary form that always carries every field, and a JSON form keyed by field names. Each writer
 * must keep its reader's field order or keys. convert and convertAll copy the data into FoodItem2,
 * turning each amount into a float with MoneyUtils.toFloat.
 */
package unnamed;

import java.util.List;

/**
 * Per-food totals held as scaled longs. convert turns them into FoodItem2 floats through
 * MoneyUtils.scaledToFloat.
 */
public class FoodItem11 extends Saveable2<FoodItem11> {
   /**
    * The four name strings start as "", unlike secondaryNameCn, which stays null until it is set
    * or read.
    */
   public String foodId = "";
   public String foodName = "";
   public String foodType = "";
   public String foodCategoryName = "";
   /**
    * These amounts are plain longs. convert passes each one through MoneyUtils.toFloat, and the
    * sums in the add methods wrap silently on long overflow.
    */
   public long num;
   public long price;
   public long need;
   public long real;
   public long discount;
   public long gift;
   public long free;
   public long credit;
   /**
    * Created once in the constructor and never replaced; the read methods and doRead fill it in
    * place.
    */
   public final DiscountSummary2 discounts;
   /**
    * The combo totals change only through add calls with isCombo true, or by reading.
    */
   public long comboNum;
   public long comboNeed;
   public long comboReal;
   public long secondaryId;
   public String secondaryNameCn;

   // An instance is created once when the class is loaded.
   static {
      new FoodItem11();
   }

   /**
    * Each instance gets its own DiscountSummary2, so instances never share discount data.
    */
   public FoodItem11() {
      this.discounts = new DiscountSummary2();
   }

   public long getCredit() {
      return this.credit;
   }

   public long getDiscount() {
      return this.discount;
   }

   public long getFree() {
      return this.free;
   }

   public long getGift() {
      return this.gift;
   }

   public long getNeed() {
      return this.need;
   }

   public long getNum() {
      return this.num;
   }

   public long getReal() {
      return this.real;
   }

   public void setFoodId(String foodId) {
      this.foodId = foodId;
   }

   public void setFoodName(String foodName) {
      this.foodName = foodName;
   }

   public void setFoodType(String foodType) {
      this.foodType = foodType;
   }

   public String getFoodType() {
      return this.foodType;
   }

   public void setPrice(long price) {
      this.price = price;
   }

   public void setSecondaryId(long secondaryId) {
      this.secondaryId = secondaryId;
   }

   public void setFoodCategoryName(String foodCategoryName) {
      this.foodCategoryName = foodCategoryName;
   }

   /**
    * The combo totals are a subset of the plain totals. addNeed(3, true) followed by addNeed(2,
    * false) gives need 5 and comboNeed 3.
    */
   public void addNeed(long need, boolean isCombo) {
      this.need += need;
      if (isCombo) {
         this.comboNeed += need;
      }

   }

   /**
    * Follows the same pattern as addNeed: num always grows, and comboNum grows only for combo
    * items.
    */
   public void addNum(long num, boolean isCombo) {
      this.num += num;
      if (isCombo) {
         this.comboNum += num;
      }

   }

   public void addReal(long real, boolean isCombo) {
      this.real += real;
      if (isCombo) {
         this.comboReal += real;
      }

   }

   /**
    * Gift, discount, free and credit have no combo counterpart and accumulate the same way for
    * every item.
    */
   public void addGift(long gift) {
      this.gift += gift;
   }

   public void setSecondaryNameCn(String secondaryNameCn) {
      this.secondaryNameCn = secondaryNameCn;
   }

   public void addDiscount(long discount) {
      this.discount += discount;
   }

   public void addFree(long free) {
      this.free += free;
   }

   public void addCredit(long credit) {
      this.credit += credit;
   }

   public DiscountSummary2 getDiscounts() {
      return this.discounts;
   }

   /**
    * Returns a new empty instance, not a copy of this one.
    */
   @Override
   public FoodItem11 newObject() {
      return new FoodItem11();
   }

   /**
    * Every element of the returned array is null.
    */
   @Override
   public FoodItem11[] newArray(int size) {
      return new FoodItem11[size];
   }

   /**
    * A null list gives null. A null element gives a null entry, and the order and length are kept.
    */
   public static FoodItem2[] convertAll(List<FoodItem11> items) {
      if (items == null) {
         return null;
      } else {
         FoodItem2[] result = new FoodItem2[items.size()];

         for(int foodItem11 = 0; foodItem11 < items.size(); ++foodItem11) {
            result[foodItem11] = convert(items.get(foodItem11));
         }

         return result;
      }
   }

   /**
    * Every amount, num and price included, is converted with MoneyUtils.toFloat.
    */
   public static FoodItem2 convert(FoodItem11 foodItem11) {
      if (foodItem11 == null) {
         return null;
      } else {
         FoodItem2 result = new FoodItem2();
         result.setFoodId(foodItem11.foodId);
         result.setFoodName(foodItem11.foodName);
         result.setFoodType(foodItem11.foodType);
         result.setFoodCategoryName(foodItem11.foodCategoryName);
         result.setNum(MoneyUtils.toFloat(foodItem11.num));
         result.setPrice(MoneyUtils.toFloat(foodItem11.price));
         result.setNeed(MoneyUtils.toFloat(foodItem11.need));
         result.setReal(MoneyUtils.toFloat(foodItem11.real));
         result.setDiscount(MoneyUtils.toFloat(foodItem11.discount));
         result.setGift(MoneyUtils.toFloat(foodItem11.gift));
         result.setFree(MoneyUtils.toFloat(foodItem11.free));
         result.setCredit(MoneyUtils.toFloat(foodItem11.credit));
         // The discounts are mapped by OrderDetailMapper.toOrderDetail and added to the result's
         // own discount summary through add2, rather than replacing it.
         result.getDiscounts().add2(OrderDetailMapper.toOrderDetail(foodItem11.discounts));
         result.setComboNum(MoneyUtils.toFloat(foodItem11.comboNum));
         result.setComboNeed(MoneyUtils.toFloat(foodItem11.comboNeed));
         result.setComboReal(MoneyUtils.toFloat(foodItem11.comboReal));
         // secondaryId is copied as is, without scaling.
         result.setSecondaryId(foodItem11.secondaryId);
         result.setSecondaryNameCn(foodItem11.secondaryNameCn);
         return result;
      }
   }

   /**
    * Fields are read in the order and under the same version thresholds that write(writer,
    * version) uses. Fields that a version lacks keep their current values. Any error returns false
    * and leaves the fields already read in place.
    */
   @Override
   public boolean read(DataReader reader, int version) {
      // Example: version 18 reads the three strings, skips foodCategoryName, and reads the six
      // amounts plus free and credit. It then reads the flag byte and, when the flag is 1, the
      // discounts, and stops before the combo and secondary fields.
      try {
         this.foodId = reader.readUTF();
         this.foodName = reader.readUTF();
         this.foodType = reader.readUTF();
         if (version > 70) {
            this.foodCategoryName = reader.readUTF();
         }

         this.num = reader.readLong();
         this.price = reader.readLong();
         this.need = reader.readLong();
         this.real = reader.readLong();
         this.discount = reader.readLong();
         this.gift = reader.readLong();
         // Data at version 1 or lower has no free or credit, so those fields keep their earlier
         // values.
         if (version > 1) {
            this.free = reader.readLong();
            this.credit = reader.readLong();
         }

         if (version > 17) {
            // A flag byte of 1 precedes the discounts data. Any other value leaves discounts
            // unchanged.
            if (reader.readByte() == 1) {
               this.discounts.read(reader, version);
            }

            // The combo totals need a version above 19 and come after the discounts flag and data.
            if (version > 19) {
               this.comboNum = reader.readLong();
               this.comboNeed = reader.readLong();
               this.comboReal = reader.readLong();
            }

            // This threshold sits inside the version > 17 block, which is always true when version
            // > 24199.
            if (version > 24199) {
               this.secondaryId = reader.readLong();
               this.secondaryNameCn = reader.readUTF();
            }
         }

         return true;
      } catch (Throwable err) {
         return false;
      }
   }

   /**
    * Must mirror read(reader, version) field for field. Changing an order or threshold on one side
    * only shifts every later field.
    */
   @Override
   public boolean write(DataWriter2 writer, int version) {
      try {
         writer.writeUTF(this.foodId);
         writer.writeUTF(this.foodName);
         writer.writeUTF(this.foodType);
         if (version > 70) {
            writer.writeUTF(this.foodCategoryName);
         }

         writer.writeLong(this.num);
         writer.writeLong(this.price);
         writer.writeLong(this.need);
         writer.writeLong(this.real);
         writer.writeLong(this.discount);
         writer.writeLong(this.gift);
         if (version > 1) {
            writer.writeLong(this.free);
            writer.writeLong(this.credit);
         }

         if (version > 17) {
            // read expects a flag byte at this point and reads the discounts only when that byte
            // is 1.
            Saveable2.writeSaveable(writer, this.discounts, version);
            if (version > 19) {
               writer.writeLong(this.comboNum);
               writer.writeLong(this.comboNeed);
               writer.writeLong(this.comboReal);
            }

            if (version > 24199) {
               writer.writeLong(this.secondaryId);
               writer.writeUTF(this.secondaryNameCn);
            }
         }

         return true;
      } catch (Throwable e) {
         return false;
      }
   }

   /**
    * The key for secondaryNameCn is "secondaryNamecn" here and in doRead. Both keys must change
    * together.
    */
   @Override
   public void doWrite(JsonObject2 builder) {
      // Every field is written whatever the version, and discounts are written as a nested object.
      builder.put("foodId", this.foodId);
      builder.put("foodName", this.foodName);
      builder.put("foodType", this.foodType);
      builder.put("foodCategoryName", this.foodCategoryName);
      builder.put("num", this.num);
      builder.put("price", this.price);
      builder.put("need", this.need);
      builder.put("real", this.real);
      builder.put("discount", this.discount);
      builder.put("gift", this.gift);
      builder.put("free", this.free);
      builder.put("credit", this.credit);
      builder.put("discounts", this.discounts);
      builder.put("comboNum", this.comboNum);
      builder.put("comboNeed", this.comboNeed);
      builder.put("comboReal", this.comboReal);
      builder.put("secondaryId", this.secondaryId);
      builder.put("secondaryNamecn", this.secondaryNameCn);
   }

   @Override
   public void doRead(JsonObject2 reader) {
      // The keys match doWrite one for one; a renamed key must change in both methods.
      this.foodId = reader.getString("foodId");
      this.foodName = reader.getString("foodName");
      this.foodType = reader.getString("foodType");
      this.foodCategoryName = reader.getString("foodCategoryName");
      this.num = reader.getLong("num");
      this.price = reader.getLong("price");
      this.need = reader.getLong("need");
      this.real = reader.getLong("real");
      this.discount = reader.getLong("discount");
      this.gift = reader.getLong("gift");
      this.free = reader.getLong("free");
      this.credit = reader.getLong("credit");
      // Fills the existing discounts object in place instead of creating a new one.
      reader.readInto("discounts", this.discounts);
      this.comboNum = reader.getLong("comboNum");
      this.comboNeed = reader.getLong("comboNeed");
      this.comboReal = reader.getLong("comboReal");
      this.secondaryId = reader.getLong("secondaryId");
      this.secondaryNameCn = reader.getString("secondaryNamecn");
   }

   /**
    * Writes every field in the same order as the versioned write does for versions above 24199.
    * read(reader) must follow the same order.
    */
   @Override
   public boolean write(DataWriter2 writer) {
      try {
         writer.writeUTF(this.foodId);
         writer.writeUTF(this.foodName);
         writer.writeUTF(this.foodType);
         writer.writeUTF(this.foodCategoryName);
         writer.writeLong(this.num);
         writer.writeLong(this.price);
         writer.writeLong(this.need);
         writer.writeLong(this.real);
         writer.writeLong(this.discount);
         writer.writeLong(this.gift);
         writer.writeLong(this.free);
         writer.writeLong(this.credit);
         // The unversioned writeSaveable pairs with the unversioned discounts.read call in
         // read(reader).
         Saveable2.writeSaveable(writer, this.discounts);
         writer.writeLong(this.comboNum);
         writer.writeLong(this.comboNeed);
         writer.writeLong(this.comboReal);
         writer.writeLong(this.secondaryId);
         writer.writeUTF(this.secondaryNameCn);
         return true;
      } catch (Throwable e) {
         return false;
      }
   }

   /**
    * Has no version checks, so it expects the full layout that write(writer) produces; data in a
    * shorter versioned layout would not line up. Any error returns false, and the fields read
    * before it keep their new values.
    */
   @Override
   public boolean read(DataReader reader) {
      try {
         this.foodId = reader.readUTF();
         this.foodName = reader.readUTF();
         this.foodType = reader.readUTF();
         this.foodCategoryName = reader.readUTF();
         this.num = reader.readLong();
         this.price = reader.readLong();
         this.need = reader.readLong();
         this.real = reader.readLong();
         this.discount = reader.readLong();
         this.gift = reader.readLong();
         this.free = reader.readLong();
         this.credit = reader.readLong();
         // As in the versioned read, discounts are read only after a flag byte of 1.
         if (reader.readByte() == 1) {
            this.discounts.read(reader);
         }

         this.comboNum = reader.readLong();
         this.comboNeed = reader.readLong();
         this.comboReal = reader.readLong();
         // The secondary fields come last, in the same order as in write(writer).
         this.secondaryId = reader.readLong();
         this.secondaryNameCn = reader.readUTF();
         return true;
      } catch (Throwable err) {
         return false;
      }
   }
}
