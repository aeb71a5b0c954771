/*
 * Holds five string arguments addressed by position through setValue and get: 0 key, 1 devId, 2
 * typeId, 3 devName, 4 opId. The label maps onto devId and the name onto key.
 */
package unnamed;

public class FreeTableTypeQueryArgument extends BooleanDataBase {
  public String  key, devId, typeId, devName, opId;

    @Override
         public void setValue(int index, Object value) {
        // Indexes outside 0–4 are ignored, and each value is cast to String, so a non-string value
        // throws ClassCastException.
        switch (index) {
            case 0:
                this.key = (String) value;
                return;
            case 1:
                this.devId = (String) value;
                return;
            case 2:
                this.typeId = (String) value;
                return;
            case 3:
                this.devName = (String) value;
                return;
            case 4:
                this.opId = (String) value;
                return;
        }
    }
    @Override
    public String getLabel() {
        return devId;
    }

    @Override
    public void setLabel(String label) {
        // The label and index 1 share devId, so writing one changes the other.
        devId = label;
    }

    @Override
    public Object get(int nIndex) {
        switch (nIndex) {
            case 0:
                return key;
            case 1:
                return devId;
            case 2:
                return typeId;
            case 3:
                return devName;
            case 4:
                return opId;
        }
        // Any index outside 0–4 reads as null.
        return null;
    }
    @Override
    public void setName(String nOp) {
        this.key = nOp;
    }

    @Override
    public String getName() {
        return key;
    }
    @Override
    public String toString() {
        return "FreeTableTypeQueryArgument{" +
                "key=" + key +
                ", devID=" + devId +
                ", typeID=" + typeId +
                ", devName=" + devName +
                ", opID=" + opId +
                '}';
    }


}
