/*
 * Holds one refund record in public fields and moves it between those fields and two forms: a
 * DataReader/DataWriter2 stream and a JsonObject2. newObject and newArray supply fresh instances
 * and arrays of this type. Each read overwrites the six fields in place. The binary methods report
 * failure as false, and the JSON methods report it as null.
 */
package unnamed;

/**
 * Refund record with binary and JSON forms. Binary keeps field order id, orgId, hotelId,
 * refundType, reason, updateTime.
 */
public class RefundRecord2 extends Saveable2<RefundRecord2> {
    /**
     * Starts with zero ids and times and null strings. Its fields are public and can be changed
     * like any other instance's.
     */
    public static final RefundRecord2 EMPTY = new RefundRecord2();
    public long hotelId;
    public long id;
    public long orgId;
    public String reason;
    public String refundType;
    public long updateTime;

    public RefundRecord2 newObject() {
        return new RefundRecord2();
    }

    public long getOrgId() {
        return this.orgId;
    }

    public String getRefundType() {
        return this.refundType;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getReason() {
        return this.reason;
    }

    /**
     * Must read in the same order write emits. Any exception returns false.
     */
    public boolean read(DataReader dataReader) {
        try {
            // Fields are assigned one at a time, so if a later read throws, the fields already
            // read keep their new values and the rest keep their old ones.
            this.id = dataReader.readLong();
            this.orgId = dataReader.readLong();
            this.hotelId = dataReader.readLong();
            this.refundType = dataReader.readUTF();
            this.reason = dataReader.readUTF();
            this.updateTime = dataReader.readLong();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean write(DataWriter2 dataWriter) {
        try {
            dataWriter.writeLong(this.id);
            dataWriter.writeLong(this.orgId);
            dataWriter.writeLong(this.hotelId);
            dataWriter.writeUTF(this.refundType);
            dataWriter.writeUTF(this.reason);
            dataWriter.writeLong(this.updateTime);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public RefundRecord2[] newArray(int i) {
        return new RefundRecord2[i];
    }

    public JsonObject2 read(JsonObject2 jsonObject2) {
        try {
            // Catching Throwable turns any failure into a null return. As with the binary read,
            // fields set before the failure stay overwritten.
            this.id = jsonObject2.getLong("id");
            this.orgId = jsonObject2.getLong("orgId");
            this.hotelId = jsonObject2.getLong("hotelId");
            this.refundType = jsonObject2.getString("refundType");
            // Known refund codes are replaced by display text at read time, and unknown codes are
            // kept as received. A later write therefore emits the display text, not the code.
            if ("agree".equals(this.refundType)) {
                this.refundType = "商户同意退款";
            } else if ("apply".equals(this.refundType)) {
                this.refundType = "用户发起退款";
            } else if ("arbitrating".equals(this.refundType)) {
                this.refundType = "客服仲裁中";
            } else if ("cancelRefund".equals(this.refundType)) {
                this.refundType = "用户取消退款";
            } else if ("cancelRefundComplaint".equals(this.refundType)) {
                this.refundType = "取消退款申诉";
            } else if ("failed".equals(this.refundType)) {
                this.refundType = "退款失败";
            } else if ("reject".equals(this.refundType)) {
                this.refundType = "商户拒绝退款";
            }
            this.reason = jsonObject2.getString("reason");
            // The update time uses the JSON key "mtUtime" in both read and write.
            this.updateTime = jsonObject2.getLong("mtUtime");
            // On success the same object that was passed in is returned, not a copy.
            return jsonObject2;
        } catch (Throwable th) {
            return null;
        }
    }

    public JsonObject2 write(JsonObject2 jsonObject2) {
        try {
            // Uses the same keys the JSON read expects. For example, "apply" is read as "用户发起退款"
            // and written out that way. Reading that text again keeps it, because it matches no
            // known code.
            jsonObject2.putLong("id", this.id);
            jsonObject2.putLong("orgId", this.orgId);
            jsonObject2.putLong("hotelId", this.hotelId);
            jsonObject2.putString("refundType", this.refundType);
            jsonObject2.putString("reason", this.reason);
            jsonObject2.putLong("mtUtime", this.updateTime);
            // Returns the passed-in object, now holding all six keys.
            return jsonObject2;
        } catch (Throwable th) {
            return null;
        }
    }
}
