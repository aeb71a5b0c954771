/*
 * Holds a coupon lookup reply made of an integer code, a message and a nested CloudCouponInfo
 * payload. It converts to and from a binary stream, with or without a version number, and to and
 * from JsonObject2. Each binary form writes code, then msg, then the payload through
 * Saveable2.writeSaveable. The matching read takes the payload back through readCheckObject on the
 * shared CloudCouponInfo.instance. Every conversion reports failure through its return value
 * instead of throwing.
 */
package unnamed;

public class CloudGetCouponResult extends Saveable2<CloudGetCouponResult> {
    public static final CloudGetCouponResult INSTANCE = new CloudGetCouponResult();
    public CloudCouponInfo data;
    public int              code;
    public String           msg;

    /**
     * data starts null, and the write methods pass that null unchanged to writeSaveable and
     * putObject.
     */
    public CloudGetCouponResult() {
        code = 0;
        msg = "";
        data = null;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public CloudGetCouponResult newObject() {
        return new CloudGetCouponResult();
    }

    @Override
    public boolean read(DataReader in) {
        try {
            code = in.readInt();
            msg = in.readUTF();

            CloudCouponInfo tmp = CloudCouponInfo.instance.readCheckObject(in);
            data = tmp;

            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    @Override
    public String toString() {
        return "CloudGetCouponResult{" +
                "code=" + code +
                ", msg=" + msg +
                ", data=" + data +
                '}';
    }

    @Override
    public boolean write(DataWriter2 out) {
        try {
            out.writeInt(code);
            out.writeUTF(msg);

            CloudCouponInfo tmp = data;
            Saveable2.writeSaveable(out, tmp);
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    @Override
    public CloudGetCouponResult[] newArray(int size) {
        return new CloudGetCouponResult[size];
    }

    public CloudCouponInfo getData() {
        return data;
    }

    @Override
    public boolean read(DataReader in, int version) {
        try {
            code = in.readInt();
            msg = in.readUTF();

            CloudCouponInfo tmp = CloudCouponInfo.instance.readCheckObject(in, version);
            data = tmp;

            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 out, int version) {
        try {
            out.writeInt(code);
            out.writeUTF(msg);

            CloudCouponInfo tmp = data;
            Saveable2.writeSaveable(out, tmp, version);
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    @Override
    public JsonObject2 read(JsonObject2 in) {
        try {
            code = in.getInt("code");
            msg = in.getString("msg");
            data = in.readObject("data", CloudCouponInfo.instance);
            return in;
        } catch (Throwable ignored) {
            return null;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 out) {
        try {
            out.putInt("code", code);
            out.putString("msg", msg);

            CloudCouponInfo tmp = data;
            out.putObject("data", tmp);
            return out;
        } catch (Throwable ignored) {
            return null;
        }
    }
}
