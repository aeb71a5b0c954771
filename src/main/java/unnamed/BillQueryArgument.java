/*
 * Holds the arguments of a bill query as five strings plus queryFlag, reachable both through named
 * accessors and through the base class's index-based get and setValue. Index 0 is key, which
 * getName also returns. Index 1 is devId, which getLabel also returns. Index 2 is tableName, 3 is
 * devName and 4 is opId, and any other index goes to the base class.
 */
package unnamed;

public class BillQueryArgument extends BooleanDataBase {
    public String key;
    public String opId;
    public String devId;
    public String tableName;
    public String devName;

    @Override
    public String getName() {
        return key;
    }

    @Override
    public void setName(String key) {
        this.key=key;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    @Override
    public String getLabel() {
        return devId;
    }

    @Override
    public void setLabel(String label) {
        this.devId =label;
    }

    @Override
    public void setValue(int index, Object value) {
        switch (index) {
            case 0:
                key=(String)value;
                return;
            case 1:
                devId=(String)value;
                return;
            case 2:
                tableName=(String)value;
                return;
            case 3:
                devName=(String)value;
                return;
            case 4:
                opId=(String)value;
                return;
            default:
                super.setValue(index,value);
        }
    }
    @Override
    public Object get(int field) {
        switch (field) {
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
                return super.get(field);
        }
    }
    @Override
    public String toString() {
        // queryFlag is left out of this text.
        return "BillQueryArgument{" +
                "key=" + key +

                ", devID=" + devId +
                ", tableName=" + tableName +
                ", devName=" + devName +
                ", opID=" + opId +
                '}';
    }

    /**
     * Set by the ordering pad: the bill shows the member card number.
     */
    public boolean queryFlag;

    public boolean isQueryFlag() {
        return queryFlag;
    }

    public void setQueryFlag(boolean queryFlag) {
        this.queryFlag = queryFlag;
    }
}
