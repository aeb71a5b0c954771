/*
 * Holds five string fields addressed by index: 0 key, 1 devId, 2 tableName, 3 devName and 4 opId.
 * getName and setName work on key, and getLabel and setLabel work on devId, so the label is the
 * device id.
 */
package unnamed;

public class PrePrintArgument extends BooleanDataBase {
    private String key;
    private String devId;
    private String tableName;
    private String devName;
    private String opId;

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
        }
    }

    @Override
    public String getLabel() {
        return devId;
    }

    public String getTableName() {
        return this.tableName;
    }

    @Override
    public String getName() {
        return this.key;
    }

    @Override
    public Object get(int index) {
        // Follows the same index order as setValue; any other index returns null.
        switch (index) {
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
            default:
                return null;
        }
    }

    @Override
    public String toString() {
        return "PrePrintArgument{" +
                "key=" + key +
                ", devID=" + devId +
                ", tableName=" + tableName +
                ", devName=" + devName +
                ", opID=" + opId +
                '}';
    }

    @Override
    public void setLabel(String label) {
        this.devId = label;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    @Override
    public void setName(String name) {
        this.key = name;
    }
}
