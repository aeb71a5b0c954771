/*
 * Holds four string fields of a pre-order query and exposes them by index through setValue and
 * get: 0 is key, 1 devId, 2 devName and 3 opId. The name accessors map to key and the label
 * accessors map to devId.
 */
package unnamed;

public class PreOrderQueryArgument  extends BooleanDataBase {

    public String key;

    public String devId;

    public String devName;

    public String opId;

    @Override
    public void setValue(int i, Object obj) {
        switch (i) {
            case 0:
                // Every case casts to String, so a value of another type throws
                // ClassCastException; null is stored as is.
                this.key = (String) obj;
                return;
            case 1:
                this.devId = (String) obj;
                return;
            case 2:
                this.devName = (String) obj;
                return;
            case 3:
                this.opId = (String) obj;
                return;
            // An index outside 0 to 3 is ignored on set, and get returns null for it.
            default:
                return;
        }
    }

    @Override
    public String getLabel() {
        return this.devId;
    }

    @Override
    public Object get(int i) {
        switch (i) {
            case 0:
                return this.key;
            case 1:
                return this.devId;
            case 2:
                return this.devName;
            case 3:
                return this.opId;
            default:
                return null;
        }
    }

    @Override
    public String toString() {
        return "PreOrderQueryArgument{" + "key=" + this.key + ", devID=" + this.devId + ", devName=" + this.devName + ", opID=" + this.opId + '}';
    }

    @Override
    public void setLabel(String str) {
        this.devId = str;
    }

    @Override
    public String getName() {
        return this.key;
    }

    @Override
    public void setName(String key) {
        this.key = key;
    }

}
