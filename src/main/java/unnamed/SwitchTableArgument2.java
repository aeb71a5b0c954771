/*
 * Holds a table-switch request as seven strings: key, devId, the source and destination table
 * names, orderId, devName and opId. The same fields are reachable through the public fields,
 * through named getters and setters for some of them, and through the index-based get and setValue
 * overrides. All of these paths read and write the same fields, so a value set one way is seen by
 * the others.
 */
package unnamed;

/**
 * Seven string fields indexed 0 to 6; setValue and get must keep the same index order.
 */
public class SwitchTableArgument2 extends BooleanDataBase {

    public String key;
    public String devId;
    public String srcTableName;
    public String orderId;
    public String dstTableName;
    public String devName;
    public String opId;

    @Override
    public void setValue(int index, Object value) {
        // Values are cast to String, so other types throw ClassCastException; indexes outside 0 to
        // 6 are ignored.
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
                this.devName = (String) value;
                break;
            case 6:
                this.opId = (String) value;
        }
    }

    @Override
    public String getLabel() {
        return devId;
    }

    /**
     * orderId, devName and opId have no named accessors; they are read through get(3), get(5) and
     * get(6) or through the public fields.
     */
    public String getDstTableName() {
        return this.dstTableName;
    }

    public String getSrcTableName() {
        return this.srcTableName;
    }

    @Override
    public Object get(int index) {
        // Matches setValue index for index: 2 is the source table and 4 the destination. Swapping
        // them here would exchange the two for any caller that uses indexes.
        switch (index) {
            case 0:
                return key;
            case 1:
                return devId;
            case 2:
                return srcTableName;
            case 3:
                return orderId;
            case 4:
                return dstTableName;
            case 5:
                return devName;
            case 6:
                return opId;
            default:
                return null;
        }
    }

    @Override
    public String toString() {
        // The labels devID, orderID and opID differ from the field names, and an unset field
        // prints as null.
        return "SwitchTableArgument{key=" + this.key + ", devID=" + this.devId + ", srcTableName=" + this.srcTableName + ", orderID=" + this.orderId + ", dstTableName=" + this.dstTableName + ", devName=" + this.devName + ", opID=" + this.opId + "}";
    }

    /**
     * The label is devId at index 1, and the name set below is key at index 0.
     */
    @Override
    public void setLabel(String devId) {
        this.devId = devId;
    }

    public void setDstTableName(String dstTableName) {
        this.dstTableName = dstTableName;
    }

    public void setSrcTableName(String srcTableName) {
        this.srcTableName = srcTableName;
    }

    @Override
    public String getName() {
        return key;
    }

    @Override
    public void setName(String key) {
        this.key = key;
    }
}
