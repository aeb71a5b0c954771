/*
 * Holds a key and a device ID as a two-slot indexed record: index 0 is the key, index 1 is the
 * device ID, and the device ID also serves as the label.
 */
package unnamed;

public class FoodGQTxtArgument extends BooleanDataBase {

    public String key;
    public String devID;

    /**
     * Other indexes are ignored; a non-String value throws ClassCastException.
     */
    @Override
    public void setValue(int index, Object obj) {
        if (index == 0) {
            this.key = (String) obj;
        } else if (index == 1) {
            this.devID = (String) obj;
        }
    }

    @Override
    public String getLabel() {
        return devID;
    }

    @Override
    public Object get(int index) {
        if (index == 0) {
            return key;
        } else if (index == 1) {
            return devID;
        }
        // Indexes other than 0 and 1 read as null.
        return null;
    }

    @Override
    public String toString() {
        return "FoodGQTxtArgument{" +
                "key='" + key + '\'' +
                ", devID='" + devID + '\'' +
                '}';
    }

    @Override
    public void setDevId(String devId) {
        this.devID = devId;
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
