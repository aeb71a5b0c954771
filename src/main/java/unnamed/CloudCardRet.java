/*
 * Holds one card record and converts it to and from two encodings: a binary stream through
 * DataReader and DataWriter2, and a JSON object through JsonObject2. The binary methods read and
 * write the eleven encoded fields in one fixed order, so the two must change together. The JSON
 * methods use the same fields under string keys. label is not part of either encoding and lives
 * only in memory. EMPTY offers a shared default instance, and newObject and newArray let the
 * Saveable2 base create instances and arrays of this type.
 */
package unnamed;

/**
 * Card result record with two matching encodings, a binary one (read/write with
 * DataReader/DataWriter2) and a JSON one. Fields start at zero or empty strings.
 */
public class CloudCardRet extends Saveable2<CloudCardRet> {
    public String label;

    /**
     * Shared instance with all default values, built in the static block below. Its fields are
     * public, so a change made through it is seen by every user.
     */
    public static final CloudCardRet EMPTY;

    @Override
    public CloudCardRet newObject() {
        return new CloudCardRet();
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public long getCtime() {
        return ctime;
    }

    public int getCardTypeId() {
        return cardTypeId;
    }

    public String getLabel() {
        return label;
    }

    public long available = 0;
    public String cardNo = "";
    public int cardTypeId = 0;
    public String cardTypeName = "";
    public long ctime = 0;
    public double deposit = 0;
    public long hotelId = 0;
    public long operatorId = 0;
    public int status = 0;
    public String message = "";
    public int code = 0;

    static {
        String[] statuses = new String[] { "启用", "停用", "退卡", "挂失", "过期" };
        EMPTY = new CloudCardRet();
    }

    public int getCode() {
        return code;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public boolean read(DataReader reader) {
        // Fields are filled in stream order. If a read fails midway, the earlier fields keep their
        // new values, the rest keep their old ones, and false is returned.
        try {
            available = reader.readLong();
            cardNo = reader.readUTF();
            cardTypeId = reader.readInt();
            cardTypeName = reader.readUTF();
            ctime = reader.readLong();
            deposit = reader.readDouble();
            hotelId = reader.readLong();
            operatorId = reader.readLong();
            status = reader.readInt();
            message = reader.readUTF();
            code = reader.readInt();
            return true;
        } catch (final Throwable e) {
            return false;
        }
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public String toString() {
        // Labels the amount as "avaiable" and operatorId as "id", matching the JSON keys.
        return "CloudCardRet{" + "avaiable=" + available + ", cardNo='" + cardNo + '\'' + ", cardTypeId=" + cardTypeId + ", cardTypeName='"
                + cardTypeName + '\'' + ", ctime=" + ctime + ", deposit=" + deposit + ", hotelId=" + hotelId + ", id=" + operatorId
                + ", status=" + status + ", message=" + message + ", code=" + code + '}';
    }

    @Override
    public boolean write(DataWriter2 writer) {
        try {
            // Must mirror read(DataReader) exactly: long, UTF, int, UTF, long, double, long, long,
            // int, UTF, int. Any reordering makes stored data decode into the wrong fields.
            writer.writeLong(available);
            writer.writeUTF(cardNo);
            writer.writeInt(cardTypeId);
            writer.writeUTF(cardTypeName);
            writer.writeLong(ctime);
            writer.writeDouble(deposit);
            writer.writeLong(hotelId);
            writer.writeLong(operatorId);
            writer.writeInt(status);
            writer.writeUTF(message);
            writer.writeInt(code);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public CloudCardRet[] newArray(int i) {
        return new CloudCardRet[i];
    }

    public long getAvailable() {
        return available;
    }

    public String getMessage() {
        return message;
    }

    public double getDeposit() {
        return deposit;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public JsonObject2 read(JsonObject2 json) {
        // Returns the same JSON object on success and null on any failure. As with the binary
        // read, fields assigned before the failure keep their new values.
        try {
            available = json.getLong("avaiable");
            cardNo = json.getString("cardNo");
            cardTypeId = json.getInt("cardTypeId");
            cardTypeName = json.getString("cardTypeName");
            ctime = json.getLong("ctime");
            deposit = json.getDouble("deposit");
            hotelId = json.getLong("hotelId");
            // The JSON key "id" maps to operatorId.
            operatorId = json.getLong("id");
            status = json.getInt("status");
            message = json.getString("message");
            code = json.getInt("code");
            return json;
        } catch (final Throwable e) {
            return null;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 json) {
        try {
            // Keys must stay identical to those in read(JsonObject2), including "avaiable" and
            // "id", or a round trip loses those fields.
            json.putLong("avaiable", available);
            json.putString("cardNo", cardNo);
            json.putInt("cardTypeId", cardTypeId);
            json.putString("cardTypeName", cardTypeName);
            json.putLong("ctime", ctime);
            json.putDouble("deposit", deposit);
            json.putLong("hotelId", hotelId);
            json.putLong("id", operatorId);
            json.putInt("status", status);
            json.putString("message", message);
            json.putInt("code", code);
            return json;
        } catch (Throwable e) {
            return null;
        }
    }
}
