/*
 * Holds the fields of an open-table request. They are reachable through named accessors and also
 * through get and setValue by index, with the label mapped onto devId.
 */
package unnamed;

public class OpenTableArgument extends BooleanDataBase {

    /**
     * Also serves as the label through getLabel and setLabel.
     */
    public String devId;
    public String tableName;
    public int peopleNum;
    public String userId;
    public String devName;
    public String opId;
    public String key;

    public OpenTableArgument() {
        super();
    }

    @Override
    public void setLabel(String label) {
        this.devId = label;
    }

    @Override
    public String getLabel() {
        return this.devId;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public Object get(int index) {
        switch (index) {
            case 0:
                return this.key;
            case 1:
                return this.devId;
            case 2:
                return this.tableName;
            case 3:
                return this.peopleNum;
            case 4:
                return this.userId;
            case 5:
                return this.devName;
            case 6:
                return this.opId;
        }
        return null;
    }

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
                // A null count becomes 0, since unboxing null would throw.
                this.peopleNum = null == value ? 0 : (Integer) value;
                break;
            case 4:
                this.userId = (String) value;
                break;
            case 5:
                this.devName = (String) value;
                break;
            case 6:
                this.opId = (String) value;
                break;
        }
    }

    @Override
    public String toString() {
        return "OpenTableArgument{" +
                "key=" + key +
                ", devID=" + devId +
                ", tableName=" + tableName +
                ", peopleNum=" + peopleNum +
                ", userID=" + userId +
                ", devName=" + devName +
                ", opID=" + opId + "}";
    }

    public int getPeopleNum() {
        return peopleNum;
    }

    public void setPeopleNum(int peopleNum) {
        this.peopleNum = peopleNum;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public void setKey(String key) {
        this.key = key;
    }
}
