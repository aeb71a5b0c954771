/*
 * Holds seventeen discount amounts as longs and serializes them either as a fixed binary sequence
 * or as a JSON object keyed by field name. The binary read and write share one field order, which
 * starts with freeMoney and ends with giveMoney rather than following declaration order.
 * getTotalMoney adds every field, and the setters only assign, so nothing keeps the amounts
 * consistent with each other.
 */
package unnamed;

public class DiscountMoney extends Saveable2<DiscountMoney> {

    /**
     * No unit or range is enforced here; any value, including a negative one, is stored,
     * serialized and summed as given.
     */
    public long comboDiscountMoney;
    public long couponMoney;
    public long foodDiscountMoney;
    public long freeMoney;
    public long giveMoney;
    public long groupBuyMoney;
    public long memberDiscountMoney;
    public long mtReserveDiscountMoney;
    public long outOrderDiscountMoney;
    public long redPacketMoney;
    public long singleDiscountMoney;
    /**
     * Stored like the other amounts and also added into getTotalMoney, so setting it changes that
     * sum by the same amount.
     */
    public long totalDiscountMoney;
    public long vipGiftMoney;
    public long vipPointsMoney;
    public long vipPriceMoney;
    public long wipeAtMoney;
    public long wipeMtMoney;

    // Creates one instance when the class is loaded.
    static {
        new DiscountMoney();
    }

    /**
     * Long fields already default to 0, so a new instance has every amount at 0 and these two
     * assignments change nothing.
     */
    public DiscountMoney() {
        this.freeMoney = 0;
        this.giveMoney = 0;
    }

    @Override
    public DiscountMoney newObject() {
        return new DiscountMoney();
    }

    @Override
    public boolean read(DataReader reader) {
        // If a Throwable occurs partway through, the fields read so far stay updated and the rest
        // are unchanged, so a false result can leave a partly overwritten object.
        try {
            // This order must match write exactly; moving or inserting a field shifts every later
            // value when reading data written in the old order.
            this.freeMoney = reader.readLong();
            this.comboDiscountMoney = reader.readLong();
            this.redPacketMoney = reader.readLong();
            this.memberDiscountMoney = reader.readLong();
            this.vipPriceMoney = reader.readLong();
            this.foodDiscountMoney = reader.readLong();
            this.groupBuyMoney = reader.readLong();
            this.couponMoney = reader.readLong();
            this.totalDiscountMoney = reader.readLong();
            this.vipPointsMoney = reader.readLong();
            this.vipGiftMoney = reader.readLong();
            this.wipeAtMoney = reader.readLong();
            this.wipeMtMoney = reader.readLong();
            this.mtReserveDiscountMoney = reader.readLong();
            this.outOrderDiscountMoney = reader.readLong();
            this.singleDiscountMoney = reader.readLong();
            this.giveMoney = reader.readLong();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 writer) {
        try {
            // Writes seventeen longs in the same order read expects. A failure after some writes
            // returns false with part of the record already written.
            writer.writeLong(this.freeMoney);
            writer.writeLong(this.comboDiscountMoney);
            writer.writeLong(this.redPacketMoney);
            writer.writeLong(this.memberDiscountMoney);
            writer.writeLong(this.vipPriceMoney);
            writer.writeLong(this.foodDiscountMoney);
            writer.writeLong(this.groupBuyMoney);
            writer.writeLong(this.couponMoney);
            writer.writeLong(this.totalDiscountMoney);
            writer.writeLong(this.vipPointsMoney);
            writer.writeLong(this.vipGiftMoney);
            writer.writeLong(this.wipeAtMoney);
            writer.writeLong(this.wipeMtMoney);
            writer.writeLong(this.mtReserveDiscountMoney);
            writer.writeLong(this.outOrderDiscountMoney);
            writer.writeLong(this.singleDiscountMoney);
            writer.writeLong(this.giveMoney);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public DiscountMoney[] newArray(int count) {
        return new DiscountMoney[count];
    }

    public long getTotalMoney() {
        // Adds all seventeen fields, totalDiscountMoney included: with freeMoney 100, couponMoney
        // 250 and the rest 0, the result is 350. The long sum wraps on overflow without an error.
        return comboDiscountMoney + couponMoney + foodDiscountMoney + freeMoney + groupBuyMoney
                + mtReserveDiscountMoney + memberDiscountMoney + redPacketMoney + singleDiscountMoney
                + wipeMtMoney + wipeAtMoney + outOrderDiscountMoney + totalDiscountMoney
                + vipPriceMoney + vipPointsMoney + vipGiftMoney + giveMoney;
    }

    /**
     * Setters only assign. getTotalMoney reads the fields directly, so it always reflects the
     * latest values with nothing cached.
     */
    public void setComboDiscountMoney(long value) {
        this.comboDiscountMoney = value;
    }

    public void setCouponMoney(long value) {
        this.couponMoney = value;
    }

    public void setFoodDiscountMoney(long value) {
        this.foodDiscountMoney = value;
    }

    public void setFreeMoney(long value) {
        this.freeMoney = value;
    }

    public void setGiveMoney(long value) {
        this.giveMoney = value;
    }

    public void setGroupBuyMoney(long value) {
        this.groupBuyMoney = value;
    }

    public void setMemberDiscountMoney(long value) {
        this.memberDiscountMoney = value;
    }

    public void setMtReserveDiscountMoney(long value) {
        this.mtReserveDiscountMoney = value;
    }

    public void setOutOrderDiscountMoney(long value) {
        this.outOrderDiscountMoney = value;
    }

    public void setRedPacketMoney(long value) {
        this.redPacketMoney = value;
    }

    public void setSingleDiscountMoney(long value) {
        this.singleDiscountMoney = value;
    }

    public void setTotalDiscountMoney(long value) {
        this.totalDiscountMoney = value;
    }

    public void setVipGiftMoney(long value) {
        this.vipGiftMoney = value;
    }

    public void setVipPointsMoney(long value) {
        this.vipPointsMoney = value;
    }

    public void setVipPriceMoney(long value) {
        this.vipPriceMoney = value;
    }

    public void setWipeAtMoney(long value) {
        this.wipeAtMoney = value;
    }

    public void setWipeMtMoney(long value) {
        this.wipeMtMoney = value;
    }

    @Override
    public boolean read(DataReader reader, int version) {
        // The version is ignored: every version uses the same seventeen-long layout, and the inner
        // read already catches failures.
        try {
            return read(reader);
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 writer, int version) {
        // Likewise ignores version and writes the one layout.
        try {
            return write(writer);
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public JsonObject2 read(JsonObject2 json) {
        // Each key equals the field name. As with the binary read, a failure partway leaves
        // earlier fields changed, and null is returned instead of the object.
        try {
            this.freeMoney = json.getLong("freeMoney");
            this.comboDiscountMoney = json.getLong("comboDiscountMoney");
            this.redPacketMoney = json.getLong("redPacketMoney");
            this.memberDiscountMoney = json.getLong("memberDiscountMoney");
            this.vipPriceMoney = json.getLong("vipPriceMoney");
            this.foodDiscountMoney = json.getLong("foodDiscountMoney");
            this.groupBuyMoney = json.getLong("groupBuyMoney");
            this.couponMoney = json.getLong("couponMoney");
            this.totalDiscountMoney = json.getLong("totalDiscountMoney");
            this.vipPointsMoney = json.getLong("vipPointsMoney");
            this.vipGiftMoney = json.getLong("vipGiftMoney");
            this.wipeAtMoney = json.getLong("wipeAtMoney");
            this.wipeMtMoney = json.getLong("wipeMtMoney");
            this.mtReserveDiscountMoney = json.getLong("mtReserveDiscountMoney");
            this.outOrderDiscountMoney = json.getLong("outOrderDiscountMoney");
            this.singleDiscountMoney = json.getLong("singleDiscountMoney");
            this.giveMoney = json.getLong("giveMoney");
            return json;
        } catch (Throwable e) {
            return null;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 json) {
        // Puts every amount into the given object and returns that same object. On failure it
        // returns null, though keys already put stay in json.
        try {
            json.putLong("freeMoney", this.freeMoney);
            json.putLong("comboDiscountMoney", this.comboDiscountMoney);
            json.putLong("redPacketMoney", this.redPacketMoney);
            json.putLong("memberDiscountMoney", this.memberDiscountMoney);
            json.putLong("vipPriceMoney", this.vipPriceMoney);
            json.putLong("foodDiscountMoney", this.foodDiscountMoney);
            json.putLong("groupBuyMoney", this.groupBuyMoney);
            json.putLong("couponMoney", this.couponMoney);
            json.putLong("totalDiscountMoney", this.totalDiscountMoney);
            json.putLong("vipPointsMoney", this.vipPointsMoney);
            json.putLong("vipGiftMoney", this.vipGiftMoney);
            json.putLong("wipeAtMoney", this.wipeAtMoney);
            json.putLong("wipeMtMoney", this.wipeMtMoney);
            json.putLong("mtReserveDiscountMoney", this.mtReserveDiscountMoney);
            json.putLong("outOrderDiscountMoney", this.outOrderDiscountMoney);
            json.putLong("singleDiscountMoney", this.singleDiscountMoney);
            json.putLong("giveMoney", this.giveMoney);
            return json;
        } catch (Throwable e) {
            return null;
        }
    }
}
