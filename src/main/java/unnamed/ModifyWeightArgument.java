/*
 * Holds the string fields of a weight-change request, reachable by index through setValue and get
 * and by name through accessors. Indexes 0 to 7 map, in order, to key, devId, tableName, foodId,
 * detailId, num, devName and opId. Other indexes are passed to BooleanDataBase. getName and
 * setName use key, and getLabel and setLabel use devId. The detail flag has no index, so setValue
 * and get never reach it.
 */
package unnamed;

public class ModifyWeightArgument extends BooleanDataBase {
    public String key;
    public String devId;
    public String tableName;
    public String foodId;
    public String detailId;
    public String num;
    public String devName;
    public String opId;

    @Override
    public void setValue(int index, Object value) {
        // Each value is cast to String, so a value of any other type at indexes 0–7 throws
        // ClassCastException, while null is stored as is.
        switch (index) {
            case 0: {
                this.key = (String) value;
                break;
            }
            case 1: {
                this.devId = (String) value;
                break;
            }
            case 2: {
                this.tableName = (String) value;
                break;
            }
            case 3: {
                this.foodId = (String) value;
                break;
            }
            case 4: {
                this.detailId = (String) value;
                break;
            }
            case 5: {
                this.num = (String) value;
                break;
            }
            case 6: {
                this.devName = (String) value;
                break;
            }
            case 7: {
                this.opId = (String) value;
                break;
            }
            default: {
                // Indexes outside 0–7 are left to the base class.
                super.setValue(index, value);
            }
        }
    }

    @Override
    public String getLabel() {
        // The label is the device id, which is the same field as index 1.
        return this.devId;
    }

    public String getFoodId() {
        return this.foodId;
    }

    public String getNum() {
        return this.num;
    }

    public String getTableName() {
        return this.tableName;
    }

    @Override
    public Object get(int index) {
        switch (index) {
            case 0: {
                return this.key;
            }
            case 1: {
                return this.devId;
            }
            case 2: {
                return this.tableName;
            }
            case 3: {
                return this.foodId;
            }
            case 4: {
                return this.detailId;
            }
            case 5: {
                return this.num;
            }
            case 6: {
                return this.devName;
            }
            case 7: {
                return this.opId;
            }
        }
        // Indexes outside 0–7 are answered by the base class.
        return super.get(index);
    }

    @Override
    public String toString() {
        // Lists all eight indexed fields, but not the detail flag.
        return "ModifyWeightArgument{key=" + this.key + ", devID=" + this.devId + ", tableName=" + this.tableName + ", foodID=" + this.foodId + ", detailID=" + this.detailId + ", num=" + this.num + ", devName=" + this.devName + ", opID=" + this.opId + '}';
    }

    @Override
    public void setLabel(String devId) {
        this.devId = devId;
    }

    public void setFoodId(String foodId) {
        this.foodId = foodId;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    @Override
    public String getName() {
        // The name is the key field, which is index 0.
        return this.key;
    }

    @Override
    public void setName(String name) {
        this.key = name;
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
