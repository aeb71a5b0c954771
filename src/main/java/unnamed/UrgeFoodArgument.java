/*
 * Holds five strings, reachable by field, by the name and label accessors, or by index through
 * setValue and get. The indexes are 0 key, 1 devId, 2 tableName, 3 devName and 4 opId.
 */
package unnamed;

public class UrgeFoodArgument extends BooleanDataBase {

    public String key;
    public String devId;
    public String tableName;
    public String devName;
    public String opId;

    public UrgeFoodArgument() {
    }

    /**
     * The name accessors use key and the label accessors use devId, so setName and setValue(0,
     * ...) change the same field.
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
        return devId;
    }

    @Override
    public void setLabel(String label) {
        this.devId = label;
    }

    public String getTableName() {
        return this.tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    @Override
    public void setValue(int key, Object value) {
        // Values are cast to String, so a non-String value throws ClassCastException. An index
        // outside 0 to 4 is ignored here and makes get return null.
        switch (key) {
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
        }

    }

    @Override
    public Object get(int key) {
        switch (key) {
            case 0:
                return this.key;
            case 1:
                return this.devId;
            case 2:
                return this.tableName;
            case 3:
                return this.devName;
            case 4:
                return this.opId;
        }
        return null;
    }

    @Override
    public String toString() {
        return "UrgeFoodTableArgument{key=" + this.key + ", devID=" + this.devId + ", tableName=" + this.tableName + ", devName=" + this.devName + ", opID=" + this.opId + '}';
    }
}
