/*
 * Holds a payment result as a numeric code and a message, saved through Saveable2 in binary form
 * (int, then UTF string) and as JSON under "code" and "message". Every read and write catches any
 * Throwable and reports failure instead of throwing: the binary methods return false and the JSON
 * methods return null.
 */
package unnamed;

import com.px.cloud.db.groupon.GrouponCode;

public class PayResult extends Saveable2<PayResult> {

    public int code = 0;
    public String message = "";

    static {
        new PayResult();
    }

    @Override
    public PayResult newObject() {
        return new PayResult();
    }

    public String getMessage() {
        return this.message;
    }

    public boolean isSuccess() {
        // A changed-price result counts as success just like a plain success code.
        return this.code == GrouponCode.SUCCESS.getCode() || this.code == GrouponCode.CHANGE_PRICE.getCode();
    }

    public int getCode() {
        return this.code;
    }

    @Override
    public boolean read(DataReader dr) {
        try {
            // Fields must be read in the order write emits them, int code then UTF message; a
            // failure after the first read leaves code updated while message keeps its old value.
            code = dr.readInt();
            message = dr.readUTF();
            return true;
        } catch(final Throwable th) {
            return false;
        }
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public boolean write(DataWriter2 dw) {
        try {
            dw.writeInt(code);
            dw.writeUTF(message);
            return true;
        } catch(final Throwable th) {
            return false;
        }
    }

    @Override
    public PayResult[] newArray(int size) {
        return new PayResult[size];
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public boolean read(DataReader dr, int vt) {
        try {
            code = dr.readInt();
            message = dr.readUTF();
            return true;
        } catch(final Throwable th) {
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 dw, int vt) {
        try {
            dw.writeInt(code);
            dw.writeUTF(message);
            return true;
        } catch(final Throwable th) {
            return false;
        }
    }

    @Override
    public JsonObject2 read(JsonObject2 jo) {
        try {
            // A missing key makes the getter throw and the method return null, possibly after code
            // was already set.
            code = jo.getInt("code");
            message = jo.getString("message");
            return jo;
        } catch(final Throwable th) {
            return null;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 jo) {
        try {
            jo.putInt("code", code);
            jo.putString("message", message);
            return jo;
        } catch(final Throwable th) {
            return null;
        }
    }
}
