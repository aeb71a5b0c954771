/*
 * Holds an automatic order setting as a bit-flag int plus a separate send boolean, and saves both
 * through the Saveable2 binary and JSON read/write pairs. Each pair must keep the same field order
 * and keys on both sides.
 */
package unnamed;

/**
 *  是否自动发送或者自动打印订单值
 */
public class AutoOrderConfig extends Saveable2<AutoOrderConfig> {

    /**
     * Shared instance with autoOrder 0 and autoSend false, so every flag check on it returns
     * false.
     */
    public static final AutoOrderConfig DEFAULT = new AutoOrderConfig();

    /**
     * 0表示不自动发送或者自动打印订单
     * 1表示自动打印订单
     * 2表示自动发送订单
     */
    public int autoOrder = 0;

    /**
     * true表示自动发送订单
     */
    public boolean autoSend = false;

    @Override
    public AutoOrderConfig newObject() {
        return new AutoOrderConfig();
    }

    public void setAutoOrder(int autoOrder) {
        this.autoOrder = autoOrder;
    }

    /**
     * 判定 是否自动发送或者自动打印订单
     * @return false为不自动 其他自动
     */
    public boolean hasAnyAutoFlag() {
        // Looks only at the bits of autoOrder; the autoSend field plays no part here.
        return hasAutoOrderFlag() || hasAutoSendFlag();
    }

    public boolean hasAutoOrderFlag() {
        // Tests bit 1, so autoOrder 1 and autoOrder 3 both pass; with 3, this check and
        // hasAutoSendFlag are true together.
        return (autoOrder & 1) > 0;
    }

    public boolean hasAutoSendFlag() {
        // Tests bit 2, so autoOrder 2 or 3 passes.
        return (autoOrder & 2) > 0;
    }

    public boolean isAutoSend() {
        return autoSend;
    }

    /**
     * 数据读取
     * @param reader 数据类型
     * @return boolean
     */
    @Override
    public boolean read(DataReader reader) {
        try {
            // Reads an int and then a boolean, the order write uses; on any failure it returns
            // false, and autoOrder may already have been replaced.
            autoOrder = reader.readInt();
            autoSend = reader.readBoolean();
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * 数据写入
     * @param writer 数据类型
     * @return boolean
     */
    @Override
    public boolean write(DataWriter2 writer) {
        try {
            // Must stay in step with read(DataReader): int first, then boolean.
            writer.writeInt(autoOrder);
            writer.writeBoolean(autoSend);
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    @Override
    public AutoOrderConfig[] newArray(int size) {
        return new AutoOrderConfig[size];
    }

    @Override
    public JsonObject2 read(JsonObject2 object) {
        try {
            // On a missing or bad key it returns null instead of the object; autoOrder may already
            // be set if reading autoSend fails.
            autoOrder = object.getInt("autoOrder");
            autoSend = object.getBoolean("autoSend");
            return object;
        } catch (Throwable ignored) {
            return null;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 object) {
        try {
            // Uses the same keys that read(JsonObject2) expects; returns null if either put
            // throws.
            object.putInt("autoOrder", autoOrder);
            object.putBoolean("autoSend", autoSend);
            return object;
        } catch (Throwable ignored) {
            return null;
        }
    }
}
