/*
 * Keeps an order's discount amounts by kind. It fills them from a DiscountInfo, converted by
 * OrderBill.toFen, and moves them through a binary stream of eight longs and a JSON object with
 * "amt…" keys. reserveDiscount travels with the others but stays out of the total.
 */
package unnamed;

public class DiscountSummary extends Saveable2<DiscountSummary> {
    /**
     * A shared instance with all amounts zero.
     */
    public static final DiscountSummary EMPTY = new DiscountSummary();

    public long comboDiscount;

    public long singleDiscount;

    public long vipDiscount;

    //时价折扣总额
    public long timeFoodDiscount;
    //会员价折扣总额
    public long vipPriceDiscount;
    //部分折扣
    public long partDiscount;
    //整单折扣
    public long fullDiscount;
    //美团预定折扣
    public long reserveDiscount;

    public DiscountSummary() {
    }

    @Override
    public DiscountSummary newObject() {
        return new DiscountSummary();
    }

    /**
     * Sums seven kinds, leaving out reserveDiscount. For example, a combo discount of 100 plus a
     * single discount of 250, with the rest zero, gives 350.
     */
    public long getTotalDiscount() {
        return comboDiscount + singleDiscount + timeFoodDiscount + vipDiscount + vipPriceDiscount + partDiscount + fullDiscount;
    }

    public long getReserveDiscount() {
        return reserveDiscount;
    }

    /**
     * singleDiscount is read before comboDiscount, matching write. Both methods must keep the same
     * order, and the JSON order has no bearing on it because JSON is keyed. On failure the method
     * returns false, and the fields read so far keep their values.
     */
    @Override
    public boolean read(DataReader dataInput) {
        try {
            singleDiscount = dataInput.readLong();
            comboDiscount = dataInput.readLong();

            vipDiscount = dataInput.readLong();
            timeFoodDiscount = dataInput.readLong();
            vipPriceDiscount = dataInput.readLong();
            partDiscount = dataInput.readLong();
            fullDiscount = dataInput.readLong();
            reserveDiscount = dataInput.readLong();
            return true;
        } catch (Throwable ignored) {
        }
        return false;
    }

    @Override
    public boolean write(DataWriter2 dataOutput) {
        try {
            dataOutput.writeLong(singleDiscount);
            dataOutput.writeLong(comboDiscount);

            dataOutput.writeLong(vipDiscount);
            dataOutput.writeLong(timeFoodDiscount);
            dataOutput.writeLong(vipPriceDiscount);
            dataOutput.writeLong(partDiscount);
            dataOutput.writeLong(fullDiscount);
            dataOutput.writeLong(reserveDiscount);
            return true;
        } catch (Throwable ignored) {
        }
        return false;
    }


    /**
     * reserveDiscount is not taken from the DiscountInfo. It stays 0 until setReserveDiscount is
     * called.
     */
    public DiscountSummary(DiscountInfo discount) {
        this.comboDiscount = OrderBill.toFen(discount.getComboDiscount());
        this.singleDiscount = OrderBill.toFen(discount.getSingleDiscount());
        this.timeFoodDiscount = OrderBill.toFen(discount.getTimeDiscount());
        this.vipDiscount = OrderBill.toFen(discount.getVipDiscountDiscount());
        this.vipPriceDiscount = OrderBill.toFen(discount.getVipPriceDiscount());
        this.fullDiscount = OrderBill.toFen(discount.getFullDiscount());
        this.partDiscount = OrderBill.toFen(discount.getPartDiscount());
    }

    @Override
    public DiscountSummary[] newArray(int size) {
        return new DiscountSummary[size];
    }

    public void setReserveDiscount(long reserveDiscount) {
        this.reserveDiscount = reserveDiscount;
    }

    /**
     * Unlike the binary form, this has no try, so any error from getLong reaches the caller.
     */
    @Override
    public JsonObject2 read(JsonObject2 json) {
        comboDiscount = json.getLong("amtComboDiscount");
        singleDiscount = json.getLong("amtSingleDiscount");
        timeFoodDiscount = json.getLong("amtTimeFoodDiscount");
        vipDiscount = json.getLong("amtVipDiscount");
        vipPriceDiscount = json.getLong("amtVipPriceDiscount");
        partDiscount = json.getLong("amtPartDiscount");
        fullDiscount = json.getLong("amtFullDiscount");
        // 美团预定折扣
        reserveDiscount = json.getLong("amtMeituanReserveDiscount");
        return json;
    }

    @Override
    public JsonObject2 write(JsonObject2 json) {
        json.putLong("amtComboDiscount", comboDiscount);
        json.putLong("amtSingleDiscount", singleDiscount);

        json.putLong("amtTimeFoodDiscount", timeFoodDiscount);
        json.putLong("amtVipDiscount", vipDiscount);
        json.putLong("amtVipPriceDiscount", vipPriceDiscount);
        json.putLong("amtPartDiscount", partDiscount);
        json.putLong("amtFullDiscount", fullDiscount);
        // 美团预定折扣
        json.putLong("amtMeituanReserveDiscount", reserveDiscount);
        return json;
    }

}
