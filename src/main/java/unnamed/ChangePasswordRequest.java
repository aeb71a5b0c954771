package unnamed;

/**
 * Pad request 29: the logged-in user's new password and its confirmation.
 * get and setValue address the fields by index: 0 key, 1 devId, 2 password, 3 confirmPassword, 4 devName, 5 opId.
 */
public class ChangePasswordRequest extends BooleanDataBase {
    public String key;
    public String devId;
    public String password;
    public String confirmPassword;
    public String devName;
    public String opId;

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

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getConfirmPassword() {
        return confirmPassword;
    }

    public void setConfirmPassword(String confirmPassword) {
        this.confirmPassword = confirmPassword;
    }

    @Override
    public Object get(int index) {
        switch (index) {
            case 0:
                return key;
            case 1:
                return devId;
            case 2:
                return password;
            case 3:
                return confirmPassword;
            case 4:
                return devName;
            case 5:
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
                this.password = (String) value;
                break;
            case 3:
                this.confirmPassword = (String) value;
                break;
            case 4:
                this.devName = (String) value;
                break;
            case 5:
                this.opId = (String) value;
                break;
            default:
                super.setValue(index, value);
                break;
        }
    }

    @Override
    public String toString() {
        return "ChangePasswordRequest{" +
                "key=" + key + ", " +
                "devId=" + devId + ", " +
                "password=" + password + ", " +
                "confirmPassword=" + confirmPassword + ", " +
                "devName=" + devName + ", " +
                "opId=" + opId + '}';
    }
}
