/*
 * Holds the fields of a single order line for one table. Eleven of them can be reached through get
 * and setValue by index 0 to 10, in the same order in which toString prints them. The other
 * fields, including sequenceNo, urgent, note, the labels and memo, can only be reached through
 * their own getters and setters or directly, since every field is public. Unlike
 * QueryVipBillArgument, an index outside 0 to 10 is not passed to BooleanDataBase: setValue
 * ignores it and get returns null.
 */
package unnamed;

public class SingleOrderArgument extends BooleanDataBase {
    /**
     * sequenceNo has no index and is not printed by toString.
     */
    public int sequenceNo;
    public String key;
    public String devID;  // 设备id
    public String tableName;   // 桌号
    /**
     * foodID, extraInfo, code, label, memo and option start as empty strings. The other String
     * fields start as null until set.
     */
    public String foodID = "";  // 商品id
    public String foodNum;    //商品数量
    public String method;  // 做法
    public String comboID;
    public int waitState; // 等叫状态
    public String orderID;    // 存储流水号
    public int peopleNum;    //人数
    public String foodUnitNum;//商品规格
    /**
     * urgent and enabled both start false. enabled is written by setEnabled and read by isEnabled.
     */
    public boolean urgent = false;    //是否加急
    public String note;           //备注
    public String extraInfo = "";
    public String code = "";
    public String extra;
    /**
     * label is reached through setLabel3 and getLabel3. The inherited setLabel and getLabel map to
     * devID.
     */
    public String label = "";      // 标签3
    public String remark;
    public String memo = "";
    public boolean enabled = false;
    public String option = "";

    public void setSequenceNo(int sequenceNo) {
        this.sequenceNo = sequenceNo;
    }

    public void setEnabled(boolean isSendToKitchen) {
        this.enabled = isSendToKitchen;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public String toString() {
        // Prints exactly the indexed fields, in index order. note, remark, urgent and the other
        // non-indexed fields are left out.
        return "SingleOrderArgument{" +
                "key=" + key +
                ", devID=" + devID +
                ", tableName=" + tableName +
                ", foodID=" + foodID +
                ", foodNum=" + foodNum +
                ", method=" + method +
                ", comboID=" + comboID +
                ", waitState=" + waitState +
                ", orderID=" + orderID +
                ", foodUnitNum=" + foodUnitNum +
                ", peopleNum=" + peopleNum +
                '}';
    }

    public String getFoodID() {
        return this.foodID;
    }

    public void setFoodID(String foodID) {
        this.foodID = foodID;
    }

    public String getFoodNum() {
        return foodNum;
    }

    public void setFoodNum(String foodNum) {
        this.foodNum = foodNum;
    }

    public String getFoodUnitNum() {
        return foodUnitNum;
    }

    public void setFoodUnitNum(String foodUnitNum) {
        this.foodUnitNum = foodUnitNum;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getComboID() {
        return comboID;
    }

    public void setComboID(String comboID) {
        this.comboID = comboID;
    }

    public int getWaitState() {
        return waitState;
    }

    public void setWaitState(int waitState) {
        this.waitState = waitState;
    }

    public int getPeopleNum() {
        return peopleNum;
    }

    public void setPeopleNum(int peopleNum) {
        this.peopleNum = peopleNum;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getNote() {
        return note;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setLabel3(String label) {
        this.label = label;
    }

    public String getLabel3() {
        return label;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getMemo() {
        return memo;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public String getOption() {
        return option;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setUrgent(boolean urgent) {
        this.urgent = urgent;
    }

    public boolean isUrgent() {
        return urgent;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getRemark() {
        return remark;
    }

    public String getExtra() {
        return extra;
    }

    public int getSequenceNo() {
        return sequenceNo;
    }

    /**
     * The base-class name maps to key and the base-class label to devID, the same pairing used by
     * indices 0 and 1.
     */
    @Override
    public String getName() {
        return key;
    }

    @Override
    public void setName(String key) {
        this.key = key;
    }

    @Override
    public String getLabel() {
        return devID;
    }

    @Override
    public void setLabel(String devID) {
        this.devID = devID;
    }

    /**
     * Indices 0 to 10 match the order of get. Any other index is silently ignored.
     */
    @Override
    public void setValue(int index, Object value) {
        switch (index) {
            case 0:
                this.key = (String) value;
                break;
            case 1:
                this.devID = (String) value;
                break;
            case 2:
                this.tableName = (String) value;
                break;
            case 3:
                this.foodID = (String) value;
                break;
            case 4:
                this.foodNum = (String) value;
                break;
            case 5:
                this.method = (String) value;
                break;
            case 6:
                this.comboID = (String) value;
                break;
            case 7:
                // For the int fields, a null value stores 0 and any value other than an Integer
                // throws ClassCastException. Every other index casts its value to String.
                this.waitState = value == null ? 0 : (int) value;
                break;
            case 8:
                this.orderID = (String) value;
                break;
            case 9:
                this.foodUnitNum = (String) value;
                break;
            case 10:
                this.peopleNum = value == null ? 0 : (int) value;
                break;
        }
    }

    @Override
    public Object get(int index) {
        // waitState and peopleNum come back boxed as Integer. Unknown indices return the initial
        // null.
        Object value = null;
        switch (index) {
            case 0:
                value = this.key;
                break;
            case 1:
                value = this.devID;
                break;
            case 2:
                value = this.tableName;
                break;
            case 3:
                value = this.foodID;
                break;
            case 4:
                value = this.foodNum;
                break;
            case 5:
                value = this.method;
                break;
            case 6:
                value = this.comboID;
                break;
            case 7:
                value = this.waitState;
                break;
            case 8:
                value = this.orderID;
                break;
            case 9:
                value = this.foodUnitNum;
                break;
            case 10:
                value = this.peopleNum;
                break;
        }
        return value;
    }

}
