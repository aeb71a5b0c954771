package com.px.order;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.Saveable;
import com.px.calc.MoneyTool;
import com.px.calc.data.LongFoodDiscount;

import java.util.List;

public class LongFoodSellDetail extends Saveable<LongFoodSellDetail>{
    /**
     * Shared prototype instance; its newObject and newArray give fresh records and arrays, while a
     * read called on it fills this one shared instance.
     */
    public static final  LongFoodSellDetail READER = new LongFoodSellDetail();
    /**
     * Text fields start as empty strings, so a fresh object never hands null to writeUTF.
     */
    private String foodId = "";
    private String foodName = "";
    private String foodType = "";
    private String foodCategoryName = "";

    private long num;//菜品数量
    private long price;//菜品单价
    private long need;//菜品金额
    private long real;//菜品实额
    private long discount;//菜品优惠总额
    private long gift;//菜品赠送金额总和
    /**
     * Final and created here, so it is never null: both read forms fill it in place, and addValue
     * and the discount setters change this same object.
     */
    private final LongFoodDiscount discounts = new LongFoodDiscount();//优惠阵容金额明细
    private long free;//菜品返现总额
    private long credit;//菜品积分总额
    /**
     * These are a subset of the totals: an add method called with isCombo true raises both the
     * total and its combo counterpart.
     */
    private long comboNum, comboNeed, comboReal;//套餐的总数量, 总金额(菜价)，实际总金额

    @Override
    public LongFoodSellDetail newObject() {
        return new LongFoodSellDetail();
    }

    @Override
    public LongFoodSellDetail[] newArray(int size) {
        return new LongFoodSellDetail[size];
    }

    /**
     * Reads in the versioned write's order, gated by version: version 1 stops after gift; above 1
     * adds free and credit; above 17 adds a marker byte and the discount block; above 19 adds the
     * three combo totals; above 70 adds the category name right after the food type. Example:
     * version 18 reads free, credit and discounts but leaves the combo fields as they were, 0 on a
     * new object.
     */
    @Override
    public boolean read(DataInput in, int version) {
        boolean ret = true;
        try {
            foodId = in.readUTF();
            foodName = in.readUTF();
            foodType = in.readUTF();
            if(version > 70) {
                foodCategoryName = in.readUTF();
            }
            num = in.readLong();
            price = in.readLong();
            need = in.readLong();
            real = in.readLong();
            discount = in.readLong();
            gift = in.readLong();
            if(version > 1) {
                free = in.readLong();
                credit = in.readLong();
            }

            if(version > 17) {
                // Only a byte of exactly 1 is followed by a discount block; any other value skips
                // it and leaves the breakdown unchanged, because discounts is filled in place.
                if(in.readByte() == 1) {
                    discounts.read(in, version);
                }
                if(version > 19) {
                    comboNum = in.readLong();
                    comboNeed = in.readLong();
                    comboReal = in.readLong();
                }
            }
        }catch (Throwable e) {
            ret = false;
        }

        return ret;
    }

    /**
     * Mirrors the versioned read with the same order and version gates, so a record written at
     * version v must be read back at v, or later fields shift.
     */
    @Override
    public boolean write(DataOutput dout,int version) {
        boolean ret = true;
        try {
            dout.writeUTF(foodId);
            dout.writeUTF(foodName);
            dout.writeUTF(foodType);
            if(version > 70) {
                dout.writeUTF(foodCategoryName);
            }
            dout.writeLong(num);
            dout.writeLong(price);
            dout.writeLong(need);
            dout.writeLong(real);
            dout.writeLong(discount);
            dout.writeLong(gift);
            if(version > 1) {
                dout.writeLong(free);
                dout.writeLong(credit);
            }
            if(version > 17) {
                // The breakdown goes out through Saveable.writeSaveable with the version; on the
                // read side, a leading byte of 1 must precede it.
                Saveable.writeSaveable(dout,discounts,version);
                if(version > 19) {
                    dout.writeLong(comboNum);
                    dout.writeLong(comboNeed);
                    dout.writeLong(comboReal);
                }
            }
        }catch (Throwable e) {
            ret = false;
        }

        return ret;
    }

    /**
     * Writes every field in the same order as the versioned layout above version 70, ending with
     * the combo totals; ret turns true only after the last write, and a throw breaks out of the
     * loop with false.
     */
    @Override
    public boolean write(DataOutput dout) {
        boolean ret = false;
        do{
            try {
                dout.writeUTF(foodId);
                dout.writeUTF(foodName);
                dout.writeUTF(foodType);
                dout.writeUTF(foodCategoryName);
                dout.writeLong(num);
                dout.writeLong(price);
                dout.writeLong(need);
                dout.writeLong(real);
                dout.writeLong(discount);
                dout.writeLong(gift);
                dout.writeLong(free);
                dout.writeLong(credit);

                Saveable.writeSaveable(dout,discounts);
                dout.writeLong(comboNum);
                dout.writeLong(comboNeed);
                dout.writeLong(comboReal);
                ret = true;
            }catch (Throwable e) {
                break;
            }

        }while(false);

        return ret;
    }

    /**
     * Reads the full unversioned layout that write(DataOutput) produces, with the same marker-byte
     * rule for the discount block; a failure returns false with earlier fields already set.
     */
    @Override
    public boolean read(DataInput in) {
        boolean ret = true;
        try {
            foodId = in.readUTF();
            foodName = in.readUTF();
            foodType = in.readUTF();
            foodCategoryName = in.readUTF();
            num = in.readLong();
            price = in.readLong();
            need = in.readLong();
            real = in.readLong();
            discount = in.readLong();
            gift = in.readLong();
            free = in.readLong();
            credit = in.readLong();
            if(in.readByte() == 1) {
                discounts.read(in);
            }
            comboNum = in.readLong();
            comboNeed = in.readLong();
            comboReal = in.readLong();
        }catch (Throwable e) {
            ret = false;
        }

        return ret;
    }

    /**
     * The discount getters and setters below go to the shared discounts object, not to fields of
     * this class.
     */
    public long getVipDiscount() {
        return discounts.getVipDiscount();
    }

    public void setVipDiscount(long vipDiscount) {
        discounts.setVipDiscount(vipDiscount);
    }

    public long getPartDiscount() {
        return discounts.getPartDiscount();
    }

    public void setPartDiscount(long partDiscount) {
        discounts.setPartDiscount(partDiscount);
    }

    public long getFullDiscount() {
        return discounts.getFullDiscount();
    }

    public void setFullDiscount(long fullDiscount) {
        discounts.setFullDiscount(fullDiscount);
    }

    public long getSingleDiscount() {
        return discounts.getSingleDiscount();
    }

    public void setSingleDiscount(long singleDiscount) {
        discounts.setSingleDiscount(singleDiscount);
    }

    public long getFree() {
        return free;
    }

    public void setFree(long free) {
        this.free = free;
    }

    public long getCredit() {
        return credit;
    }

    public void setCredit(long credit) {
        this.credit = credit;
    }

    public String getFoodId() {
        return foodId;
    }

    public String getFoodName() {
        return foodName;
    }

    public String getFoodType() {
        return foodType;
    }

    public String getFoodCategoryName() {
        return foodCategoryName;
    }

    public void setFoodCategoryName(String foodCategoryName) {
        this.foodCategoryName = foodCategoryName;
    }

    public long getNum() {
        return num;
    }

    public long getPrice() {
        return price;
    }

    public long getNeed() {
        return need;
    }


    public long getReal() {
        return real;
    }

    public long getDiscount() {
        return discount;
    }

    public long getGift() {
        return gift;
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

    public void setNum(long num) {
        this.num = num;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public void setNeed(long need) {
        this.need = need;
    }

    public void setReal(long real) {
        this.real = real;
    }

    public void setDiscount(long discount) {
        this.discount = discount;
    }

    public void setGift(long gift) {
        this.gift = gift;
    }

    /**
     * Adds to the total count and, when isCombo is true, also to comboNum. Example: addNum(2,
     * true) then addNum(3, false) leave num 5 and comboNum 2.
     */
    public void addNum(long num,boolean isCombo) {
        this.num += num;
        if(isCombo) {
            this.comboNum += num;
        }
    }

    public void addGift(long gift) {
        this.gift += gift;
    }

    /**
     * Same pattern for the amount due: with isCombo the money also goes into comboNeed.
     */
    public void addNeed(long money,boolean isCombo) {
        this.need += money;
        if(isCombo) {
            this.comboNeed += money;
        }
    }

    /**
     * Same pattern for the amount paid, with comboReal as the combo counterpart.
     */
    public void addReal(long money,boolean isCombo) {
        this.real += money;
        if(isCombo) {
            this.comboReal += money;
        }
    }

    public void addDiscount(long money) {
        this.discount += money;
    }

    public void addCredit(long money) {
        this.credit += money;
    }

    public void addFree(long money) {
        this.free += money;
    }

    public long getComboDiscount() {
        return discounts.getComboDiscount();
    }

    public void setComboDiscount(long comboDiscount) {
        discounts.setComboDiscount(comboDiscount);
    }

    public LongFoodDiscount getDiscounts() {
        return discounts;
    }

    public long getComboNum() {
        return comboNum;
    }

    public void setComboNum(long comboNum) {
        this.comboNum = comboNum;
    }

    public long getComboNeed() {
        return comboNeed;
    }

    public void setComboNeed(long comboNeed) {
        this.comboNeed = comboNeed;
    }

    public long getComboReal() {
        return comboReal;
    }

    public void setComboReal(long comboReal) {
        this.comboReal = comboReal;
    }


    @Override
    public String toString() {
        return "FoodSellDetail{" +
                "foodId=" + foodId +
                ", foodName=" + foodName +
                ", foodType=" + foodType +
                ",  foodCategoryName=" + foodCategoryName +

                "num=" + num +
                ", price=" + price +
                ", need=" + need +
                ", real=" + real +
                ", discount=" + discount +
                ", gift=" + gift +
                ", discounts=" + discounts +
                ", free=" + free +
                ", credit=" + credit +
                "}";
    }

    /**
     * Adds another record's totals into this one, including the discount breakdown and the combo
     * totals; the id, names, type, category and price keep this object's values. A null argument
     * throws NullPointerException at the first field access.
     */
    public void addValue(LongFoodSellDetail foodSellDetail) {
        this.num +=  foodSellDetail.num;
        this.need += foodSellDetail.need;
        this.real += foodSellDetail.real;
        this.discount += foodSellDetail.discount;

        this.gift += foodSellDetail.gift;
        this.free += foodSellDetail.free;
        this.credit += foodSellDetail.credit;

        this.discounts.add(foodSellDetail.getDiscounts());

        this.comboNum += foodSellDetail.comboNum;
        this.comboNeed += foodSellDetail.comboNeed;
        this.comboReal += foodSellDetail.comboReal;
    }
    /**
     * A null list gives null; otherwise each element is converted in order, and null elements
     * become null entries, because the single-record overload returns null for them.
     */
    public static FoodSellDetail[] toDoubleData(List< LongFoodSellDetail > foodSellDetails) {
        FoodSellDetail[] ret = null;

        do{
            if(foodSellDetails == null){
                break;
            }
            ret = new FoodSellDetail[foodSellDetails.size()];
            for(int i = 0;i < foodSellDetails.size();++ i) {
                ret[i] = toDoubleData(foodSellDetails.get(i));
            }
        }while(false);

        return ret;
    }

    /**
     * Array form of the list conversion, with the same null handling.
     */
    public static FoodSellDetail[] toDoubleData(LongFoodSellDetail[] foodSellDetails) {
        FoodSellDetail[] ret = null;

        do{
            if(foodSellDetails == null){
                break;
            }
            ret = new FoodSellDetail[foodSellDetails.length];
            for(int i = 0;i < foodSellDetails.length;++ i) {
                ret[i] = toDoubleData(foodSellDetails[i]);
            }
        }while(false);

        return ret;
    }

    /**
     * Builds a FoodSellDetail field by field, passing every long through MoneyTool.toFloat, the
     * count and the combo count included; a null record gives null.
     */
    public static FoodSellDetail toDoubleData(LongFoodSellDetail foodSellDetail) {
        FoodSellDetail ret = null;

        do{
            if(foodSellDetail == null) {
                break;
            }
            ret = new FoodSellDetail();
            ret.setFoodId(foodSellDetail.foodId);
            ret.setFoodName(foodSellDetail.foodName);
            ret.setFoodType(foodSellDetail.foodType);
            ret.setFoodCategoryName(foodSellDetail.foodCategoryName);
            ret.setNum(MoneyTool.toFloat(foodSellDetail.num));
            ret.setPrice(MoneyTool.toFloat(foodSellDetail.price));
            ret.setNeed(MoneyTool.toFloat(foodSellDetail.need));
            ret.setReal(MoneyTool.toFloat(foodSellDetail.real));
            ret.setDiscount(MoneyTool.toFloat(foodSellDetail.discount));
            ret.setGift(MoneyTool.toFloat(foodSellDetail.gift));
            ret.setFree(MoneyTool.toFloat(foodSellDetail.free));
            ret.setCredit(MoneyTool.toFloat(foodSellDetail.credit));

            // The breakdown is converted by LongTool.toFloat and added into the new object's own
            // discounts rather than replacing them.
            ret.getDiscounts().add(LongTool.toFloat(foodSellDetail.discounts));

            ret.setComboNum(MoneyTool.toFloat(foodSellDetail.comboNum));
            ret.setComboNeed(MoneyTool.toFloat(foodSellDetail.comboNeed));
            ret.setComboReal(MoneyTool.toFloat(foodSellDetail.comboReal));
        }while(false);

        return ret;
    }
}
