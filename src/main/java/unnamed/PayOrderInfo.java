/*
 * Holds one payment's amounts, times, identifiers and take-out flag, and moves them between JSON
 * and a binary stream. JSON uses named keys, so key order there does not matter. The binary pair
 * reads and writes thirteen fields in one fixed order, so both binary methods must always be
 * changed together. selected is left out of both forms and exists only in memory. Each of the four
 * save methods catches any Throwable: the JSON methods return null and the binary ones return
 * false.
 */
package unnamed;

/**
 * Payment record that can be saved either as JSON or in a positional binary form.
 */
public class PayOrderInfo extends Saveable2<PayOrderInfo> {
    /**
     * Created with the field defaults below; every field is public and non-final, so changes made
     * through DEFAULT are seen by all of its users.
     */
    public static final PayOrderInfo DEFAULT = new PayOrderInfo();
    public int hotelId = 0;
    /**
     * Not saved by any method here, so a read leaves it unchanged and a new instance starts false.
     */
    public boolean selected;
    public boolean takeOut = false;
    public long beginTime = 0;
    public long totalFee = 0;
    /**
     * Each string field starts as an empty string, so a new instance that is never read still has
     * a value in every string field.
     */
    public String timeEnd = "";
    public String src = "";
    public String bankType = "";
    public String type = "";
    public String transactionId = "";
    public String billId = "";
    public String paidId = "";
    public String tradeSerialNo = "";
    public String subType = "";

    /**
     * Selection is in-memory state only; it is never written by write and never restored by read.
     */
    public void setSelected(boolean z) {
        this.selected = z;
    }

    public long getBeginTime() {
        return this.beginTime;
    }

    public long getTotalFee() {
        return this.totalFee;
    }

    public String getBillId() {
        return this.billId;
    }

    public String getPaidId() {
        return this.paidId;
    }

    public String getSrc() {
        return this.src;
    }

    public String getSubType() {
        return this.subType;
    }

    public String getTradeSerialNo() {
        return this.tradeSerialNo;
    }

    public String getTransactionId() {
        return this.transactionId;
    }

    public String getType() {
        return this.type;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public boolean isTakeOut() {
        return this.takeOut;
    }

    @Override // unnamed.Saveable2
    public PayOrderInfo[] newArray(int i) {
        return new PayOrderInfo[i];
    }

    @Override
    public JsonObject2 read(JsonObject2 jsonObject2) {
        try {
            // Fields are assigned one by one, so if a later get throws, the earlier fields keep
            // their new values, the rest keep their old ones, and null is returned.
            this.totalFee = jsonObject2.getLong("total_fee");
            this.beginTime = jsonObject2.getLong("begintime");
            this.hotelId = jsonObject2.getInt("hotelid");
            this.timeEnd = jsonObject2.getString("time_end");
            this.src = jsonObject2.getString("src");
            this.bankType = jsonObject2.getString("bank_type");
            this.type = jsonObject2.getString("type");
            this.transactionId = jsonObject2.getString("transaction_id");
            this.billId = jsonObject2.getString("billid");
            this.paidId = jsonObject2.getString("paidId");
            // The JSON key isTakeOut maps to the field takeOut; write(JsonObject2) uses the same
            // key, as it does for every other field.
            this.takeOut = jsonObject2.getBoolean("isTakeOut");
            this.tradeSerialNo = jsonObject2.getString("trade_serial_no");
            this.subType = jsonObject2.getString("sub_type");
            return jsonObject2;
        } catch (Throwable unused) {
            return null;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 jsonObject2) {
        try {
            // Key names here must match read(JsonObject2) exactly, including the mixed styles such
            // as billid, paidId and trade_serial_no.
            jsonObject2.putLong("total_fee", this.totalFee);
            jsonObject2.putLong("begintime", this.beginTime);
            jsonObject2.putInt("hotelid", this.hotelId);
            jsonObject2.putString("time_end", this.timeEnd);
            jsonObject2.putString("src", this.src);
            jsonObject2.putString("bank_type", this.bankType);
            jsonObject2.putString("type", this.type);
            jsonObject2.putString("transaction_id", this.transactionId);
            jsonObject2.putString("billid", this.billId);
            jsonObject2.putString("paidId", this.paidId);
            jsonObject2.putBoolean("isTakeOut", this.takeOut);
            jsonObject2.putString("trade_serial_no", this.tradeSerialNo);
            jsonObject2.putString("sub_type", this.subType);
            return jsonObject2;
        } catch (Throwable unused) {
            return null;
        }
    }

    @Override // unnamed.Saveable2
    public PayOrderInfo newObject() {
        return new PayOrderInfo();
    }

    @Override // unnamed.Saveable2
    public boolean read(DataReader dataReader) {
        try {
            // Binary order must match write(DataWriter2) field for field: two longs, one int,
            // seven strings, one boolean, then two strings. Moving one read shifts every read
            // after it.
            this.totalFee = dataReader.readLong();
            this.beginTime = dataReader.readLong();
            this.hotelId = dataReader.readInt();
            this.timeEnd = dataReader.readUTF();
            this.src = dataReader.readUTF();
            this.bankType = dataReader.readUTF();
            this.type = dataReader.readUTF();
            this.transactionId = dataReader.readUTF();
            this.billId = dataReader.readUTF();
            this.paidId = dataReader.readUTF();
            this.takeOut = dataReader.readBoolean();
            this.tradeSerialNo = dataReader.readUTF();
            this.subType = dataReader.readUTF();
            return true;
        } catch (Throwable unused) {
            // A false result can leave the object partly updated, because fields are assigned as
            // they are read.
            return false;
        }
    }

    @Override // unnamed.Saveable2
    public boolean write(DataWriter2 dataWriter2) {
        try {
            // Written in exactly the order read(DataReader) consumes; adding a field means adding
            // it at the same position in both methods.
            dataWriter2.writeLong(this.totalFee);
            dataWriter2.writeLong(this.beginTime);
            dataWriter2.writeInt(this.hotelId);
            dataWriter2.writeUTF(this.timeEnd);
            dataWriter2.writeUTF(this.src);
            dataWriter2.writeUTF(this.bankType);
            dataWriter2.writeUTF(this.type);
            dataWriter2.writeUTF(this.transactionId);
            dataWriter2.writeUTF(this.billId);
            dataWriter2.writeUTF(this.paidId);
            dataWriter2.writeBoolean(this.takeOut);
            dataWriter2.writeUTF(this.tradeSerialNo);
            dataWriter2.writeUTF(this.subType);
            return true;
        } catch (Throwable unused) {
            return false;
        }
    }
}
