/*
 * Wraps a response code, a message and an optional UseCouponInfo payload, and converts them to and
 * from binary and JSON. The nested payload is read through UseCouponInfo.DEFAULT and written
 * through Saveable2.writeSaveable, in both an unversioned and a versioned form. There are two JSON
 * readers: read takes the message from "msg" and readFrom takes it from "message", while write
 * always puts "msg". Errors become false or null return values rather than exceptions.
 */
package unnamed;

public class CloudUseCouponResult extends Saveable2<CloudUseCouponResult> {
    public int code;
    public UseCouponInfo data;
    public String msg;

    static {
        new CloudUseCouponResult();
    }

    @Override
    public CloudUseCouponResult newObject() {
        return new CloudUseCouponResult();
    }

    /**
     * data is left null until a reader fills it; code and msg start as 0 and empty.
     */
    public CloudUseCouponResult() {
        this.code = 0;
        this.msg = "";
    }

    public int getCode() {
        return this.code;
    }

    public String getMsg() {
        return this.msg;
    }

    @Override
    public boolean read(DataReader reader) {
        try {
            // Order must match write: int code, UTF msg, then the nested object, which
            // readCheckObject reads from the current stream position.
            this.code = reader.readInt();
            this.msg = reader.readUTF();
            this.data = UseCouponInfo.DEFAULT.readCheckObject(reader);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public String toString() {
        return "CloudUseCouponResult{code=" + this.code + ", msg=" + this.msg + ", data=" + this.data + "}";
    }

    @Override
    public boolean write(DataWriter2 writer) {
        try {
            writer.writeInt(this.code);
            writer.writeUTF(this.msg);
            Saveable2.writeSaveable(writer, this.data);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public CloudUseCouponResult[] newArray(int size) {
        return new CloudUseCouponResult[size];
    }

    /**
     * Accepts JSON whose message sits under "message". read(JsonObject2) handles the "msg" form
     * that write produces, so output from write does not fill msg through this method.
     */
    public JsonObject2 readFrom(JsonObject2 json) {
        try {
            this.code = json.getInt("code");
            this.msg = json.getString("message");
            this.data = json.readObject("data", UseCouponInfo.DEFAULT);
            return json;
        } catch (Throwable e) {
            return null;
        }
    }

    @Override
    public boolean read(DataReader reader, int version) {
        try {
            this.code = reader.readInt();
            this.msg = reader.readUTF();
            this.data = UseCouponInfo.DEFAULT.readCheckObject(reader, version);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 writer, int version) {
        try {
            writer.writeInt(this.code);
            writer.writeUTF(this.msg);
            Saveable2.writeSaveable(writer, this.data, version);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public JsonObject2 read(JsonObject2 json) {
        try {
            this.code = json.getInt("code");
            this.msg = json.getString("msg");
            this.data = json.readObject("data", UseCouponInfo.DEFAULT);
            return json;
        } catch (Throwable e) {
            return null;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 json) {
        try {
            json.putInt("code", this.code);
            json.putString("msg", this.msg);
            json.putObject("data", this.data);
            return json;
        } catch (Throwable e) {
            return null;
        }
    }
}
