/*
 * Holds one food line's details as public fields with accessors: identity, unit, weight, price,
 * time, bill, source, remarks, operator and reason. read and write store these fields. Both
 * methods walk the same fixed twelve-field order, which differs from the declaration order, so any
 * change must be made to both at once. newObject and newArray let the Saveable2 base create fresh
 * instances and arrays of this type.
 */
package unnamed;

public class OpFoodDetail extends Saveable2<OpFoodDetail> {
    public String source = "";

    public String foodId = "";

    public String foodName = "";

    public String unit = "";

    public float weight;

    public float price;

    public String remark = "";

    public String memo = "";

    /**
     * Unlike the other strings, reason starts as null until it is set or read.
     */
    public String reason;

    public long time = 0L;

    public String billId = "";

    public String operator = "";

    public String getBillId() {
        return this.billId;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getFoodName() {
        return this.foodName;
    }

    public String getUnit() {
        return this.unit;
    }

    public float getPrice() {
        return this.price;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public String getOperator() {
        return this.operator;
    }

    public String getRemark() {
        return this.remark;
    }

    public String getFoodId() {
        return this.foodId;
    }

    static {
        // Creates and discards one instance when the class is first loaded.
        new OpFoodDetail();
    }

    public String getReason() {
        return this.reason;
    }

    public float getWeight() {
        return this.weight;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public long getTime() {
        return this.time;
    }

    public String getSource() {
        return this.source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setFoodName(String foodName) {
        this.foodName = foodName;
    }

    public void setFoodId(String foodId) {
        this.foodId = foodId;
    }

    /**
     * Reads the fields in the order write emits them. Any throwable is logged and turns into
     * false. Fields read before the failure keep their new values, so a failed read can leave the
     * object partly updated.
     */
    @Override
    public boolean read(DataReader dr) {
        try {
            this.foodId = dr.readUTF();
            this.foodName = dr.readUTF();
            this.unit = dr.readUTF();
            this.weight = dr.readFloat();
            this.price = dr.readFloat();
            this.time = dr.readLong();
            this.billId = dr.readUTF();
            this.source = dr.readUTF();
            this.remark = dr.readUTF();
            this.memo = dr.readUTF();
            this.operator = dr.readUTF();
            this.reason = dr.readUTF();
            return true;
        } catch (Throwable th) {
            AppLog.error("OpFoodDetail", th);
            return false;
        }
    }

    /**
     * Writes the twelve fields in read's order, foodId first and reason last. Reordering or
     * inserting a field here without the same change in read shifts every later value. Failures
     * are logged and return false, possibly after part of the record has been written.
     */
    @Override
    public boolean write(DataWriter2 dw) {
        try {
            dw.writeUTF(this.foodId);
            dw.writeUTF(this.foodName);
            dw.writeUTF(this.unit);
            dw.writeFloat(this.weight);
            dw.writeFloat(this.price);
            dw.writeLong(this.time);
            dw.writeUTF(this.billId);
            dw.writeUTF(this.source);
            dw.writeUTF(this.remark);
            dw.writeUTF(this.memo);
            dw.writeUTF(this.operator);
            dw.writeUTF(this.reason);
            return true;
        } catch (Throwable th) {
            AppLog.error("OpFoodDetail", th);
            return false;
        }
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    @Override
    public OpFoodDetail[] newArray(int count) {
        return new OpFoodDetail[count];
    }

    @Override
    public OpFoodDetail newObject() {
        return new OpFoodDetail();
    }

    public String getMemo() {
        return this.memo;
    }
}
