/*
 * Holds the outcome of one operation as a row. The base record's name and label are stored in key
 * and devId, and message carries the text. success and serialId sit outside the column view. get
 * and setValue map columns 0 to 2 onto key, devId and message, and toString reads every field
 * through its getter.
 */
package unnamed;

/**
 * Only three columns are indexed: key, devId and message. success and serialId change only through
 * their setters.
 */
public class OpResponseArgument extends BooleanDataBase {
    public String key;
    public String devId;
    public String message;
    public boolean success;
    public String serialId;

    public OpResponseArgument() {
    }

    /**
     * Leaves key, devId and serialId null, so toString prints them as null until they are set.
     */
    public OpResponseArgument(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    @Override
    public void setName(String name) {
        // setName and getName share key, so a name set here is what column 0 returns.
        this.key = name;
    }

    @Override
    public void setLabel(String label) {
        // The label is stored in devId, which column 1 reads and writes.
        this.devId = label;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSerialId(String serialId) {
        this.serialId = serialId;
    }

    /**
     * Columns other than 0 to 2 give null.
     */
    @Override
    public Object get(int column) {
        return switch (column) {
            case 0 -> key;
            case 1 -> devId;
            case 2 -> message;
            default -> null;
        };
    }

    @Override
    public String toString() {
        return "OpResponseArgument(key=" + this.getName() + ", devID=" + this.getLabel() + ", message=" + this.getMessage() + ", success=" + this.isSuccess() + ", serialId=" + this.getSerialId() + ")";
    }

    @Override
    public String getName() {
        return key;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return this.message;
    }

    public String getSerialId() {
        return this.serialId;
    }

    /**
     * Values must be Strings, otherwise ClassCastException is thrown. Other columns are ignored.
     */
    @Override
    public void setValue(int column, Object val) {
        switch (column) {
            case 0 -> this.key = (String) val;
            case 1 -> this.devId = (String) val;
            case 2 -> this.message = (String) val;
        }
    }

    @Override
    public String getLabel() {
        return this.devId;
    }

    public boolean isSuccess() {
        return this.success;
    }
}
