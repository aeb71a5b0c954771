/*
 * Holds one dish line of an order with its quantity and money totals, and converts it to and from
 * JSON and two binary layouts. doRead and doWrite use fixed JSON keys. The versioned read and
 * write follow a layout that grew across version numbers, while the unversioned pair always uses
 * the newest layout. The add methods and accumulate sum amounts into an item, touching the combo
 * fields only when asked to. Each read must consume fields in exactly the order its matching write
 * produced them.
 */
package unnamed;

/**
 * Description: 菜品
 */
public class FoodItem2 extends Saveable2<FoodItem2> {

    public static final FoodItem2 DEFAULT = new FoodItem2();
    /**
     * Unlike the other string fields it starts out null until a read or setSecondaryNameCn assigns
     * it.
     */
    public String secondaryNameCn;
    public long secondaryId;
    /**
     * 菜品id
     */
    public String foodId = "";
    /**
     * 菜品名称
     */
    public String foodName = "";
    /**
     * 菜品类型
     */
    public String foodType = "";
    /**
     * 菜品种类
     */
    public String foodCategoryName = "";
    /**
     * 数量
     */
    public float num;
    /**
     * 单价
     */
    public float price;
    /**
     * 应收
     */
    public float need;
    /**
     * 实收
     */
    public float real;
    /**
     * 折扣金额
     */
    public float discount;
    /**
     * 赠送
     */
    public float gift;
    /**
     * 退菜金额
     */
    public float free;
    /**
     * 抹零
     */
    public float credit;
    /**
     * 多重折扣
     */
    public final DiscountInfo discounts = new DiscountInfo();

    /**
     * 菜品组合数量
     */
    public float comboNum;
    /**
     * 菜品组合价格
     */
    public float comboNeed;
    /**
     * 菜品组合实收
     */
    public float comboReal;

    public void setFoodName(String foodName) {
        this.foodName = foodName;
    }

    public void setFoodType(String foodType) {
        this.foodType = foodType;
    }

    public float getCredit() {
        return credit;
    }

    @Override
    public void doRead(JsonObject2 in) {
        foodId = in.getString("foodId");
        foodName = in.getString("foodName");
        foodType = in.getString("foodType");
        foodCategoryName = in.getString("foodCategoryName");
        num = in.getFloat("num");
        price = in.getFloat("price");
        need = in.getFloat("need");
        real = in.getFloat("real");
        discount = in.getFloat("discount");
        gift = in.getFloat("gift");
        free = in.getFloat("free");
        credit = in.getFloat("credit");
        // Discounts are read into the existing final object instead of being replaced.
        in.readInto("discounts", discounts);
        comboNum = in.getFloat("comboNum");
        comboNeed = in.getFloat("comboNeed");
        comboReal = in.getFloat("comboReal");
        secondaryId = in.getLong("secondaryId");
        // Every key matches its field name except secondaryNamecn with a lower-case cn; doWrite
        // uses the same key, so a rename has to change both.
        secondaryNameCn = in.getString("secondaryNamecn");
    }

    @Override
    public void doWrite(JsonObject2 out) {
        out.putString("foodId", foodId);
        out.putString("foodName", foodName);
        out.putString("foodType", foodType);
        out.putString("foodCategoryName", foodCategoryName);
        out.putFloat("num", num);
        out.putFloat("price", price);
        out.putFloat("need", need);
        out.putFloat("real", real);
        out.putFloat("discount", discount);
        out.putFloat("gift", gift);
        out.putFloat("free", free);
        out.putFloat("credit", credit);
        out.putObject("discounts", discounts);
        out.putFloat("comboNum", comboNum);
        out.putFloat("comboNeed", comboNeed);
        out.putFloat("comboReal", comboReal);
        out.putLong("secondaryId", secondaryId);
        out.putString("secondaryNamecn", secondaryNameCn);
    }

    public String getFoodName() {
        return foodName;
    }

    public float getFree() {
        return free;
    }

    public float getGift() {
        return gift;
    }

    public String getFoodId() {
        return foodId;
    }

    public void setCredit(float credit) {
        this.credit = credit;
    }

    public float getNum() {
        return num;
    }

    public void setFree(float free) {
        this.free = free;
    }

    public float getReal() {
        return real;
    }

    public void setNeed(float need) {
        this.need = need;
    }

    public void setNum(float num) {
        this.num = num;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setReal(float real) {
        this.real = real;
    }

    @Override
    public boolean read(DataReader in, int readerVersion) {
        try {
            foodId = in.readUTF();
            foodName = in.readUTF();
            foodType = in.readUTF();
            // The category name exists only above version 70 yet sits right after the type; for
            // older versions the field keeps whatever value it already had.
            if (readerVersion > 70) {
                foodCategoryName = in.readUTF();
            }
            num = in.readFloat();
            price = in.readFloat();
            need = in.readFloat();
            real = in.readFloat();
            discount = in.readFloat();
            gift = in.readFloat();
            // Version 1 records stop after gift, with no discounts, free or credit.
            if (readerVersion > 1) {
                // Versions 2 to 17 store the discounts inline as plain floats: version 10 has four
                // here, version 17 five, the fifth being the combo discount.
                if (readerVersion < 18) {
                    discounts.vipDiscount = in.readFloat();
                    discounts.partDiscount = in.readFloat();
                    discounts.fullDiscount = in.readFloat();
                    discounts.singleDiscount = in.readFloat();
                    if (readerVersion > 16) {
                        discounts.comboDiscount = in.readFloat();
                    }
                }
                free = in.readFloat();
                credit = in.readFloat();
            }
            if (readerVersion > 17) {
                // From version 18 a marker byte comes first, and only the value 1 means a
                // DiscountInfo record follows; combo totals need version 20 and the secondary id
                // and name version 24200 or above.
                byte flag = in.readByte();
                if (flag == 1) {
                    discounts.read(in, readerVersion);
                }
                if (readerVersion > 19) {
                    comboNum = in.readFloat();
                    comboNeed = in.readFloat();
                    comboReal = in.readFloat();
                }
                if (readerVersion > 24199) {
                    secondaryId = in.readLong();
                    secondaryNameCn = in.readUTF();
                }
            }
            // Any Throwable makes the method return false, but fields read before the failure keep
            // their new values, so a failed read can leave the item partly filled.
            return true;
        } catch (Throwable e) {

        }
        return false;
    }

    public void setFoodId(String foodId) {
        this.foodId = foodId;
    }

    @Override
    public boolean write(DataWriter2 out, int writerVersion) {
        try {
            out.writeUTF(foodId);
            out.writeUTF(foodName);
            out.writeUTF(foodType);
            if (writerVersion > 70) {
                out.writeUTF(foodCategoryName);
            }
            out.writeFloat(num);
            out.writeFloat(price);
            out.writeFloat(need);
            out.writeFloat(real);
            out.writeFloat(discount);
            out.writeFloat(gift);
            if (writerVersion > 1) {
                if (writerVersion < 18) {
                    out.writeFloat(discounts.vipDiscount);
                    out.writeFloat(discounts.partDiscount);
                    out.writeFloat(discounts.fullDiscount);
                    out.writeFloat(discounts.singleDiscount);
                    if (writerVersion > 16) {
                        out.writeFloat(discounts.comboDiscount);
                    }
                }
                out.writeFloat(free);
                out.writeFloat(credit);
            }
            if (writerVersion > 17) {
                // On the read side this slot holds the marker byte and the DiscountInfo record;
                // writeSaveable is what fills it here.
                writeSaveable(out, discounts, writerVersion);
                if (writerVersion > 19) {
                    out.writeFloat(comboNum);
                    out.writeFloat(comboNeed);
                    out.writeFloat(comboReal);
                }
                if (writerVersion > 24199) {
                    out.writeLong(secondaryId);
                    out.writeUTF(secondaryNameCn);
                }
            }
            return true;
        } catch (Throwable t) {

        }
        return false;
    }

    @Override
    public FoodItem2 newObject() {
        return new FoodItem2();
    }

    @Override
    public FoodItem2[] newArray(int size) {
        return new FoodItem2[size];
    }

    /**
     * Adds to num and, only when the amount belongs to a combo, to comboNum as well; addNum(2,
     * true) on num 1 and comboNum 0 gives 3 and 2.
     */
    public void addNum(float count, boolean comboEffected) {
        num += count;
        if (comboEffected) {
            comboNum += count;
        }
    }

    public void addReal(float real, boolean comboEffected) {
        this.real += real;
        if (comboEffected) {
            comboReal += real;
        }
    }

    public String getFoodCategoryName() {
        return foodCategoryName;
    }

    public float getDiscount() {
        return discount;
    }

    public String getFoodType() {
        return foodType;
    }

    public void setComboReal(float realCombo) {
        comboReal = realCombo;
    }

    public float getNeed() {
        return need;
    }

    public void setDiscount(float discountMoney) {
        this.discount = discountMoney;
    }

    public float getPrice() {
        return price;
    }

    public void setGift(float gift) {
        this.gift = gift;
    }

    public void setFoodCategoryName(String categoryName) {
        foodCategoryName = categoryName;
    }

    /**
     * Gift, discount, free and credit have no combo counterpart, so their add methods take no
     * combo flag.
     */
    public void addGift(float gift) {
        this.gift += gift;
    }

    public void setComboNeed(float needCombo) {
        comboNeed = needCombo;
    }

    public void setComboNum(float numCombo) {
        comboNum = numCombo;
    }

    public String getSecondaryNameCn() {
        return secondaryNameCn;
    }

    /**
     * Works like addNum, adding to need and, when the flag is set, to comboNeed.
     */
    public void addNeed(float count, boolean comboEffected) {
        need += count;
        if (comboEffected) {
            this.comboNeed += count;
        }
    }

    public void addDiscount(float discount) {
        this.discount += discount;
    }

    public void addFree(float free) {
        this.free += free;
    }

    public void setSecondaryNameCn(String name) {
        secondaryNameCn = name;
    }

    public float getComboNum() {
        return comboNum;
    }

    public float getComboReal() {
        return comboReal;
    }

    public void addCredit(float credit) {
        this.credit += credit;
    }

    public DiscountInfo getDiscounts() {
        return discounts;
    }

    public float getComboNeed() {
        return comboNeed;
    }

    public void setSecondaryId(long id) {
        secondaryId = id;
    }

    /**
     * Sums quantity, money totals, discounts and combo totals of other into this item; price, ids,
     * names and the secondary fields stay as they are, so merging 2 and 3 of a dish priced 10
     * gives num 5 with price still 10.
     */
    public void accumulate(FoodItem2 other) {
        num += other.num;
        need += other.need;
        real += other.real;
        discount += other.discount;
        gift += other.gift;
        free += other.free;
        credit += other.credit;
        discounts.add2(other.getDiscounts());
        comboNum += other.comboNum;
        comboNeed += other.comboNeed;
        comboReal += other.comboReal;
    }

    @Override
    public boolean write(DataWriter2 out) {
        try {
            out.writeUTF(foodId);
            out.writeUTF(foodName);
            out.writeUTF(foodType);
            out.writeUTF(foodCategoryName);
            out.writeFloat(num);
            out.writeFloat(price);
            out.writeFloat(need);
            out.writeFloat(real);
            out.writeFloat(discount);
            out.writeFloat(gift);
            out.writeFloat(free);
            out.writeFloat(credit);
            writeSaveable(out, discounts);
            out.writeFloat(comboNum);
            out.writeFloat(comboNeed);
            out.writeFloat(comboReal);
            out.writeLong(secondaryId);
            out.writeUTF(secondaryNameCn);
            return true;
        } catch (Throwable t) {

        }
        return false;
    }

    @Override
    public boolean read(DataReader in) {
        try {
            foodId = in.readUTF();
            foodName = in.readUTF();
            foodType = in.readUTF();
            foodCategoryName = in.readUTF();
            num = in.readFloat();
            price = in.readFloat();
            need = in.readFloat();
            real = in.readFloat();
            discount = in.readFloat();
            gift = in.readFloat();
            free = in.readFloat();
            credit = in.readFloat();
            byte flag = in.readByte();
            if (flag == 1) {
                discounts.read(in);
            }
            comboNum = in.readFloat();
            comboNeed = in.readFloat();
            comboReal = in.readFloat();
            secondaryId = in.readLong();
            secondaryNameCn = in.readUTF();
            return true;
        } catch (Throwable e) {
        }
        return false;
    }
}
