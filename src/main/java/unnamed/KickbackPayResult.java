/*
 * Holds one payment or refund result and copies it between a JsonObject2 and a binary
 * DataReader/DataWriter2 stream, in either a fixed layout or a version-gated one.
 * read(JsonObject2) accepts two shapes: trade, refund and subtype values nested in a "data"
 * object, or the same values at top level. write(JsonObject2) puts every field at top level. The
 * binary readers and writers share one field order, and the versioned pair adds later fields only
 * above set version numbers. Each serializer catches exceptions and returns null or false, and the
 * object may then be partly updated.
 */
package unnamed;

/**
 * Payment result stored as JSON or as a binary stream. All string fields default to "" rather than
 * null. timestamp and enabled are in neither form.
 */
public class KickbackPayResult extends Saveable2<KickbackPayResult> {

    /**
     * The binary forms follow this declaration order but skip timestamp and enabled: code, msg,
     * type, data, payState, tradeSerialNo, subType, refundStatus, refundFee.
     */
    public int code = 0;
    public String msg = "";
    /**
     * type is an int read from the top-level "type" key, while subType is a string that the nested
     * "data" object also stores under "type".
     */
    public int type = 0;
    public String data = "";
    public String payState = "";
    public String tradeSerialNo = "";
    public String subType = "";
    /**
     * volatile so a timestamp set on one thread is seen by others. No serializer reads or writes
     * it.
     */
    public volatile long timestamp;
    public String refundStatus = "";
    public int refundFee;

    /**
     * One shared instance, created when the class loads.
     */
    public static final KickbackPayResult instance = new KickbackPayResult();


    public void setTradeSerialNo(String tradeSerialNo) {
        this.tradeSerialNo = tradeSerialNo;
    }

    public String getPayState() {
        return payState;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setPayState(String payState) {
        this.payState = payState;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public boolean enabled = false;

    public String getTradeSerialNo() {
        return tradeSerialNo;
    }

    public int getCode() {
        return code;
    }

    public String getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(@SuppressWarnings("hiding") final int code) {
        this.code = code;
    }

    public void setData(@SuppressWarnings("hiding") final String data) {
        this.data = data;
    }

    public void setMsg(@SuppressWarnings("hiding") final String msg) {
        this.msg = msg;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Fills this object from js and returns js, or logs the exception and returns null; fields
     * assigned before a failing lookup keep their new values.
     */
    @Override
    public JsonObject2 read(final JsonObject2 js) {
        try {
            this.code = js.getInt("code");
            this.msg = js.getString("msg");
            this.type = js.getInt("type");
            // The "data" key is read twice: here as a string for data, and again just below as an
            // object holding the nested fields. What each lookup gives for the other kind of value
            // depends on JsonObject2.
            this.data = js.getString("data");
            this.payState = js.getString("pay_state");
            JsonObject2 returnData = js.getObject("data");
            if (returnData != null) {
                this.tradeSerialNo = returnData.getString("trade_serial_no");
                this.refundStatus = returnData.getString("refund_status");
                // Inside the nested object the subtype sits under "type", not "subType".
                this.subType = returnData.getString("type");
                this.refundFee = returnData.getInt("refund_fee");
            } else {
                // With no nested object, subType and refund_fee come from the same top-level keys
                // that write(JsonObject2) emits; tradeSerialNo and refundStatus are left to the
                // fallbacks below.
                this.subType = js.getString("subType");
                this.refundFee = js.getInt("refund_fee");
            }

            // The top-level key is only a fallback. It is read when the serial number is still
            // null or empty, which can include a value left over from an earlier read when "data"
            // holds no object.
            if (TextUtils2.isNullOrEmpty(tradeSerialNo)) {
                this.tradeSerialNo = js.getString("trade_serial_no");
            }

            if (TextUtils2.isNullOrEmpty(refundStatus)) {
                this.refundStatus = js.getString("refund_status");
            }

            return js;
        } catch (Exception ex) {
            AppLog.debugFormat("KickbackPayResult", "Exception = %s", ex);
        }
        return null;
    }

    /**
     * Mirror of write(DataWriter2), so a change to the order on one side must also be made on the
     * other. Returns false on any exception, and fields read before the failure are already
     * overwritten.
     */
    @Override
    public boolean read(final DataReader in) {
        try {
            this.code = in.readInt();
            this.msg = in.readUTF();
            this.type = in.readInt();
            this.data = in.readUTF();
            this.payState = in.readUTF();
            this.tradeSerialNo = in.readUTF();
            this.subType = in.readUTF();
            this.refundStatus = in.readUTF();
            this.refundFee = in.readInt();
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getRefundFee() {
        return refundFee;
    }

    public String getRefundStatus() {
        return refundStatus;
    }

    /**
     * Writes no nested object, so JSON built here holds the trade, refund and subtype values only
     * under top-level keys, with the subtype under "subType". Returns arg, or null on any
     * exception.
     */
    @Override
    public JsonObject2 write(final JsonObject2 arg) {
        try {
            arg.putInt("code", this.code);
            arg.putString("msg", this.msg);
            arg.putInt("type", this.type);
            arg.putString("data", this.data);
            arg.putString("pay_state", this.payState);
            arg.putString("trade_serial_no", this.tradeSerialNo);
            arg.putString("subType", this.subType);
            arg.putString("refund_status", this.refundStatus);
            arg.putInt("refund_fee", this.refundFee);
            return arg;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * All nine fields in a fixed order with no version marker, so the stream must be read back
     * with read(DataReader). The output matches the versioned form for any version above all three
     * thresholds there.
     */
    @Override
    public boolean write(final DataWriter2 out) {
        try {
            out.writeInt(this.code);
            out.writeUTF(this.msg);
            out.writeInt(this.type);
            out.writeUTF(this.data);
            out.writeUTF(this.payState);
            out.writeUTF(this.tradeSerialNo);
            out.writeUTF(this.subType);
            out.writeUTF(this.refundStatus);
            out.writeInt(this.refundFee);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    @Override
    public KickbackPayResult[] newArray(int length) {
        return new KickbackPayResult[length];
    }

    /**
     * Builds a new instance with default values, separate from the shared instance.
     */
    @Override
    public KickbackPayResult newObject() {
        return new KickbackPayResult();
    }

    // later fields are only present in newer data versions
    @Override
    public boolean read(final DataReader in, final int version) {
        // Thresholds and their order must match write(DataWriter2, int) exactly. Fields skipped for
        // an older version keep their current values. For example, version 85 reads only the first
        // five fields.
        try {
            this.code = in.readInt();
            this.msg = in.readUTF();
            this.type = in.readInt();
            this.data = in.readUTF();
            this.payState = in.readUTF();
            // Version 86 is the lowest that carries the serial number.
            if (version > 85){
                this.tradeSerialNo = in.readUTF();
            }
            if (version > DataVersionConstants.DATA_VERSION_23700_PREVIOUS) {
                this.subType = in.readUTF();
            }
            // refundStatus and refundFee share one threshold, so they are present or absent
            // together: version 24100 carries both, 24099 carries neither.
            if (version > 24099) {
                this.refundStatus = in.readUTF();
                this.refundFee = in.readInt();
            }
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Must make the same version checks in the same order as read(DataReader, int). A field
     * written under one threshold but read under another shifts every field after it.
     */
    @Override
    public boolean write(final DataWriter2 out, final int version) {
        try {
            out.writeInt(this.code);
            out.writeUTF(this.msg);
            out.writeInt(this.type);
            out.writeUTF(this.data);
            out.writeUTF(this.payState);
            if (version > 85) {
                out.writeUTF(this.tradeSerialNo);
            }
            if (version > DataVersionConstants.DATA_VERSION_23700_PREVIOUS) {
                out.writeUTF(this.subType);
            }
            if (version > 24099) {
                out.writeUTF(this.refundStatus);
                out.writeInt(this.refundFee);
            }
            return true;
        } catch (Exception ex) {
            return false;
        }
    }


    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
