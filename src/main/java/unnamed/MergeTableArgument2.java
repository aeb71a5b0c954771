/*
 * Holds a table-merge record as eight strings, read and written by index for BooleanDataBase: 0
 * key, 1 devId, 2 srcTableName, 3 orderId, 4 dstTableName, 5 dstOrderId, 6 devName and 7 opId. The
 * base class's name and label accessors are mapped onto key and devId.
 */
package unnamed;

public class MergeTableArgument2 extends BooleanDataBase {
    public String key;
    public String devId;
    public String srcTableName; // 源桌台名称
    public String orderId; // 源桌台订单号
    public String dstTableName; // 目标桌台名称
    public String dstOrderId; // 目标桌台订单号
    public String devName;
    public String opId;

    /**
     * Values are cast to String, so a non-string value at a valid index throws. Any other index is
     * ignored.
     */
    @Override
    public void setValue(int index, Object value) {
        switch (index) {
            case 0:
                this.key = (String) value;
                break;
            case 1:
                this.devId = (String) value;
                break;
            case 2:
                this.srcTableName = (String) value;
                break;
            case 3:
                this.orderId = (String) value;
                break;
            case 4:
                this.dstTableName = (String) value;
                break;
            case 5:
                this.dstOrderId = (String) value;
                break;
            case 6:
                this.devName = (String) value;
                break;
            case 7:
                this.opId = (String) value;
                break;
        }
    }

    @Override
    public String getLabel() {
        // The label is devId, so setLabel and the index 1 setter write the same field.
        return devId;
    }

    @Override
    public String getName() {
        // The name is key, so setName and the index 0 setter write the same field.
        return key;
    }

    public String getDstTableName() {
        return dstTableName;
    }

    public String getSrcTableName() {
        return srcTableName;
    }

    /**
     * Any index outside 0 to 7 falls through to null.
     */
    @Override
    public Object get(int index) {
        switch (index) {
            case 0:
                return this.key;
            case 1:
                return this.devId;
            case 2:
                return this.srcTableName;
            case 3:
                return this.orderId;
            case 4:
                return this.dstTableName;
            case 5:
                return this.dstOrderId;
            case 6:
                return this.devName;
            case 7:
                return this.opId;
        }
        return null;
    }

    @Override
    public String toString() {
        return "MergeTableArgument{" +
                "key=" + this.key +
                ", devID=" + this.devId +
                ", srcTableName=" + this.srcTableName +
                ", orderID=" + this.orderId +
                ", dstTableName=" + this.dstTableName +
                ", dstOrderID=" + this.dstOrderId +
                ", devName=" + this.devName +
                ", opID=" + this.opId +
                '}';
    }

    @Override
    public void setLabel(String label) {
        this.devId = label;
    }

    @Override
    public void setName(String name) {
        this.key = name;
    }

    public void setDstTableName(String dstTableName) {
        this.dstTableName = dstTableName;
    }

    public void setSrcTableName(String srcTableName) {
        this.srcTableName = srcTableName;
    }
}
