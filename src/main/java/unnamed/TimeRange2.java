/*
 * Holds a window from startTime to endTime plus the start, size, option and type values. It
 * converts them to and from a binary stream and a JSON object through the Saveable2 overrides. The
 * binary forms write two longs and then up to four ints in a fixed order, and each read must take
 * them in that same order. The versioned read and write skip fields by version, so data written at
 * one version has to be read back at that same version.
 */
package unnamed;

/**
 * 时间范围对象。
 */
public class TimeRange2 extends Saveable2<TimeRange2> {

    /**
     * 空范围对象。
     */
    public static final TimeRange2 EMPTY = new TimeRange2();

    public long startTime = 0;
    /**
     * A fresh range spans from 0 to Long.MAX_VALUE until a setter or a read changes it.
     */
    public long endTime = Long.MAX_VALUE;
    public int start = 0;
    public int size = 0;
    public int option = 0;
    /**
     * type has no initializer, so it starts at 0.
     */
    public int type;

    @Override
    public TimeRange2 newObject() {
        return new TimeRange2();
    }

    public int getStart() {
        return start;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getOption() {
        return option;
    }

    public int getSize() {
        return size;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getType() {
        // Only a stored -1 is reported as 0; any other value, other negatives included, is
        // returned unchanged.
        return type == -1 ? 0 : type;
    }

    @Override
    public boolean read(DataReader dataReader) {
        // Reads in the order that write(DataWriter2) emits. On any Throwable it returns false, and
        // fields read before the failure keep their new values.
        try {
            startTime = dataReader.readLong();
            endTime = dataReader.readLong();
            start = dataReader.readInt();
            size = dataReader.readInt();
            option = dataReader.readInt();
            type = dataReader.readInt();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setOption(int option) {
        this.option = option;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public boolean write(DataWriter2 dataWriter) {
        try {
            dataWriter.writeLong(startTime);
            dataWriter.writeLong(endTime);
            dataWriter.writeInt(start);
            dataWriter.writeInt(size);
            dataWriter.writeInt(option);
            dataWriter.writeInt(type);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public TimeRange2[] newArray(int size) {
        return new TimeRange2[size];
    }

    @Override
    public boolean read(DataReader dataReader, int version) {
        try {
            startTime = dataReader.readLong();
            endTime = dataReader.readLong();
            // For example, at version 0x33 only the two longs are read and start, size and option
            // keep their current values. From 0x34 on, those three ints follow, and type is read
            // only from 0x4c on.
            if (version > 0x33) {
                start = dataReader.readInt();
                size = dataReader.readInt();
                option = dataReader.readInt();
            }
            if (version > 0x4b) {
                type = dataReader.readInt();
            }
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 dataWriter, int version) {
        try {
            dataWriter.writeLong(startTime);
            dataWriter.writeLong(endTime);
            // The gates here match read(DataReader, int), so reader and writer must use the same
            // version or later fields are read from the wrong bytes.
            if (version > 0x33) {
                dataWriter.writeInt(start);
                dataWriter.writeInt(size);
                dataWriter.writeInt(option);
            }
            if (version > 0x4b) {
                dataWriter.writeInt(type);
            }
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public JsonObject2 read(JsonObject2 jsonObject) {
        // Returns null if a getter throws; fields set before that point keep their new values.
        try {
            startTime = jsonObject.getLong("startTime");
            endTime = jsonObject.getLong("endTime");
            start = jsonObject.getInt("start");
            size = jsonObject.getInt("size");
            option = jsonObject.getInt("option");
            type = jsonObject.getInt("type");
            return jsonObject;
        } catch (Throwable e) {
            return null;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 jsonObject) {
        // Returns the same object it was given, or null if a put throws.
        try {
            jsonObject.putLong("startTime", startTime);
            jsonObject.putLong("endTime", endTime);
            jsonObject.putInt("start", start);
            jsonObject.putInt("size", size);
            jsonObject.putInt("option", option);
            jsonObject.putInt("type", type);
            return jsonObject;
        } catch (Throwable e) {
            return null;
        }
    }
}
