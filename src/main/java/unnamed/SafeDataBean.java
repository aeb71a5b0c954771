package unnamed;

/**
 * Desc:读写时捕获异常，失败时返回 false 或 null
 */

public class SafeDataBean extends PayResult {
    public static final SafeDataBean INSTANCE=new SafeDataBean();

    /**
     * Any throwable from the parent read becomes false; fields set before the failure may keep
     * their new values.
     */
    @Override
    public boolean read(DataReader in) {
        try {
            super.read(in);
            return true;
        }catch (Throwable e){
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 out) {
        try {
            super.write(out);
            return true;
        }catch (Throwable e){
            return false;
        }
    }

    /**
     * The version is not passed on; the unversioned parent read is used.
     */
    @Override
    public boolean read(DataReader in, int version) {
        try {
            super.read(in);
            return true;
        }catch (Throwable e){
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 out, int version) {
        try {
            super.write(out);
            return true;
        }catch (Throwable e){
            return false;
        }
    }


    @Override
    public SafeDataBean newObject() {
        return new SafeDataBean();
    }

    /**
     * JSON failures return null instead of the object.
     */
    @Override
    public JsonObject2 read(JsonObject2 in) {
        try {
            super.read(in);
            return in;
        }catch (Throwable e){
            return null;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 out) {
        try {
            super.write(out);
            return out;
        }catch (Throwable e){
            return null;
        }
    }

    @Override
    public SafeDataBean[] newArray(int size) {
        return new SafeDataBean[size];
    }
}
