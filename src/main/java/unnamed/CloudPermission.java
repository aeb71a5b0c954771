/*
 * Holds one module permission, linking a hotel info id, a waiter group id, a module id and a
 * module code, and copies it to and from a binary stream and a JSON object. The binary pair writes
 * and reads three longs, then one UTF string, in the same order. The JSON pair uses one key per
 * field. Each method catches any throwable and reports failure through its result instead of
 * throwing.
 */
package unnamed;

public class CloudPermission extends Saveable2<CloudPermission> {
    public static final CloudPermission PROTOTYPE = new CloudPermission();
    public long hotelinfoId = 0;
    public long waiterGroupId = 0;
    public long moduleId = 0;
    public String moduleCode = "";

    public String getModuleCode() {
        return moduleCode;
    }

    @Override
    public CloudPermission newObject() {
        return new CloudPermission();
    }

    @Override
    public CloudPermission[] newArray(int len) {
        return new CloudPermission[len];
    }

    @Override
    public boolean read(DataReader reader) {
        // Reads in the exact order that write uses. If a read fails midway, the fields read so far
        // keep their new values and false is returned.
        try {
            this.hotelinfoId = reader.readLong();
            this.waiterGroupId = reader.readLong();
            this.moduleId = reader.readLong();
            this.moduleCode = reader.readUTF();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public JsonObject2 read(JsonObject2 object) {
        // Returns the same object on success and null on any failure, with the earlier fields
        // already overwritten.
        try {
            this.hotelinfoId = object.getLong("hotelinfoId");
            this.waiterGroupId = object.getLong("waiterGroupId");
            this.moduleId = object.getLong("moduleId");
            this.moduleCode = object.getString("moduleCode");
            return object;
        } catch (Throwable e) {
            return null;
        }
    }

    @Override
    public boolean write(DataWriter2 writer) {
        try {
            writer.writeLong(this.hotelinfoId);
            writer.writeLong(this.waiterGroupId);
            writer.writeLong(this.moduleId);
            writer.writeUTF(this.moduleCode);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 object) {
        try {
            object.putLong("hotelinfoId", this.hotelinfoId);
            object.putLong("waiterGroupId", this.waiterGroupId);
            object.putLong("moduleId", this.moduleId);
            object.putString("moduleCode", this.moduleCode);
            return object;
        } catch (Throwable e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return "CloudPermission{" +
                "hotelinfoId=" + hotelinfoId +
                ", waiterGroupId=" + waiterGroupId +
                ", moduleId=" + moduleId +
                ", moduleCode=" + moduleCode +
                '}';
    }
}
