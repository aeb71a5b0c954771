/*
 * Accumulates eight long discount amounts and round-trips them through a binary stream and a JSON
 * object. Amounts grow through add3 from other summaries or through addFloats from float values,
 * and reset zeroes all of them. recalcVipDiscount sets vipDiscount to the sum of the two vip
 * sub-amounts. For that reason total and hasValues count vipDiscount but neither sub-amount.
 */
package unnamed;

public class DiscountSummary2 extends Saveable2<DiscountSummary2> {
    public static final DiscountSummary2 DEFAULT = new DiscountSummary2();

    public long vipDiscount;
    public long vipPriceDiscount;
    public long vipDiscountDiscount;

    public long singleDiscount;
    public long fullDiscount;
    public long partDiscount;

    public long comboDiscount;
    public long timeDiscount;

    /**
     * Adds each of the eight fields of summary into this one, and a null summary is ignored; for
     * example, a fullDiscount of 100 here plus 50 there gives 150.
     */
    public void add3(DiscountSummary2 summary) {
        if (summary != null) {
            vipDiscount += summary.vipDiscount;
            vipPriceDiscount += summary.vipPriceDiscount;
            vipDiscountDiscount += summary.vipDiscountDiscount;
            singleDiscount += summary.singleDiscount;
            fullDiscount += summary.fullDiscount;
            partDiscount += summary.partDiscount;
            comboDiscount += summary.comboDiscount;
            timeDiscount += summary.timeDiscount;
        }
    }

    /**
     * The two vip sub-amounts are left out: after recalcVipDiscount, vipDiscount already equals
     * their sum, so adding them would count them twice. Example: part 10, full 20, vip 30 (price
     * 25 + discount 5), single 0, combo 40 and time 0 give 100.
     */
    public long total() {
        return partDiscount + fullDiscount + vipDiscount + singleDiscount + comboDiscount + timeDiscount;
    }

    /**
     * Same as total without the combo and time amounts; the example above gives 60.
     */
    public long partialTotal() {
        return partDiscount + fullDiscount + vipDiscount + singleDiscount;
    }

    public void reset() {
        vipDiscount = 0;
        vipPriceDiscount = 0;
        vipDiscountDiscount = 0;
        singleDiscount = 0;
        fullDiscount = 0;
        partDiscount = 0;
        comboDiscount = 0;
        timeDiscount = 0;
    }

    /**
     * True when any amount counted by total is non-zero; non-zero vip sub-amounts alone report
     * false.
     */
    public boolean hasValues() {
        return vipDiscount != 0 || singleDiscount != 0 ||
                fullDiscount != 0 || partDiscount != 0 || comboDiscount != 0 || timeDiscount != 0;
    }

    public long getPartDiscount() {
        return partDiscount;
    }

    public long getSingleDiscount() {
        return singleDiscount;
    }

    public long getTimeDiscount() {
        return timeDiscount;
    }

    public long getVipDiscount() {
        return vipDiscount;
    }

    public long getVipDiscountDiscount() {
        return vipDiscountDiscount;
    }

    public long getVipPriceDiscount() {
        return vipPriceDiscount;
    }

    @Override
    public boolean read(DataReader in) {
        // Fields are read in exactly the order write emits them: combo, time, single, full, part,
        // vip, vip price, vip discount. Changing either order makes earlier written data land in
        // the wrong fields. On a failure partway, fields already read keep their new values, the
        // rest keep their old ones, and false is returned.
        try {
            comboDiscount = in.readSInt64();
            timeDiscount = in.readSInt64();

            singleDiscount = in.readSInt64();
            fullDiscount = in.readSInt64();
            partDiscount = in.readSInt64();
            vipDiscount = in.readSInt64();
            vipPriceDiscount = in.readSInt64();
            vipDiscountDiscount = in.readSInt64();

            return true;
        } catch (Throwable ignored) {
        }
        return false;
    }

    @Override
    public boolean write(DataWriter2 out) {
        // Eight signed 64-bit values in the order read expects; any failure is swallowed and
        // reported as false.
        try {
            out.writeSInt64(comboDiscount);
            out.writeSInt64(timeDiscount);

            out.writeSInt64(singleDiscount);
            out.writeSInt64(fullDiscount);
            out.writeSInt64(partDiscount);
            out.writeSInt64(vipDiscount);
            out.writeSInt64(vipPriceDiscount);
            out.writeSInt64(vipDiscountDiscount);

            return true;
        } catch (Throwable ignored) {
        }
        return false;
    }

    public void setFullDiscount(long fullDiscount) {
        this.fullDiscount = fullDiscount;
    }

    public void setPartDiscount(long partDiscount) {
        this.partDiscount = partDiscount;
    }

    public void setTimeDiscount(long timeDiscount) {
        this.timeDiscount = timeDiscount;
    }

    public void setVipDiscountDiscount(long discountDiscount) {
        vipDiscountDiscount = discountDiscount;
    }

    public void setVipPriceDiscount(long priceDiscount) {
        vipPriceDiscount = priceDiscount;
    }


    /**
     * The fields are primitives, so later changes to either summary do not affect the other.
     */
    public DiscountSummary2 copy2() {
        DiscountSummary2 ret = new DiscountSummary2();
        ret.comboDiscount = comboDiscount;
        ret.timeDiscount = timeDiscount;
        ret.singleDiscount = singleDiscount;
        ret.fullDiscount = fullDiscount;
        ret.partDiscount = partDiscount;
        ret.vipDiscount = vipDiscount;
        ret.vipPriceDiscount = vipPriceDiscount;
        ret.vipDiscountDiscount = vipDiscountDiscount;
        return ret;
    }

    /**
     * Example: a vip price of 300 and a vip discount of 200 set vipDiscount to 500, replacing its
     * old value instead of adding to it.
     */
    public void recalcVipDiscount() {
        vipDiscount = vipPriceDiscount + vipDiscountDiscount;
    }

    public long getFullDiscount() {
        return fullDiscount;
    }

    public void setSingleDiscount(long singleDiscount) {

        this.singleDiscount = singleDiscount;
    }

    public void addFloats(float vipDiscount, float vipPriceDiscount, float vipDiscountDiscount,
                          float singleDiscount, float fullDiscount, float partDiscount,
                          float comboDiscount, float timeDiscount) {
        // Each float is rounded separately through MoneyUtils.toRoundedUnits before being added,
        // so rounding happens per value and not on the running total.
        this.vipDiscount += MoneyUtils.toRoundedUnits(vipDiscount);
        this.vipPriceDiscount += MoneyUtils.toRoundedUnits(vipPriceDiscount);
        this.vipDiscountDiscount += MoneyUtils.toRoundedUnits(vipDiscountDiscount);
        this.singleDiscount += MoneyUtils.toRoundedUnits(singleDiscount);
        this.fullDiscount += MoneyUtils.toRoundedUnits(fullDiscount);
        this.partDiscount += MoneyUtils.toRoundedUnits(partDiscount);
        this.comboDiscount += MoneyUtils.toRoundedUnits(comboDiscount);
        this.timeDiscount += MoneyUtils.toRoundedUnits(timeDiscount);
    }

    public long getComboDiscount() {
        return comboDiscount;
    }

    @Override
    public JsonObject2 read(JsonObject2 object) {
        // Reads the eight keys written by write(JsonObject2). It returns the same object on
        // success and null on any failure, possibly after some fields were already overwritten.
        try {
            comboDiscount = object.getLong("comboDiscount");
            timeDiscount = object.getLong("timeDiscount");

            singleDiscount = object.getLong("singleDiscount");
            fullDiscount = object.getLong("fullDiscount");
            partDiscount = object.getLong("partDiscount");
            vipDiscount = object.getLong("vipDiscount");
            vipPriceDiscount = object.getLong("vipPriceDiscount");
            vipDiscountDiscount = object.getLong("vipDiscountDiscount");

            return object;
        } catch (Throwable ignored) {
        }
        return null;
    }

    @Override
    public JsonObject2 write(JsonObject2 object) {
        try {
            object.putLong("comboDiscount", comboDiscount);
            object.putLong("timeDiscount", timeDiscount);

            object.putLong("singleDiscount", singleDiscount);
            object.putLong("fullDiscount", fullDiscount);
            object.putLong("partDiscount", partDiscount);
            object.putLong("vipDiscount", vipDiscount);
            object.putLong("vipPriceDiscount", vipPriceDiscount);
            object.putLong("vipDiscountDiscount", vipDiscountDiscount);

            return object;
        } catch (Throwable ignored) {
        }
        return null;
    }

    @Override
    public DiscountSummary2 newObject() {
        return new DiscountSummary2();
    }

    @Override
    public DiscountSummary2[] newArray(int size) {
        return new DiscountSummary2[size];
    }

    public void setComboDiscount(long comboDiscount) {
        this.comboDiscount = comboDiscount;
    }
}
