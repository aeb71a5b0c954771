/*
 * Holds one payment result (device id, bill id, success time, amount, pay type, raw pay-info JSON
 * and serial number) and converts it to and from a binary stream and a JSON object through the
 * Saveable2 methods. The binary forms read and write the fields in one fixed order, so a read and
 * its matching write must change together. The versioned pair includes serialNumber only for
 * versions above 48, while the unversioned pair always includes it.
 */
package unnamed;

public class CloudPayResult2 extends Saveable2<CloudPayResult2> {

    /**
     * Shared instance whose newObject and newArray produce fresh records and arrays of this type.
     */
    public static final CloudPayResult2 CREATOR = new CloudPayResult2();
    /**
     * Fields start as empty strings and zeros, so a record that is never read holds these defaults
     * rather than nulls.
     */
    public String deviceId = "";
    public String billId = "";
    public long successTime = 0;
    public long money = 0;
    public int payType = 0;
    public String payInfoJson = "";
    public String serialNumber = "";

    @Override
    public CloudPayResult2 newObject() {
        return new CloudPayResult2();
    }

    public long getMoney() {
        return this.money;
    }

    public long getSuccessTime() {
        return this.successTime;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getBillId() {
        return this.billId;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    @Override
    public boolean read(DataReader dataReader) {
        try {
            deviceId = dataReader.readUTF();
            billId = dataReader.readUTF();
            successTime = dataReader.readLong();
            money = dataReader.readLong();
            payType = dataReader.readInt();
            payInfoJson = dataReader.readUTF();
            serialNumber = dataReader.readUTF();
        } catch (Throwable th) {
            // Any failure returns false, but fields read before the failure keep their new values,
            // leaving the record partly updated.
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // successTime is shown through Clock.format rather than as a raw number.
        return "CloudPayResult{deviceId=" + deviceId + ", billId=" + billId + ", successTime=" + Clock.format(successTime) + ", money=" + money + ", payType=" + payType + ", payInfoJson=" + payInfoJson + ", serialNumber=" + serialNumber + "}";
    }

    @Override
    public boolean write(DataWriter2 dataWriter) {
        try {
            dataWriter.writeUTF(deviceId);
            dataWriter.writeUTF(billId);
            dataWriter.writeLong(successTime);
            dataWriter.writeLong(money);
            dataWriter.writeInt(payType);
            dataWriter.writeUTF(payInfoJson);
            dataWriter.writeUTF(serialNumber);
        } catch (Throwable th) {
            return false;
        }
        return true;
    }

    @Override
    public CloudPayResult2[] newArray(int size) {
        return new CloudPayResult2[size];
    }

    @Override
    public boolean read(DataReader dataReader, int version) {
        try {
            this.deviceId = dataReader.readUTF();
            this.billId = dataReader.readUTF();
            this.successTime = dataReader.readLong();
            this.money = dataReader.readLong();
            this.payType = dataReader.readInt();
            this.payInfoJson = dataReader.readUTF();
            // Example: a stream written with version 48 holds six fields, and reading it with 48
            // leaves serialNumber unchanged; with version 49 the seventh field is read as well.
            if (version > 48) {
                this.serialNumber = dataReader.readUTF();
            }
            return true;
        } catch (Throwable th) {
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 dataWriter, int version) {
        try {
            dataWriter.writeUTF(this.deviceId);
            dataWriter.writeUTF(this.billId);
            dataWriter.writeLong(this.successTime);
            dataWriter.writeLong(this.money);
            dataWriter.writeInt(this.payType);
            dataWriter.writeUTF(this.payInfoJson);
            // Must use the same version test as the versioned read, or the reader falls out of
            // step with the stream for every record after this one.
            if (version > 48) {
                dataWriter.writeUTF(this.serialNumber);
            }
            return true;
        } catch (Throwable th) {
            return false;
        }
    }

    @Override
    public JsonObject2 read(JsonObject2 jsonObject2) {
        try {
            // If any getter throws, the method returns null, and fields assigned before that point
            // have already changed.
            this.deviceId = jsonObject2.getString("deviceId");
            this.billId = jsonObject2.getString("billId");
            this.successTime = jsonObject2.getLong("successTime");
            this.money = jsonObject2.getLong("money");
            this.payType = jsonObject2.getInt("payType");
            this.payInfoJson = jsonObject2.getString("payInfoJson");
            this.serialNumber = jsonObject2.getString("serialNumber");
            return jsonObject2;
        } catch (Throwable th) {
            return null;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 jsonObject2) {
        try {
            // Writes every field including serialNumber; the JSON form has no version switch.
            jsonObject2.putString("deviceId", this.deviceId);
            jsonObject2.putString("billId", this.billId);
            jsonObject2.putLong("successTime", this.successTime);
            jsonObject2.putLong("money", this.money);
            jsonObject2.putInt("payType", this.payType);
            jsonObject2.putString("payInfoJson", this.payInfoJson);
            jsonObject2.putString("serialNumber", this.serialNumber);
            return jsonObject2;
        } catch (Throwable th) {
            return null;
        }
    }
}
