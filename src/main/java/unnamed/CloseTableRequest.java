package unnamed;

/**
 * Pad request 4: close (cancel) the table.
 * get and setValue address the fields by index: 0 key, 1 devId, 2 tableName, 3 devName, 4 opId.
 */
public class CloseTableRequest extends BooleanDataBase {
    public String key;
    public String devId;
    public String tableName;
    public String devName;
    public String opId;

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public String getName() {
        return key;
    }

    @Override
    public void setName(String name) {
        this.key = name;
    }

    @Override
    public String getDevId() {
        return devId;
    }

    @Override
    public void setDevId(String devId) {
        this.devId = devId;
    }

    @Override
    public String getLabel() {
        return devId;
    }

    @Override
    public void setLabel(String label) {
        this.devId = label;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    @Override
    public Object get(int index) {
        switch (index) {
            case 0:
                return key;
            case 1:
                return devId;
            case 2:
                return tableName;
            case 3:
                return devName;
            case 4:
                return opId;
            default:
                return super.get(index);
        }
    }

    /**
     * Indexes outside the fields go to the superclass. A value that is not null and not a String
     * throws ClassCastException.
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
                this.tableName = (String) value;
                break;
            case 3:
                this.devName = (String) value;
                break;
            case 4:
                this.opId = (String) value;
                break;
            default:
                super.setValue(index, value);
                break;
        }
    }

    @Override
    public String toString() {
        return "CloseTableRequest{" +
                "key=" + key + ", " +
                "devId=" + devId + ", " +
                "tableName=" + tableName + ", " +
                "devName=" + devName + ", " +
                "opId=" + opId + '}';
    }
}
