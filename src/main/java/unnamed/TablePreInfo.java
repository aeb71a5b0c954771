/*
 * Holds metadata for one table: name, version, key name, remark, status and two timestamps, saved
 * through Saveable2. Both read overloads and both write overloads handle the same seven fields in
 * the same order: tableName, version, createTime, keyName, remark, lastTime, status. The level
 * argument is never used. All four methods must change together, and the order must be kept so
 * previously written data stays readable.
 */
package unnamed;

public class TablePreInfo extends Saveable2<TablePreInfo> {
    /**
     * One shared instance holding default values: zeros and null strings until something sets
     * them.
     */
    public static final TablePreInfo EMPTY = new TablePreInfo();
    public long lastTime;
    public int status;
    public int version;
    public String tableName;
    public String remark;
    public String keyName;
    public long createTime;

    @Override
    public TablePreInfo newObject() {
        return new TablePreInfo();
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getTableName() {
        return this.tableName;
    }

    public int getVersion() {
        return this.version;
    }

    @Override
    public boolean read(DataReader reader) {
        // Any exception is logged and turns into false. Fields read before the failure keep their
        // new values.
        try {
            this.tableName = reader.readUTF();
            this.version = reader.readInt();
            this.createTime = reader.readLong();
            this.keyName = reader.readUTF();
            this.remark = reader.readUTF();
            this.lastTime = reader.readLong();
            this.status = reader.readInt();
            return true;
        } catch (Throwable e) {
            AppLog.error("TablePreInfo", e);
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 writer) {
        try {
            // This order mirrors read exactly; a field moved here must move there too.
            writer.writeUTF(this.tableName);
            writer.writeInt(this.version);
            writer.writeLong(this.createTime);
            writer.writeUTF(this.keyName);
            writer.writeUTF(this.remark);
            writer.writeLong(this.lastTime);
            writer.writeInt(this.status);
            return true;
        } catch (Throwable e) {
            AppLog.error("TablePreInfo", e);
            return false;
        }
    }

    /**
     * Reads the same layout as read(reader); level does not change which fields are read.
     */
    @Override
    public boolean read(DataReader reader, int level) {
        try {
            this.tableName = reader.readUTF();
            this.version = reader.readInt();
            this.createTime = reader.readLong();
            this.keyName = reader.readUTF();
            this.remark = reader.readUTF();
            this.lastTime = reader.readLong();
            this.status = reader.readInt();
            return true;
        } catch (Throwable e) {
            AppLog.error("TablePreInfo", e);
            return false;
        }
    }

    /**
     * Writes the same layout as write(writer) and ignores level.
     */
    @Override
    public boolean write(DataWriter2 writer, int level) {
        try {
            writer.writeUTF(this.tableName);
            writer.writeInt(this.version);
            writer.writeLong(this.createTime);
            writer.writeUTF(this.keyName);
            writer.writeUTF(this.remark);
            writer.writeLong(this.lastTime);
            writer.writeInt(this.status);
            return true;
        } catch (Throwable e) {
            AppLog.error("TablePreInfo", e);
            return false;
        }
    }

    @Override
    public TablePreInfo[] newArray(int size) {
        // Every slot of the new array starts as null.
        return new TablePreInfo[size];
    }

    public long getLastTime() {
        return this.lastTime;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public int getStatus() {
        return this.status;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
