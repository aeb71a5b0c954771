/*
 * Carries a success flag, an int code, a message and an array of CategoryBean. It writes them to a
 * binary stream and reads them back from that stream or from a JSON object. Both binary reads and
 * both binary writes handle the fields in one order: success, code, message, then data. The
 * versioned overloads ignore version and do the same work as the plain ones. None of the methods
 * throws: the binary methods return false on IOException and the JSON read returns null.
 */
package unnamed;

import java.io.IOException;

/**
 * Result wrapper with binary and JSON read forms. No JSON write is defined here.
 */
public class ApiResult2 extends Saveable2<ApiResult2> {
    /**
     * Shared instance whose newObject and newArray give fresh objects and arrays of this type.
     */
    public static final ApiResult2 PROTOTYPE = new ApiResult2();
    private boolean success;
    private int code;
    private String message;
    private CategoryBean[] data;

    public ApiResult2() {
        // Defaults to failure with an empty message. data stays null until set or read.
        this.success = false;
        this.message = "";
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public CategoryBean[] getData() {
        return this.data;
    }

    public void setData(CategoryBean[] data) {
        this.data = data;
    }

    @Override
    public ApiResult2 newObject() {
        return new ApiResult2();
    }

    /**
     * version is not consulted, so every version decodes the same layout as read(DataReader).
     */
    @Override
    public boolean read(DataReader dr, int version) {
        try {
            this.success = dr.readBoolean();
            this.code = dr.readInt();
            this.message = dr.readUTF();
            // An IOException here or earlier returns false, but fields assigned before the failure
            // keep their new values.
            this.data = CategoryBean.INSTANCE.readArray(dr);
            return true;
        } catch (IOException var3) {
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 dw, int version) {
        try {
            dw.writeBoolean(this.success);
            dw.writeInt(this.code);
            dw.writeUTF(this.message);
            // data goes last, after message, matching the order that both binary read methods
            // expect.
            Saveable2.writeSaveableArray(dw, this.data);
            return true;
        } catch (IOException var3) {
            return false;
        }
    }

    @Override
    public ApiResult2[] newArray(int size) {
        return new ApiResult2[size];
    }

    @Override
    public boolean read(DataReader dr) {
        try {
            this.success = dr.readBoolean();
            this.code = dr.readInt();
            this.message = dr.readUTF();
            this.data = CategoryBean.INSTANCE.readArray(dr);
            return true;
        } catch (IOException var3) {
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 dw) {
        try {
            dw.writeBoolean(this.success);
            dw.writeInt(this.code);
            dw.writeUTF(this.message);
            Saveable2.writeSaveableArray(dw, this.data);
            return true;
        } catch (IOException var3) {
            return false;
        }
    }

    @Override
    public JsonObject2 read(JsonObject2 jo) {
        // Any throwable during parsing returns null. Fields assigned before the failure keep their
        // new values.
        try {
            this.success = jo.getBoolean("success");
            this.code = jo.getInt("code");
            this.message = jo.getString("message");
            this.data = jo.readObjectArray("data", CategoryBean.INSTANCE);
            return jo;
        } catch (Throwable var2) {
            return null;
        }
    }
}
