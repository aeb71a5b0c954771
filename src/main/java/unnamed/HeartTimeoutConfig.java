/*
 * Holds two heartbeat timing values, 80000 and 10000 by default, and moves them to and from a
 * binary stream and JSON through Saveable2's read and write hooks. The binary form is the two
 * longs in fixed order, and JSON reading falls back to the defaults for absent values.
 */
package unnamed;

public class HeartTimeoutConfig extends Saveable2<HeartTimeoutConfig> {

    public Long nextHeart = 80000L;

    public Long afterHeartTimeout = 10000L;

    public Long getNextHeart() {
        return nextHeart;
    }

    public Long getAfterHeartTimeout() {
        return afterHeartTimeout;
    }

    /**
     * DEFAULT and DEFAULT_VALUES hold the same values in separate public, mutable instances, so
     * changing a field on either one changes it for every user.
     */
    public static final HeartTimeoutConfig DEFAULT = new HeartTimeoutConfig();

    @Override
    public boolean read(DataReader reader) {
        try {
            // The order must match write(). A failure after the first read leaves nextHeart
            // updated while afterHeartTimeout keeps its old value.
            nextHeart = reader.readLong();
            afterHeartTimeout = reader.readLong();
            return true;
        } catch (Exception e) {
            return false;
        }

    }

    @Override
    public boolean write(DataWriter2 writer) {
        try {
            writer.writeBoxedLong(nextHeart);
            writer.writeBoxedLong(afterHeartTimeout);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public JsonObject2 read(JsonObject2 json) {
        if (json == null) {
            return null;
        }
        nextHeart = json.getLong("nextHeart");
        afterHeartTimeout = json.getLong("afterHeartTimeout");
        // A null from getLong is replaced with the same default the field starts with.
        nextHeart = nextHeart == null ? 80000L : nextHeart;
        afterHeartTimeout = afterHeartTimeout == null ? 10000L : afterHeartTimeout;
        return json;
    }

    @Override
    public HeartTimeoutConfig newObject() {
        return new HeartTimeoutConfig();
    }

    @Override
    public HeartTimeoutConfig[] newArray(int size) {
        return new HeartTimeoutConfig[size];
    }

    // 默认值
    public static final HeartTimeoutConfig DEFAULT_VALUES;

    static {
        DEFAULT_VALUES = new HeartTimeoutConfig();
        DEFAULT_VALUES.nextHeart = 80000L;
        DEFAULT_VALUES.afterHeartTimeout = 10000L;
    }
}
