package com.px.order;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.Saveable;
import com.px.calc.MoneyTool;
import com.px.calc.data.LongFoodDiscount;
import unnamed.OrderFoodItem;

public class LongFoodTypeSellDetail extends Saveable<LongFoodTypeSellDetail> {
    public static final LongFoodTypeSellDetail READER = new LongFoodTypeSellDetail();
    private String foodTypeId = "";
    private String foodTypeName = "";
    /**
     * This may be null, unlike the per-dish breakdown: it starts null and is written as a 0 byte
     * then, and a read replaces it with a new object only when the marker byte is 1.
     */
    private LongFoodDiscount discounts;
    /**
     * A category record carries only these eight counters beside the two names; there is no
     * discount total, price or credit field.
     */
    private long num = 0, need = 0, real = 0, gift = 0, free = 0, comboNum = 0, comboNeed = 0, comboReal = 0;

    @Override
    public LongFoodTypeSellDetail newObject() {
        return new LongFoodTypeSellDetail();
    }

    @Override
    public LongFoodTypeSellDetail[] newArray(int i) {
        return new LongFoodTypeSellDetail[i];
    }

    /**
     * Writes the names, the eight counters, then either a 0 byte for no discounts or a 1 byte
     * followed by the breakdown. ret is set true first and turns false if a write throws; the
     * false loop condition then ends the loop.
     */
    @Override
    public boolean write(final DataOutput dout) {
        boolean ret;
        do {
            try {
                ret = true;
                dout.writeUTF(foodTypeId);
                dout.writeUTF(foodTypeName);
                dout.writeLong(num);
                dout.writeLong(need);
                dout.writeLong(real);
                dout.writeLong(gift);
                dout.writeLong(free);

                dout.writeLong(comboNum);
                dout.writeLong(comboNeed);
                dout.writeLong(comboReal);

                if (discounts == null) {
                    dout.writeByte(0);
                } else {
                    dout.writeByte(1);
                    discounts.write(dout);
                }
                break;
            } catch (Throwable ignored) {
                ret = false;
            }
        } while (false);
        return ret;
    }

    /**
     * Same layout as write(DataOutput); only the discount block gets the version, so the category
     * fields do not change with version.
     */
    @Override
    public boolean write(final DataOutput dout, final int version) {
        boolean ret;
        do {
            try {
                ret = true;
                dout.writeUTF(foodTypeId);
                dout.writeUTF(foodTypeName);
                dout.writeLong(num);
                dout.writeLong(need);
                dout.writeLong(real);
                dout.writeLong(gift);
                dout.writeLong(free);

                dout.writeLong(comboNum);
                dout.writeLong(comboNeed);
                dout.writeLong(comboReal);

                if (discounts == null) {
                    dout.writeByte(0);
                } else {
                    dout.writeByte(1);
                    discounts.write(dout, version);
                }
                break;
            } catch (Throwable ignored) {
                ret = false;
            }
        } while (false);
        return ret;
    }

    /**
     * Reads in write's order. After a byte other than 1, discounts keeps its earlier value, which
     * is null on a new object; a throw returns false with earlier fields already set.
     */
    @Override
    public boolean read(final DataInput din) {
        boolean ret;
        do {
            try {
                foodTypeId = din.readUTF();
                foodTypeName = din.readUTF();

                num = din.readLong();
                need = din.readLong();
                real = din.readLong();
                gift = din.readLong();
                free = din.readLong();

                comboNum = din.readLong();
                comboNeed = din.readLong();
                comboReal = din.readLong();

                if (din.readByte() == 1) {
                    discounts = LongFoodDiscount.READER.readObject(din);
                }
                ret = true;
                break;
            } catch (Throwable ignored) {
                ret = false;
            }

        } while (false);
        return ret;
    }

    /**
     * Versioned twin of read(DataInput), passing the version only to the discount reader.
     */
    @Override
    public boolean read(final DataInput din, final int version) {
        boolean ret;
        do {
            try {
                foodTypeId = din.readUTF();
                foodTypeName = din.readUTF();

                num = din.readLong();
                need = din.readLong();
                real = din.readLong();
                gift = din.readLong();
                free = din.readLong();

                comboNum = din.readLong();
                comboNeed = din.readLong();
                comboReal = din.readLong();

                if (din.readByte() == 1) {
                    discounts = LongFoodDiscount.READER.readObject(din, version);
                }
                ret = true;
                break;
            } catch (Throwable ignored) {
                ret = false;
            }

        } while (false);
        return ret;
    }

    public String getFoodTypeId() {
        return foodTypeId;
    }

    public void setFoodTypeId(String foodTypeId) {
        this.foodTypeId = foodTypeId;
    }

    public String getFoodTypeName() {
        return foodTypeName;
    }

    public void setFoodTypeName(String foodTypeName) {
        this.foodTypeName = foodTypeName;
    }

    public long getNum() {
        return num;
    }

    public void setNum(long num) {
        this.num = num;
    }

    public long getNeed() {
        return need;
    }

    public void setNeed(long need) {
        this.need = need;
    }

    public long getReal() {
        return real;
    }

    public void setReal(long real) {
        this.real = real;
    }

    public long getGift() {
        return gift;
    }

    public void setGift(long gift) {
        this.gift = gift;
    }

    public long getFree() {
        return free;
    }

    public void setFree(long free) {
        this.free = free;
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

    public LongFoodDiscount getDiscounts() {
        return discounts;
    }

    public void setDiscounts(LongFoodDiscount discounts) {
        this.discounts = discounts;
    }


    /**
     * Adds to num and, for combo lines, also to comboNum. Example: addNum(4, true) then addNum(1,
     * false) give num 5 and comboNum 4.
     */
    public void addNum(long num, boolean isCombo) {
        this.num += num;
        if (isCombo) {
            this.comboNum += num;
        }
    }

    public void addGift(long gift) {
        this.gift += gift;
    }

    /**
     * Example: addNeed(1000, true) then addNeed(500, false) give need 1500 and comboNeed 1000;
     * addReal works the same way with comboReal.
     */
    public void addNeed(long money, boolean isCombo) {
        this.need += money;
        if (isCombo) {
            this.comboNeed += money;
        }
    }

    public void addReal(long money, boolean isCombo) {
        this.real += money;
        if (isCombo) {
            this.comboReal += money;
        }
    }

    public void addFree(long money) {
        this.free += money;
    }

    /**
     * A null array gives null; otherwise there is one OrderFoodItem per element, and null entries
     * stay null.
     */
    public static OrderFoodItem[] toDoubleData(LongFoodTypeSellDetail[] foodTypeSellDetails) {
        OrderFoodItem[] ret;
        do {
            if (foodTypeSellDetails == null) {
                ret = null;
                break;
            }
            ret = new OrderFoodItem[foodTypeSellDetails.length];
            for (int i = 0; i < foodTypeSellDetails.length; ++i) {
                ret[i] = toDoubleData(foodTypeSellDetails[i]);
            }
        } while (false);

        return ret;
    }

    /**
     * A null record gives null; otherwise every counter goes through MoneyTool.toFloat into the
     * item.
     */
    public static OrderFoodItem toDoubleData(LongFoodTypeSellDetail foodTypeSellDetail) {
        OrderFoodItem ret;
        do {
            if (foodTypeSellDetail == null) {
                ret = null;
                break;
            }
            // The program's daily sheet keeps a category's sales as OrderFoodItem, in this layout:
            // name, amount, total, paid, discount, tax, fee, deposit and change hold the name,
            // count, need, real, gift, free and the combo count, need and real.
            ret = new OrderFoodItem();
            ret.setFoodTypeId(foodTypeSellDetail.foodTypeId);
            ret.setName(foodTypeSellDetail.foodTypeName);
            ret.setAmount(MoneyTool.toFloat(foodTypeSellDetail.num));
            ret.setTotal(MoneyTool.toFloat(foodTypeSellDetail.need));
            ret.setPaid(MoneyTool.toFloat(foodTypeSellDetail.real));
            ret.setDiscount(MoneyTool.toFloat(foodTypeSellDetail.gift));
            ret.setTax(MoneyTool.toFloat(foodTypeSellDetail.free));

            ret.setFee(MoneyTool.toFloat(foodTypeSellDetail.comboNum));
            ret.setDeposit(MoneyTool.toFloat(foodTypeSellDetail.comboNeed));
            ret.setChange(MoneyTool.toFloat(foodTypeSellDetail.comboReal));

            // The breakdown, possibly null here, is added into a new FoodDiscount, and the result
            // of its toDiscountInfo becomes the item's detail.
            FoodDiscount fd = new FoodDiscount();
            fd.add(foodTypeSellDetail.discounts);
            ret.setDetail(fd.toDiscountInfo());
        } while (false);
        return ret;
    }
}
