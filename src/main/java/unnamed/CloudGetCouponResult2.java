/*
 * Holds a coupon query reply (a status code, a message and a coupon array) and moves it between a
 * binary stream and a JSON object. Both binary pairs keep the same field order, and the versioned
 * pair passes protocolVersion only to the coupon array. Binary methods report failure as false and
 * JSON methods as null, catching any Throwable. INSTANCE is the shared object whose newObject and
 * newArray make fresh results.
 */
package unnamed;

/**
 * Coupon query result in binary and JSON forms. In JSON the coupon array sits under the key
 * "data".
 */
public class CloudGetCouponResult2 extends Saveable2<CloudGetCouponResult2> {

    /**
     * Code defaults to 0 and message to the empty string, so an unread result has non-null
     * scalars; coupons stays null until a read sets it.
     */
    public int code = 0;
    public String message = "";
    public CloudCouponInfo2[] coupons;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public CloudCouponInfo2[] getCoupons() {
        return coupons;
    }

    @Override
    public boolean read(DataReader data) {
        // The binary order is code, message, coupons, and must match write. On failure, fields
        // already read keep their new values.
        try {
            code = data.readInt();
            message = data.readUTF();
            coupons = CloudCouponInfo2.INSTANCE.readArray(data);
        } catch (Throwable e) {
            return false;
        }
        return true;
    }

    @Override
    public boolean write(DataWriter2 data) {
        try {
            data.writeInt(code);
            data.writeUTF(message);
            Saveable2.writeSaveableArray(data, coupons);
        } catch (Throwable e) {
            return false;
        }
        return true;
    }

    @Override
    public JsonObject2 read(JsonObject2 data) {
        try {
            // On failure this returns null, but fields set before the failing key keep their new
            // values, as in the binary read.
            code = data.getInt("code");
            message = data.getString("message");
            coupons = data.readObjectArray("data", CloudCouponInfo2.INSTANCE);
        } catch (Throwable e) {
            return null;
        }
        return data;
    }

    @Override
    public JsonObject2 write(JsonObject2 data) {
        // Writes into the caller's object and returns that same object, under the keys the JSON
        // read expects.
        try {
            data.putInt("code", code);
            data.putString("message", message);
            data.putObjectArray("data", coupons);
        } catch (Throwable e) {
            return null;
        }
        return data;
    }

    @Override
    public String toString() {
        // The array is concatenated directly, so this prints its identity string, not the coupons.
        return "CloudGetCouponResult{" +
                "code=" + code +
                ", message=" + message +
                ", data=" + coupons +
                '}';
    }

    @Override
    public CloudGetCouponResult2 newObject() {
        return new CloudGetCouponResult2();
    }

    public static final CloudGetCouponResult2 INSTANCE = new CloudGetCouponResult2();

    @Override
    public boolean read(DataReader data, int protocolVersion) {
        try {
            // Only the coupon array takes protocolVersion; code and message are encoded the same
            // way in every version.
            code = data.readInt();
            message = data.readUTF();
            coupons = CloudCouponInfo2.INSTANCE.readArray(data, protocolVersion);
        } catch (Throwable e) {
            return false;
        }
        return true;
    }

    @Override
    public boolean write(DataWriter2 data, int protocolVersion) {
        try {
            data.writeInt(code);
            data.writeUTF(message);
            Saveable2.writeSaveableArray(data, coupons, protocolVersion);
        } catch (Throwable e) {
            return false;
        }
        return true;
    }

    @Override
    public CloudGetCouponResult2[] newArray(int length) {
        return new CloudGetCouponResult2[length];
    }
}
