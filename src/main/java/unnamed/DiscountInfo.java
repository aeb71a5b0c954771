/*
 * Holds eight float discount amounts, one per discount kind, for one item or an accumulated total.
 * Callers fill it through the setters, add2 or addFrom, then scale it by a currency, split it per
 * unit or sum chosen subsets of fields. The binary read and write pairs must keep the same field
 * order, and their versioned forms leave out fields that older format versions lack. equals and
 * hashCode cover all eight fields the same way.
 */
package unnamed;

import java.math.BigDecimal;

public class DiscountInfo extends Saveable2<DiscountInfo> implements Discountable2 {

    /**
     * A shared instance with all eight fields at 0.
     */
    public static final DiscountInfo ZERO = new DiscountInfo();

    public float vipDiscount;
    public float singleDiscount;
    public float fullDiscount;
    public float partDiscount;
    public float comboDiscount;
    public float timeDiscount;
    public float vipPriceDiscount;
    public float vipDiscountDiscount;

    public DiscountInfo() {
        vipDiscount = 0f;
        singleDiscount = 0f;
        fullDiscount = 0f;
        partDiscount = 0f;
        comboDiscount = 0f;
        timeDiscount = 0f;
        vipPriceDiscount = 0.0f;
        vipDiscountDiscount = 0.0f;
    }

    /**
     * Sets every field back to 0, the same state the constructor leaves.
     */
    public void reset() {
        vipDiscount = 0.0f;
        vipPriceDiscount = 0.0f;
        vipDiscountDiscount = 0.0f;
        singleDiscount = 0.0f;
        fullDiscount = 0.0f;
        partDiscount = 0.0f;
        comboDiscount = 0.0f;
        timeDiscount = 0.0f;
    }

    /**
     * Passes each of the eight fields once through curr.scaleFloat and changes this object in
     * place.
     */
    public void calcMoney(ExchangeRate curr) {
        vipDiscount = curr.scaleFloat(vipDiscount);
        vipPriceDiscount = curr.scaleFloat(vipPriceDiscount);
        vipDiscountDiscount = curr.scaleFloat(vipDiscountDiscount);
        singleDiscount = curr.scaleFloat(singleDiscount);
        fullDiscount = curr.scaleFloat(fullDiscount);
        partDiscount = curr.scaleFloat(partDiscount);
        comboDiscount = curr.scaleFloat(comboDiscount);
        timeDiscount = curr.scaleFloat(timeDiscount);
    }

    /**
     * Adds part, full, single and vipDiscountDiscount only; with part 1, full 2, single 3,
     * vipDiscountDiscount 4 and vipDiscount 5, the sum is 10.
     */
    public float getDiscountSum() {
        return partDiscount + fullDiscount + singleDiscount + vipDiscountDiscount;
    }

    /**
     * Checks six fields but not vipPriceDiscount or vipDiscountDiscount. BigDecimal comparison
     * treats -0.0 as 0, and a NaN field makes BigDecimal.valueOf throw NumberFormatException.
     */
    public boolean hasDiscount() {
        return BigDecimal.valueOf(0.0).compareTo(BigDecimal.valueOf(vipDiscount)) != 0
                || BigDecimal.valueOf(0.0).compareTo(BigDecimal.valueOf(singleDiscount)) != 0
                || BigDecimal.valueOf(0.0).compareTo(BigDecimal.valueOf(fullDiscount)) != 0
                || BigDecimal.valueOf(0.0).compareTo(BigDecimal.valueOf(partDiscount)) != 0
                || BigDecimal.valueOf(0.0).compareTo(BigDecimal.valueOf(comboDiscount)) != 0
                || BigDecimal.valueOf(0.0).compareTo(BigDecimal.valueOf(timeDiscount)) != 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Exact class match, so an instance of a subclass never equals a DiscountInfo.
        if (DiscountInfo.class != obj.getClass()) {
            return false;
        }
        final DiscountInfo other = (DiscountInfo) obj;
        // Comparing bit patterns makes NaN equal NaN and 0.0 differ from -0.0, which keeps equals
        // in line with hashCode.
        if (Float.floatToIntBits(this.vipDiscount) != Float.floatToIntBits(other.vipDiscount)) {
            return false;
        }
        if (Float.floatToIntBits(this.singleDiscount) != Float.floatToIntBits(other.singleDiscount)) {
            return false;
        }
        if (Float.floatToIntBits(this.fullDiscount) != Float.floatToIntBits(other.fullDiscount)) {
            return false;
        }
        if (Float.floatToIntBits(this.partDiscount) != Float.floatToIntBits(other.partDiscount)) {
            return false;
        }
        if (Float.floatToIntBits(this.comboDiscount) != Float.floatToIntBits(other.comboDiscount)) {
            return false;
        }
        if (Float.floatToIntBits(this.timeDiscount) != Float.floatToIntBits(other.timeDiscount)) {
            return false;
        }
        if (Float.floatToIntBits(this.vipPriceDiscount) != Float.floatToIntBits(other.vipPriceDiscount)) {
            return false;
        }
        if (Float.floatToIntBits(this.vipDiscountDiscount) != Float.floatToIntBits(other.vipDiscountDiscount)) {
            return false;
        }
        return true;
    }

    public void setVipDiscount(float vipDiscount) {
        this.vipDiscount = vipDiscount;
    }

    public float getSingleDiscount() {
        return singleDiscount;
    }

    public float getTimeDiscount() {
        return timeDiscount;
    }

    @Override
    public int hashCode() {
        // Mixes the same eight fields in the same order as equals, each step multiplying by 41.
        int hash = 3;
        hash = 41 * hash + Float.floatToIntBits(this.vipDiscount);
        hash = 41 * hash + Float.floatToIntBits(this.singleDiscount);
        hash = 41 * hash + Float.floatToIntBits(this.fullDiscount);
        hash = 41 * hash + Float.floatToIntBits(this.partDiscount);
        hash = 41 * hash + Float.floatToIntBits(this.comboDiscount);
        hash = 41 * hash + Float.floatToIntBits(this.timeDiscount);
        hash = 41 * hash + Float.floatToIntBits(this.vipPriceDiscount);
        hash = 41 * hash + Float.floatToIntBits(this.vipDiscountDiscount);
        return hash;
    }

    /**
     * Divides every field by unit, so 6 with a unit of 3 becomes 2. A unit of 0 or -0.0 leaves all
     * fields unchanged, and a NaN unit throws from BigDecimal.valueOf.
     */
    public void divide(float unit) {
        if (BigDecimal.valueOf(0.0).compareTo(BigDecimal.valueOf(unit)) != 0) {
            vipDiscount /= unit;
            vipPriceDiscount /= unit;
            vipDiscountDiscount /= unit;
            singleDiscount /= unit;
            fullDiscount /= unit;
            partDiscount /= unit;
            comboDiscount /= unit;
            timeDiscount /= unit;
        }
    }

    public float getVipDiscountDiscount() {
        return vipDiscountDiscount;
    }

    public float getVipPriceDiscount() {
        return vipPriceDiscount;
    }

    @Override
    public boolean read(DataReader reader) {
        try {
            vipDiscount = reader.readFloat();
            singleDiscount = reader.readFloat();
            fullDiscount = reader.readFloat();
            partDiscount = reader.readFloat();
            comboDiscount = reader.readFloat();
            timeDiscount = reader.readFloat();
            vipPriceDiscount = reader.readFloat();
            vipDiscountDiscount = reader.readFloat();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 out) {
        try {
            out.writeFloat(vipDiscount);
            out.writeFloat(singleDiscount);
            out.writeFloat(fullDiscount);
            out.writeFloat(partDiscount);
            out.writeFloat(comboDiscount);
            out.writeFloat(timeDiscount);
            out.writeFloat(vipPriceDiscount);
            out.writeFloat(vipDiscountDiscount);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public DiscountInfo[] newArray(int size) {
        return new DiscountInfo[size];
    }

    @Override
    public DiscountInfo newObject() {
        return new DiscountInfo();
    }

    public void setFullDiscount(float fullDiscount) {
        this.fullDiscount = fullDiscount;
    }

    public void setSingleDiscount(float singleDiscount) {
        this.singleDiscount = singleDiscount;
    }

    public float getPartDiscount() {
        return partDiscount;
    }

    public void setVipDiscountDiscount(float vipDiscountDiscount) {
        this.vipDiscountDiscount = vipDiscountDiscount;
    }

    public void setVipPriceDiscount(float vipPriceDiscount) {
        this.vipPriceDiscount = vipPriceDiscount;
    }

    /**
     * Part, full, vipDiscount and single; getTotalDiscount adds combo and time to these. Neither
     * includes vipPriceDiscount or vipDiscountDiscount.
     */
    public float getBaseDiscount() {
        return partDiscount + fullDiscount + vipDiscount + singleDiscount;
    }

    public float getTotalDiscount() {
        return partDiscount + fullDiscount + vipDiscount + singleDiscount + comboDiscount + timeDiscount;
    }

    /**
     * Adds all eight fields of the argument to this one; null is ignored.
     */
    public void add2(DiscountInfo discountDetail) {
        if (discountDetail != null) {
            this.setVipDiscount(this.getVipDiscount() + discountDetail.getVipDiscount());
            this.setVipPriceDiscount(this.getVipPriceDiscount() + discountDetail.getVipPriceDiscount());
            this.setVipDiscountDiscount(this.getVipDiscountDiscount() + discountDetail.getVipDiscountDiscount());
            this.setSingleDiscount(this.getSingleDiscount() + discountDetail.getSingleDiscount());
            this.setFullDiscount(this.getFullDiscount() + discountDetail.getFullDiscount());
            this.setPartDiscount(this.getPartDiscount() + discountDetail.getPartDiscount());
            this.setComboDiscount(this.getComboDiscount() + discountDetail.getComboDiscount());
            this.setTimeDiscount(this.getTimeDiscount() + discountDetail.getTimeDiscount());
        }
    }

    public float getFullDiscount() {
        return fullDiscount;
    }

    public void setTimeDiscount(float timeDiscount) {
        this.timeDiscount = timeDiscount;
    }

    public void setPartDiscount(float partDiscount) {
        this.partDiscount = partDiscount;
    }

    public float getVipDiscount() {
        return vipDiscount;
    }

    /**
     * Versions up to 0x002C have five floats and keep the current timeDiscount. Versions up to
     * 0x003C set vipPriceDiscount to vipDiscount and vipDiscountDiscount to 0. So version 0x0030
     * reads six floats, and version 0x0040 reads all eight.
     */
    @Override
    public boolean read(DataReader reader, int version) {
        try {
            vipDiscount = reader.readFloat();
            singleDiscount = reader.readFloat();
            fullDiscount = reader.readFloat();
            partDiscount = reader.readFloat();
            comboDiscount = reader.readFloat();
            if (version > 0x002C) {
                timeDiscount = reader.readFloat();
            }
            if (version > 0x003C) {
                vipPriceDiscount = reader.readFloat();
                vipDiscountDiscount = reader.readFloat();
            } else {
                vipPriceDiscount = vipDiscount;
                vipDiscountDiscount = 0.0f;
            }
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Mirrors read(DataReader, int): the same version limits decide which fields are written, so a
     * stream written at one version must be read at that version.
     */
    @Override
    public boolean write(DataWriter2 out, int version) {
        try {
            out.writeFloat(vipDiscount);
            out.writeFloat(singleDiscount);
            out.writeFloat(fullDiscount);
            out.writeFloat(partDiscount);
            out.writeFloat(comboDiscount);
            if (version > 0x002C) {
                out.writeFloat(timeDiscount);
            }
            if (version > 0x003C) {
                out.writeFloat(vipPriceDiscount);
                out.writeFloat(vipDiscountDiscount);
            }
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public float getComboDiscount() {
        return comboDiscount;
    }

    public void setComboDiscount(float comboDiscount) {
        this.comboDiscount = comboDiscount;
    }

    /**
     * Converts each summary amount with MoneyUtils.toFloat and adds it to the matching field; null
     * is ignored.
     */
    public void addFrom(DiscountSummary2 info) {
        if (info != null) {
            this.vipDiscount += MoneyUtils.toFloat(info.getVipDiscount());
            this.vipPriceDiscount += MoneyUtils.toFloat(info.getVipPriceDiscount());
            this.vipDiscountDiscount += MoneyUtils.toFloat(info.getVipDiscountDiscount());
            this.singleDiscount += MoneyUtils.toFloat(info.getSingleDiscount());
            this.fullDiscount += MoneyUtils.toFloat(info.getFullDiscount());
            this.partDiscount += MoneyUtils.toFloat(info.getPartDiscount());
            this.comboDiscount += MoneyUtils.toFloat(info.getComboDiscount());
            this.timeDiscount += MoneyUtils.toFloat(info.getTimeDiscount());
        }
    }

    /**
     * Keys are the field names. Any failure returns null instead of out, so callers can tell a
     * partial write from a complete one.
     */
    @Override
    public JsonObject2 write(JsonObject2 out) {
        try {
            out.putFloat("vipDiscount", vipDiscount);
            out.putFloat("singleDiscount", singleDiscount);
            out.putFloat("fullDiscount", fullDiscount);
            out.putFloat("partDiscount", partDiscount);
            out.putFloat("comboDiscount", comboDiscount);
            out.putFloat("timeDiscount", timeDiscount);
            out.putFloat("vipPriceDiscount", vipPriceDiscount);
            out.putFloat("vipDiscountDiscount", vipDiscountDiscount);
            return out;
        } catch (Throwable e) {
            return null;
        }
    }
}
