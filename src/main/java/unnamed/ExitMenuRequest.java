package unnamed;

/**
 * Pad request 11: return a dish with a reason; with detail set, foodId names the order detail.
 * get and setValue address the fields by index: 0 key, 1 devId, 2 tableName, 3 foodId, 4 num, 5 reason, 6 devName, 7 opId.
 */
public class ExitMenuRequest extends BooleanDataBase {
    public String key;
    public String devId;
    public String tableName;
    public String foodId;
    public String num;
    public String reason;
    public String devName;
    public String opId;
    public boolean detail;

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

    public String getFoodId() {
        return foodId;
    }

    public void setFoodId(String foodId) {
        this.foodId = foodId;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public boolean getDetail() {
        return detail;
    }

    public void setDetail(boolean detail) {
        this.detail = detail;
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
                return foodId;
            case 4:
                return num;
            case 5:
                return reason;
            case 6:
                return devName;
            case 7:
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
                this.foodId = (String) value;
                break;
            case 4:
                this.num = (String) value;
                break;
            case 5:
                this.reason = (String) value;
                break;
            case 6:
                this.devName = (String) value;
                break;
            case 7:
                this.opId = (String) value;
                break;
            default:
                super.setValue(index, value);
                break;
        }
    }

    @Override
    public String toString() {
        return "ExitMenuRequest{" +
                "key=" + key + ", " +
                "devId=" + devId + ", " +
                "tableName=" + tableName + ", " +
                "foodId=" + foodId + ", " +
                "num=" + num + ", " +
                "reason=" + reason + ", " +
                "devName=" + devName + ", " +
                "opId=" + opId + ", " +
                "detail=" + detail + '}';
    }
}
