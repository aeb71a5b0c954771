/*
 * Holds one order-reminder record for a table: message id, table name and display name, a state
 * bit set, type, reminder count, operator and two timestamps. The accessors read or set fields
 * directly, except setState, which only adds bits. Records move to and from JSON under fixed keys,
 * and to and from binary streams in one field order shared by both binary readers and both
 * writers. A new field must therefore go into all of them at the same place. Any failure is logged
 * and reported as null or false, keeping whatever fields were read before it.
 */
package unnamed;

/**
 * 催单消息
 */
public class ShoutMessage extends Saveable2<ShoutMessage> {

    /**
     * Shared empty instance from the no-argument constructor: numbers are 0 and strings null.
     */
    public static final ShoutMessage DEFAULT = new ShoutMessage();

    // 催单消息id
    public long messageId;

    // 餐台名称
    public String tableName;

    // 餐台显示名称
    public String tableDisplayName;

    // 状态
    public int state;

    // 类型
    public int type;

    // 催单次数
    public int count;

    // 操作员ID
    public String opId;

    // 操作员名称
    public String opName;

    // 操作时间
    public long opTime;

    //最后催单时间
    public long lastTime;

    /**
     * 获取消息ID
     */
    public long getMessageId() {
        return messageId;
    }

    /**
     * 设置消息ID
     */
    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    /**
     * 获取餐台名称
     */
    public String getTableName() {
        return tableName;
    }

    /**
     * 设置餐台名称
     */
    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    /**
     * 获取餐台显示名称
     */
    public String getTableDisplayName() {
        return tableDisplayName;
    }

    /**
     * 设置餐台显示名称
     */
    public void setTableDisplayName(String tableDisplayName) {
        this.tableDisplayName = tableDisplayName;
    }

    /**
     * 获取状态
     */
    public int getState() {
        return state;
    }

    /**
     * Tests only bit 0 of state; other bits do not affect the result.
     */
    public boolean isStateFlagSet() {
        if (((state & 1) > 0)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 设置状态
     */
    public void setState(int state) {
        // ORs the argument into the current state, so bits can be added but never cleared here:
        // state 1 followed by setState(2) gives 3.
        this.state = this.state | state;
    }

    /**
     * 获取类型
     */
    public int getType() {
        return type;
    }

    /**
     * 设置类型
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * 获取催单次数
     */
    public int getCount() {
        return count;
    }

    /**
     * 设置催单次数
     */
    public void setCount(int count) {
        this.count = count;
    }

    /**
     * 获取操作员ID
     */
    public String getOpId() {
        return opId;
    }

    /**
     * 设置操作员ID
     */
    public void setOpId(String opId) {
        this.opId = opId;
    }

    /**
     * 设置操作员名称
     */
    public void setOpName(String opName) {
        this.opName = opName;
    }

    /**
     * 设置操作时间
     */
    public void setOpTime(long opTime) {
        this.opTime = opTime;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    @Override
    public JsonObject2 read(JsonObject2 reader) {
        try {
            // The keys are the field names, the same ones write(JsonObject2) uses; any exception
            // ends the read with null.
            messageId = reader.getLong("messageId");
            tableName = reader.getString("tableName");
            tableDisplayName = reader.getString("tableDisplayName");
            state = reader.getInt("state");
            type = reader.getInt("type");
            count = reader.getInt("count");
            opId = reader.getString("opId");
            opName = reader.getString("opName");
            opTime = reader.getLong("opTime");
            lastTime = reader.getLong("lastTime");
            return reader;
        } catch (Throwable t) {
            AppLog.error("ShoutMessage", t);
            return null;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 writer) {
        try {
            // Returns the given object after all ten puts, or null if one throws.
            writer.putLong("messageId", messageId);
            writer.putString("tableName", tableName);
            writer.putString("tableDisplayName", tableDisplayName);
            writer.putInt("state", state);
            writer.putInt("type", type);
            writer.putInt("count", count);
            writer.putString("opId", opId);
            writer.putString("opName", opName);
            writer.putLong("opTime", opTime);
            writer.putLong("lastTime", lastTime);
            return writer;
        } catch (Throwable t) {
            AppLog.error("ShoutMessage", t);
            return null;
        }
    }

    @Override
    public boolean read(DataReader reader) {
        try {
            // Reads ten values in the order write(DataWriter2) produces them: long, two strings,
            // three ints, two strings, two longs.
            messageId = reader.readLong();
            tableName = reader.readUTF();
            tableDisplayName = reader.readUTF();
            state = reader.readInt();
            type = reader.readInt();
            count = reader.readInt();
            opId = reader.readUTF();
            opName = reader.readUTF();
            opTime = reader.readLong();
            lastTime = reader.readLong();
            return true;
        } catch (Throwable t) {
            AppLog.error("ShoutMessage", t);
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 writer) {
        try {
            writer.writeLong(messageId);
            writer.writeUTF(tableName);
            writer.writeUTF(tableDisplayName);
            writer.writeInt(state);
            writer.writeInt(type);
            writer.writeInt(count);
            writer.writeUTF(opId);
            writer.writeUTF(opName);
            writer.writeLong(opTime);
            writer.writeLong(lastTime);
            return true;
        } catch (Throwable t) {
            AppLog.error("ShoutMessage", t);
            return false;
        }
    }

    /**
     * objectFlag is not read; bytes and field order are the same as in read(DataReader).
     */
    @Override
    public boolean read(DataReader reader, int objectFlag) {
        try {
            messageId = reader.readLong();
            tableName = reader.readUTF();
            tableDisplayName = reader.readUTF();
            state = reader.readInt();
            type = reader.readInt();
            count = reader.readInt();
            opId = reader.readUTF();
            opName = reader.readUTF();
            opTime = reader.readLong();
            lastTime = reader.readLong();
            return true;
        } catch (Throwable t) {
            AppLog.error("ShoutMessage", t);
            return false;
        }
    }

    @Override
    public ShoutMessage[] newArray(int size) {
        return new ShoutMessage[size];
    }

    /**
     * objectFlag is not read; output is identical to write(DataWriter2), so either binary reader
     * can decode it.
     */
    @Override
    public boolean write(DataWriter2 writer, int objectFlag) {
        try {
            writer.writeLong(messageId);
            writer.writeUTF(tableName);
            writer.writeUTF(tableDisplayName);
            writer.writeInt(state);
            writer.writeInt(type);
            writer.writeInt(count);
            writer.writeUTF(opId);
            writer.writeUTF(opName);
            writer.writeLong(opTime);
            writer.writeLong(lastTime);
            return true;
        } catch (Throwable t) {
            AppLog.error("ShoutMessage", t);
            return false;
        }
    }

    /**
     * Returns a new empty record, like DEFAULT but not shared.
     */
    @Override
    public ShoutMessage newObject() {
        return new ShoutMessage();
    }
}
