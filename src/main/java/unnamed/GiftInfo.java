/*
 * Keeps one gift or discount entry and saves or loads it as a binary record through
 * write(DataWriter2) and read(DataReader), both of which report failure with false. The getters
 * and setters only assign and return fields. Nothing here derives finalAmount or checks amount
 * against threshold, discountRate or maxDiscount. newObject and newArray return fresh instances
 * and typed arrays.
 */
package unnamed;

/**
 * Gift or discount entry. No field has an initializer, so title, remark and desc start null and
 * the numbers start at zero.
 */
public class GiftInfo extends Saveable2<GiftInfo> {

    /**
     * Shared instance. newObject builds separate ones with the same zero and null starting values.
     */
    public static final GiftInfo INSTANCE = new GiftInfo();

    public double giftMoney;

    public int index;

    public String title;

    public int type;

    public String remark;

    public double amount;

    public long createTime;

    public double threshold;

    public double discountRate;

    public double maxDiscount;

    public double finalAmount;

    public String desc;

    @Override
    public GiftInfo newObject() {
        return new GiftInfo();
    }

    @Override
    public GiftInfo[] newArray(int n) {
        return new GiftInfo[n];
    }

    public double getDiscountRate() {
        return discountRate;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setFinalAmount(double finalAmount) {
        this.finalAmount = finalAmount;
    }

    public void setDiscountRate(double discountRate) {
        this.discountRate = discountRate;
    }

    public void setThreshold(double threshold) {
        this.threshold = threshold;
    }

    public void setMaxDiscount(double maxDiscount) {
        this.maxDiscount = maxDiscount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getGiftMoney() {
        return giftMoney;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Order must match write(DataWriter2): index, createTime, title, type, remark, the six doubles,
     * then desc. It catches Exception only, so an Error still propagates to the caller.
     */
    @Override
    public boolean read(DataReader reader) {
        // If a read fails partway, the fields already assigned keep their new values and the rest
        // keep whatever they held before.
        try {
            index = reader.readInt();
            createTime = reader.readLong();
            title = reader.readUTF();
            type = reader.readInt();
            remark = reader.readUTF();
            // All six doubles are 8-byte values. Swapping two of them in only read or only write
            // raises no error and silently exchanges their values.
            amount = reader.readDouble();
            giftMoney = reader.readDouble();
            threshold = reader.readDouble();
            discountRate = reader.readDouble();
            maxDiscount = reader.readDouble();
            finalAmount = reader.readDouble();
            desc = reader.readUTF();
        } catch (Exception ex) {
          return false;
        }

        return true;
    }

    public void setGiftMoney(double giftMoney) {
        this.giftMoney = giftMoney;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Catches Throwable, unlike read(DataReader), so even an Error during writing ends in false
     * rather than propagating. This method does not take back bytes passed to the writer before
     * the failure.
     */
    @Override
    public boolean write(DataWriter2 writer) {
        try {
            writer.writeInt(index);
            writer.writeLong(createTime);
            writer.writeUTF(title);
            writer.writeInt(type);
            writer.writeUTF(remark);
            // The doubles go out as amount, giftMoney, threshold, discountRate, maxDiscount and
            // finalAmount, the same order read uses.
            writer.writeDouble(amount);
            writer.writeDouble(giftMoney);
            writer.writeDouble(threshold);
            writer.writeDouble(discountRate);
            writer.writeDouble(maxDiscount);
            writer.writeDouble(finalAmount);
            writer.writeUTF(desc);
        } catch (Throwable t) {
            return false;
        }

        return true;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public double getAmount() {
        return amount;
    }

    public String getTitle() {
        return title;
    }

    public double getFinalAmount() {
        return finalAmount;
    }

    public void setType(int type) {
        this.type = type;
    }

    public double getThreshold() {
        return threshold;
    }

    public String getRemark() {
        return remark;
    }

    public String getDesc() {
        return desc;
    }

    public long getCreateTime() {
        return createTime;
    }

    public double getMaxDiscount() {
        return maxDiscount;
    }
}
