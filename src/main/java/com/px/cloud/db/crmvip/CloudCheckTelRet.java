/*
 * Holds a three-field reply made of two ints and a message, and copies it to and from a binary
 * stream and a JSON object. The binary read must consume fields in the same order as the binary
 * write produced them: code, data, then message. JSON uses keys named after the fields, so field
 * order does not matter there. Each conversion catches any Throwable and reports failure through
 * its return value instead of throwing.
 */
package com.px.cloud.db.crmvip;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

public class CloudCheckTelRet extends Saveable<CloudCheckTelRet> {
    public static final CloudCheckTelRet READER = new CloudCheckTelRet();
    /**
     * No initializers here, so a new instance holds 0, 0 and a null message until a setter or read
     * fills them.
     */
    private int code;
    private int data;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public boolean write(DataOutput dout) {
        // The stream layout is int, int, UTF string; changing this order breaks every reader of
        // previously written data.
        try {
            dout.writeInt(code);
            dout.writeInt(data);
            dout.writeUTF(message);
        } catch (Throwable thr) {
            return false;
        }
        return true;
    }

    @Override
    public boolean read(DataInput din) {
        // Fields are assigned one by one, so a failure on message still leaves code and data
        // overwritten with the new values.
        try {
            code = din.readInt();
            data = din.readInt();
            message = din.readUTF();
        } catch (Throwable thr) {
            return false;
        }
        return true;
    }

    @Override
    public JsonObject read(JsonObject din) {
        // A null return signals failure, while the same JsonObject is returned on success; fields
        // read before the failing key keep their new values.
        try {
            code = din.readInt("code");
            data = din.readInt("data");
            message = din.readUTF("message");
        } catch (Throwable thr) {
            return null;
        }
        return din;
    }

    @Override
    public JsonObject write(JsonObject dout) {
        try {
            dout.put("code", code);
            dout.put("data", data);
            dout.put("message", message);
        } catch (Throwable thr) {
            return null;
        }
        return dout;
    }

    @Override
    public CloudCheckTelRet newObject() {
        return new CloudCheckTelRet();
    }

    @Override
    public CloudCheckTelRet[] newArray(int size) {
        return new CloudCheckTelRet[size];
    }

    @Override
    public String toString() {
        // Prints the message as-is, so a null message appears as "null".
        final StringBuilder sb = new StringBuilder("CloudCheckTelRet{");
        sb.append("code=").append(code);
        sb.append(", data=").append(data);
        sb.append(", message=").append(message);
        sb.append('}');
        return sb.toString();
    }
}
