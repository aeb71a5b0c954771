package unnamed;

/**
 * Pad reply 21 to a login: result 1 is a success, 0 a failure. get and setValue address the
 * fields by index: 0 key, 1 devId, 2 result, 3 displayText, 4 failReason.
 */
public class LoginResponse extends BooleanDataBase {
    public String key;
    public String devId;
    public int result;
    public String displayText;
    public String failReason;

    @Override
    public String getName() {
        return key;
    }

    @Override
    public void setName(String name) {
        this.key = name;
    }

    @Override
    public String getLabel() {
        return devId;
    }

    @Override
    public void setLabel(String label) {
        this.devId = label;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getDisplayText() {
        return displayText;
    }

    public void setDisplayText(String displayText) {
        this.displayText = displayText;
    }

    public String getFailReason() {
        return failReason;
    }

    public void setFailReason(String failReason) {
        this.failReason = failReason;
    }

    @Override
    public Object get(int index) {
        switch (index) {
            case 0:
                return key;
            case 1:
                return devId;
            case 2:
                return result;
            case 3:
                return displayText;
            case 4:
                return failReason;
            default:
                return super.get(index);
        }
    }

    /**
     * A null result stores 0. String slots throw ClassCastException on other types.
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
                this.result = value == null ? 0 : (Integer) value;
                break;
            case 3:
                this.displayText = (String) value;
                break;
            case 4:
                this.failReason = (String) value;
                break;
            default:
                super.setValue(index, value);
                break;
        }
    }

    @Override
    public String toString() {
        return "LoginResponse{key=" + key + ", devId=" + devId + ", result=" + result
                + ", displayText=" + displayText + ", failReason=" + failReason + '}';
    }
}
