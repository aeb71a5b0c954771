/*
 * Holds one order line's money figures (amount, total, paid, discount, tax, fee, deposit, change)
 * plus an optional DiscountInfo, a timestamp and a note. The add methods accumulate into these
 * figures, and calcMoney rescales all of them through an ExchangeRate. Two read/write pairs
 * serialize the line: one unversioned, and one taking a version number that drops the timestamp
 * and note for lower versions. The reader and writer of each pair must keep the same field order
 * and the same presence byte before detail.
 */
package unnamed;

public class OrderFoodItem extends Saveable2<OrderFoodItem> {
    public String foodTypeId = "";
    public String name = "";
    public float amount = 0.0f;
    public float total = 0.0f;
    public float paid = 0.0f;
    public float discount = 0.0f;
    public float tax = 0.0f;
    public float fee = 0.0f;
    public float deposit = 0.0f;
    public float change = 0.0f;
    public DiscountInfo detail;
    public long timestamp;
    public String note;

    public static final OrderFoodItem INSTANCE = new OrderFoodItem();

    public float getAmount() {
        return amount;
    }

    public float getPaid() {
        return paid;
    }

    @Override
    public OrderFoodItem newObject() {
        return new OrderFoodItem();
    }

    /**
     * Replaces each of the eight figures in place with exchangeRate.scaleFloat of it. When detail
     * is present, detail rescales itself with the same rate.
     */
    public void calcMoney(ExchangeRate exchangeRate) {
        amount = exchangeRate.scaleFloat(amount);
        total = exchangeRate.scaleFloat(total);
        paid = exchangeRate.scaleFloat(paid);
        discount = exchangeRate.scaleFloat(discount);
        tax = exchangeRate.scaleFloat(tax);
        fee = exchangeRate.scaleFloat(fee);
        deposit = exchangeRate.scaleFloat(deposit);
        change = exchangeRate.scaleFloat(change);
        if (detail != null) {
            detail.calcMoney(exchangeRate);
        }
    }

    public String getName() {
        return name;
    }

    public void setChange(float f) {
        change = f;
    }

    public void setTax(float f) {
        tax = f;
    }

    public void setDiscount(float f) {
        discount = f;
    }

    public void setTotal(float f) {
        total = f;
    }

    public void setAmount(float f) {
        amount = f;
    }

    public void setPaid(float f) {
        paid = f;
    }

    /**
     * Unversioned read, matching the unversioned write. Any throwable gives false without logging
     * and may leave earlier fields already overwritten.
     */
    @Override
    public boolean read(DataReader dr) {
        try {
            foodTypeId = dr.readUTF();
            name = dr.readUTF();
            amount = dr.readFloat();
            total = dr.readFloat();
            paid = dr.readFloat();
            discount = dr.readFloat();
            tax = dr.readFloat();
            fee = dr.readFloat();
            deposit = dr.readFloat();
            change = dr.readFloat();
            // A flag byte of 1 means a DiscountInfo follows. Any other value leaves detail as it
            // was before the call; it is not cleared.
            if (dr.readByte() == 1) {
                detail = DiscountInfo.ZERO.readObject(dr);
            }
            timestamp = dr.readLong();
            note = dr.readUTF();
            return true;
        } catch (Throwable th) {
            return false;
        }
    }

    public void setFoodTypeId(String s) {
        foodTypeId = s;
    }

    @Override
    public boolean write(DataWriter2 dw) {
        try {
            dw.writeUTF(foodTypeId);
            dw.writeUTF(name);
            dw.writeFloat(amount);
            dw.writeFloat(total);
            dw.writeFloat(paid);
            dw.writeFloat(discount);
            dw.writeFloat(tax);
            dw.writeFloat(fee);
            dw.writeFloat(deposit);
            dw.writeFloat(change);
            // Writes 0 or 1 as the presence flag that read checks before parsing detail.
            if (detail == null) {
                dw.writeByte(0);
            } else {
                dw.writeByte(1);
                detail.write(dw);
            }
            dw.writeLong(timestamp);
            dw.writeUTF(note);
            return true;
        } catch (Throwable th) {
            return false;
        }
    }

    @Override
    public OrderFoodItem[] newArray(int i) {
        return new OrderFoodItem[i];
    }

    public void setNote(String s) {
        note = s;
    }

    public void setDeposit(float f) {
        deposit = f;
    }

    public void setFee(float f) {
        fee = f;
    }

    public void setName(String s) {
        name = s;
    }

    /**
     * With flag true the same value also goes into fee. For example, amount 10 and fee 2 with
     * addAmount(3, true) give amount 13 and fee 5; with false only amount becomes 13.
     */
    public void addAmount(float f, boolean flag) {
        amount += f;
        if (flag) {
            fee += f;
        }
    }

    /**
     * Same pattern as addAmount: paid always grows, and change grows too only when flag is true.
     */
    public void addPaid(float f, boolean flag) {
        paid += f;
        if (flag) {
            change += f;
        }
    }

    public float getTotal() {
        return total;
    }

    public DiscountInfo getDetail() {
        return detail;
    }

    public void addDiscount(float f) {
        discount += f;
    }

    public void setDetail(DiscountInfo discountinfo) {
        detail = discountinfo;
    }

    public void setTimestamp(long time) {
        timestamp = time;
    }

    /**
     * total always grows by total2, and deposit grows by it as well when flag is true.
     */
    public void addTotal(float total2, boolean flag) {
        total += total2;
        if (flag)
        {
            deposit += total2;
        }
    }

    public void addTax(float f) {
        tax += f;
    }

    /**
     * Version-aware read: detail is parsed with the same version. With i = 24199 the record ends
     * after detail, while with i = 24200 timestamp and note are also read.
     */
    @Override
    public boolean read(DataReader dr, int i) {
        try {
            foodTypeId = dr.readUTF();
            name = dr.readUTF();
            amount = dr.readFloat();
            total = dr.readFloat();
            paid = dr.readFloat();
            discount = dr.readFloat();
            tax = dr.readFloat();
            fee = dr.readFloat();
            deposit = dr.readFloat();
            change = dr.readFloat();
            if (dr.readByte() == 1) {
                detail = DiscountInfo.ZERO.readObject(dr, i);
            }
            // timestamp and note are only present for versions above 24199
            if (i > 24199) {
                timestamp = dr.readLong();
                note = dr.readUTF();
            }
            return true;
        } catch (Throwable th) {
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 dw, int i) {
        try {
            dw.writeUTF(foodTypeId);
            dw.writeUTF(name);
            dw.writeFloat(amount);
            dw.writeFloat(total);
            dw.writeFloat(paid);
            dw.writeFloat(discount);
            dw.writeFloat(tax);
            dw.writeFloat(fee);
            dw.writeFloat(deposit);
            dw.writeFloat(change);
            if (detail == null) {
                dw.writeByte(0);
            } else {
                dw.writeByte(1);
                detail.write(dw, i);
            }
            // Must use the same version number the reader will pass; otherwise the reader will
            // expect or skip the trailing timestamp and note wrongly.
            if (i > 24199) {
                dw.writeLong(timestamp);
                dw.writeUTF(note);
            }
            return true;
        } catch (Throwable th) {
            return false;
        }
    }
}
