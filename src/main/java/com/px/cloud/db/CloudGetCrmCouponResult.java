/*
 * Carries the reply to a store coupon query: a status code, a message and an array of
 * CloudCrmCouponInfo entries. Every serializer handles code, then message, then the array, and the
 * nested entries go through the Saveable array helpers. The versioned binary pair passes its
 * version on to the entries only. Failures are swallowed: the binary methods return false and the
 * JSON methods return null.
 */
package com.px.cloud.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

/**
 * 查询店铺的所有优惠券 返回的结果
 */
public class CloudGetCrmCouponResult extends Saveable<CloudGetCrmCouponResult> {

    /**
     * Shared empty instance that serves as a factory through newObject and newArray.
     */
    public static final CloudGetCrmCouponResult READER = new CloudGetCrmCouponResult();
    /**
     * 编码
     */
    private int code = 0;
    /**
     * 信息
     */
    private String message = "";
    /**
     * 信息列表
     */
    private CloudCrmCouponInfo[] data;

    @Override
    public CloudGetCrmCouponResult newObject() {
        return new CloudGetCrmCouponResult();
    }

    @Override
    public CloudGetCrmCouponResult[] newArray(int len) {
        return new CloudGetCrmCouponResult[len];
    }

    @Override
    public boolean write(DataOutput dout) {
        // Code and message are written plainly and the coupon list through writeSaveableArray, so
        // reading needs the matching array reader on CloudCrmCouponInfo.READER.
        boolean b = false;
        try {
            dout.writeInt(code);
            dout.writeUTF(message);
            writeSaveableArray(dout, data);
            b = true;
        } catch (Throwable e) {
        }
        return b;
    }

    @Override
    public boolean write(DataOutput dout, int version) {
        // The version does not change how code and message are written. It is handed to
        // writeSaveableArray for the coupon entries, so read(DataInput, int) needs the same
        // version to decode them.
        boolean b = false;
        try {
            dout.writeInt(code);
            dout.writeUTF(message);
            writeSaveableArray(dout, data, version);
            b = true;
        } catch (Throwable e) {
        }
        return b;
    }

    @Override
    public boolean read(DataInput din) {
        boolean b = false;
        try {
            code = din.readInt();
            message = din.readUTF();
            // data is replaced by whatever array CloudCrmCouponInfo.READER returns rather than
            // being filled in place. A failure here still leaves code and message already updated.
            data = CloudCrmCouponInfo.READER.readArray(din);
            b = true;
        } catch (Throwable e) {
        }
        return b;
    }

    @Override
    public boolean read(DataInput din, int version) {
        boolean b = false;
        try {
            code = din.readInt();
            message = din.readUTF();
            // Mirrors the versioned writer: only the nested coupon entries are read with the given
            // version.
            data = CloudCrmCouponInfo.READER.readArray(din, version);
            b = true;
        } catch (Throwable e) {
        }
        return b;
    }

    @Override
    public JsonObject read(JsonObject din) {
        try {
            code = din.readInt("code");
            message = din.readUTF("message");
            // The array comes from the "data" key, with CloudCrmCouponInfo.READER as the element
            // reader.
            data = din.readSaveableArray("data", CloudCrmCouponInfo.READER);
        } catch (Throwable e) {
            din = null;
        }
        return din;
    }

    @Override
    public JsonObject write(JsonObject dout) {
        try {
            dout.put("code", code);
            dout.put("message", message);
            // The coupon array is put as it is, under the same "data" key that read(JsonObject)
            // reads back with readSaveableArray.
            dout.put("data", data);
        } catch (Throwable e) {
            dout = null;
        }
        return dout;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public CloudCrmCouponInfo[] getData() {
        return data;
    }

    public void setData(CloudCrmCouponInfo[] data) {
        this.data = data;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("CloudGetCouponResult{");
        sb.append("code=").append(code);
        sb.append(", message=").append(message);
        sb.append(", data=").append(data);
        sb.append('}');
        return sb.toString();
    }
}
