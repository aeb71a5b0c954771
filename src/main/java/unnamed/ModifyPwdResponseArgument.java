/*
 * Carries the reply to a password change: key, device id, success code, password and failure
 * reason. Name and label map to key and devID. setValue and get reach the same five fields by
 * index 0 to 4, so both switches must keep one numbering.
 */
package unnamed;

public class ModifyPwdResponseArgument extends BooleanDataBase {

    public String key;
    public String devID;

    public int success;

    public String pwd;

    /**
     * 失败原因
     */
    public String failReason;




    @Override
    public String getName() {
        return key;
    }

    @Override
    public void setName(String initial2) {
        this.key = initial2;
    }

    @Override
    public String getLabel() {
        return devID;
    }

    @Override
    public void setLabel(String initial) {
        this.devID = initial;
    }

    public int getSuccess() {

        return success;
    }

    public void setSuccess(int success) {
        this.success = success;
    }

    public String getFailReason() {

        return failReason;
    }

    public void setFailReason(String failReason) {
        this.failReason = failReason;
    }

    /**
     * The password has no getter; read it as the public field or through get(3).
     */
    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    @Override public String toString() {
        return "ModifyPwdResponseArgument{" +
                "key=" + key +
                ", devID=" + devID +
                ", success=" + success +
                ", pwd=" + pwd +
                ", failReason=" + failReason +
                '}';
    }






    /**
     * Index 2 turns null into 0 and otherwise needs an Integer. A value of the wrong type at any
     * index throws ClassCastException. Indexes outside 0 to 4 are ignored.
     */
    @Override
    public void setValue(int var, Object value)
    {
        switch (var)
        {
            case 0:
                this.key = (String) value;
                break;

            case 1:
                this.devID = (String) value;
                break;

            case 2:
                this.success = (value==null?0:(Integer) value);
                break;

            case 3:
                this.pwd = (String) value;
                break;

            case 4:
                this.failReason = (String) value;
                break;

        }
    }

    /**
     * Returns success boxed as an Integer, and null for any index outside 0 to 4.
     */
    @Override
    public Object get(int var)
    {
        switch (var)
        {
            case 0:
                return this.key;

            case 1:
                return this.devID;

            case 2:
                return this.success;

            case 3:
                return this.pwd;

            case 4:
                return this.failReason;
        }
        return null;
    }
}
