/*
 * Holds seven fields describing a table change, reachable through getters and setters or through
 * get and setValue by a fixed index from 0 to 6, with devID also serving as the label and key as
 * the name.
 */
package unnamed;

public class ModifyTableArgument extends BooleanDataBase {

    public String key;
    public String devID;
    public String tableName;
    public int peopleNum;
    public String userID;
    public String devName;
    public String opID;


    @Override
    public String getLabel() {
        return devID;
    }

    public String getTableName() {
        return tableName;
    }

    public String getUserID() {
        return userID;
    }

    @Override
    public Object get(int index) {
        // Index order is key, devID, tableName, peopleNum, userID, devName, opID; any other index
        // returns null, and peopleNum comes back boxed as an Integer.
        switch (index) {
            case 0:
                return key;
            case 1:
                return devID;
            case 2:
                return tableName;
            case 3:
                return peopleNum;
            case 4:
                return userID;
            case 5:
                return devName;
            case 6:
                return opID;
        }
        return null;
    }

    @Override
    public String toString() {
        // Fields appear in index order, so the text follows get(0) to get(6).
        return "ModifyTableArgument{" +
                "key=" + key +
                ", devID=" + devID +
                ", tableName=" + tableName +
                ", peopleNum=" + peopleNum +
                ", userID=" + userID +
                ", devName=" + devName +
                ", opID=" + opID +
                '}';
    }

    @Override
    public void setLabel(String label) {
        this.devID = label;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    @Override
    public void setValue(int index, Object value) {
        // Indexes outside 0 to 6 are ignored; a value of the wrong type for its slot throws
        // ClassCastException, for example an Integer at index 1.
        switch (index) {
            case 0:
                this.key = (String) value;
                break;
            case 1:
                this.devID = (String) value;
                break;
            case 2:
                this.tableName = (String) value;
                break;
            case 3:
                // A null peopleNum becomes 0 instead of failing on unboxing; a non-null value must
                // be an Integer.
                this.peopleNum = value == null ? 0 : (int) value;
                break;
            case 4:
                this.userID = (String) value;
                break;
            case 5:
                this.devName = (String) value;
                break;
            case 6:
                this.opID = (String) value;
                break;
        }
    }

    @Override
    public String getName() {
        return key;
    }

    @Override
    public void setName(String name) {
        this.key = name;
    }

    public int getPeopleNum() {
        return peopleNum;
    }

    public void setPeopleNum(int peopleNum) {
        this.peopleNum = peopleNum;
    }
}
