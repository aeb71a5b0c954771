/*
 * Holds the fields of a finish-food request: key, device id, table name, food id and device name,
 * plus a detail flag. The fields can be reached directly, through the named accessors, or by
 * position through get and setValue. Indices 0 to 4 map to the five fields in that order, and any
 * other index goes to BooleanDataBase. The detail flag has no index, so positional access never
 * reads or writes it.
 */
package unnamed;

public class FinishFoodArgument extends BooleanDataBase {
    public String key;
    public String devId;
    public String tableName;
    public String foodId;
    /**
     * Has a getter but no named setter, so it is set only through setValue index 4 or the field
     * itself.
     */
    public String devName;

    @Override
    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public void setDevId(String devId) {
        this.devId = devId;
    }

    public void setFoodId(String foodId) {
        this.foodId = foodId;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getDevName() {
        return this.devName;
    }

    /**
     * The index order here must match setValue: get(2) returns tableName, and get(5) is answered
     * by the superclass.
     */
    @Override
    public Object get(int ix) {
        switch (ix) {
            case 0:
                return this.key;
            case 1:
                return this.devId;
            case 2:
                return this.tableName;
            case 3:
                return this.foodId;
            case 4:
                return this.devName;
            default:
                return super.get(ix);
        }
    }

    @Override
    public String toString() {
        // Built from the getters, so key and devID come from the overridden accessors. The detail
        // flag is left out.
        return "FinishFoodArgument(key=" + getKey() + ", devID=" + getDevId() + ", tableName=" + getTableName() + ", foodID=" + getFoodId() + ", devName=" + getDevName() + ")";
    }

    @Override
    public String getKey() {
        return this.key;
    }

    @Override
    public String getDevId() {
        return this.devId;
    }

    public String getTableName() {
        return this.tableName;
    }

    public String getFoodId() {
        return this.foodId;
    }

    @Override
    public void setValue(int property, Object value) {
        switch (property) {
            case 0:
                this.key = (String) value;
                return;
            case 1:
                this.devId = (String) value;
                return;
            case 2:
                this.tableName = (String) value;
                return;
            case 3:
                this.foodId = (String) value;
                return;
            case 4:
                this.devName = (String) value;
                return;
            default:
                super.setValue(property, value);
                return;
        }
    }

    /**
     * Set by the ordering pad: the food id names an order detail rather than a dish.
     */
    public boolean detail;

    public boolean getDetail() {
        return detail;
    }

    public void setDetail(boolean detail) {
        this.detail = detail;
    }
}
