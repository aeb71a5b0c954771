/*
 * Holds one device table record (ids, type, time, keep time, device, waiter, table name and a data
 * string) and converts it to and from a binary stream and a JSON object. The binary pair and the
 * JSON pair each write and read the same fields in the same order, so a record written by one
 * method of a pair can be restored by the other. Every conversion catches any Throwable and
 * reports failure by returning false or null instead of throwing.
 */
package unnamed;

public class DeviceTableRecord extends Saveable2<DeviceTableRecord> {

    /**
     * Number fields start at 0 and string fields at "" until one of the read() methods replaces
     * them.
     */
    public long recordId = 0;
    public int recordType = 0;
    public long recordTime = 0;
    /**
     * Default is 5 * 60 * 1000 = 300000. Both read() methods overwrite it.
     */
    public long keepTime = 5 * 60 * 1000;
    public String devId = "";
    public String waiterId = "";
    public String tableName = "";
    public String data = "";

    /**
     * One shared instance holding the initial values above. Its fields are public and not final,
     * so a write to any of them is seen by every user of EMPTY.
     */
    public static final DeviceTableRecord EMPTY = new DeviceTableRecord();

    @Override
    public DeviceTableRecord newObject() {
        // Gives a fresh record with the initial values, not a copy of this one.
        return new DeviceTableRecord();
    }

    public long getKeepTime() {
        return keepTime;
    }

    public String getData() {
        return data;
    }

    public String getDevId() {
        return devId;
    }

    public long getId() {
        return recordId;
    }

    public String getTableName() {
        return tableName;
    }

    public long getTime() {
        return recordTime;
    }

    public int getType() {
        return recordType;
    }

    public String getWaiterId() {
        return waiterId;
    }

    /**
     * Field order must match write() exactly. On failure it returns false with earlier fields
     * already replaced.
     */
    @Override
    public boolean read(final DataReader reader) {
        try {
            // Binary layout is long, int, long, long, then four UTF strings, in the same order as
            // write().
            this.recordId = reader.readLong();
            this.recordType = reader.readInt();
            this.recordTime = reader.readLong();
            this.keepTime = reader.readLong();
            this.devId = reader.readUTF();
            this.waiterId = reader.readUTF();
            this.tableName = reader.readUTF();
            this.data = reader.readUTF();
            return true;
        } catch (final Throwable e) {
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 writer) {
        try {
            // On failure this returns false, and the writer may already hold the fields written
            // before the failing one.
            writer.writeLong(recordId);
            writer.writeInt(recordType);
            writer.writeLong(recordTime);
            writer.writeLong(keepTime);
            writer.writeUTF(devId);
            writer.writeUTF(waiterId);
            writer.writeUTF(tableName);
            writer.writeUTF(data);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public DeviceTableRecord[] newArray(int i) {
        // The array slots are all null. A negative size throws NegativeArraySizeException, since
        // this call is not inside a try block.
        return new DeviceTableRecord[i];
    }

    /**
     * Returns null on any missing key or parse failure.
     */
    @Override
    public JsonObject2 read(JsonObject2 json) {
        try {
            // The JSON keys "id", "type" and "time" differ from the field names. They must stay
            // equal to the keys in write().
            recordId = json.getLong("id");
            recordType = json.getInt("type");
            recordTime = json.getLong("time");
            keepTime = json.getLong("keepTime");
            devId = json.getString("devId");
            waiterId = json.getString("waiterId");
            tableName = json.getString("tableName");
            data = json.getString("data");
            return json;
        } catch (Throwable e) {
            return null;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 json) {
        try {
            // On failure this returns null, and json may already hold the keys put before the
            // failing one.
            json.putLong("id", recordId);
            json.putInt("type", recordType);
            json.putLong("time", recordTime);
            json.putLong("keepTime", keepTime);
            json.putString("devId", devId);
            json.putString("waiterId", waiterId);
            json.putString("tableName", tableName);
            json.putString("data", data);
            return json;
        } catch (Throwable e) {
            return null;
        }
    }
}
