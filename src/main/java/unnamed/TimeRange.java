/*
 * Holds a start and end time, an int of flags and an array of VipConsumeSheet segments, and saves
 * them to or loads them from a binary stream. All four read and write methods use the same layout:
 * start, end, flags, then the segment array through VipConsumeSheet.instance.readArray and
 * Saveable2.writeSaveableArray. The version argument is ignored. index is not part of the stream,
 * so a loaded instance keeps its -1 default. Any Throwable makes the method return false, with
 * fields read before it already changed.
 */
package unnamed;

public class TimeRange extends Saveable2<TimeRange> {
    static {
        new TimeRange();
    }

    public long startTime = 0L;
    public long endTime = 0L;
    /**
     * Defaults to -1 and is only read through getIndex, since nothing in this class sets it.
     */
    public int index = -1;
    public int flags = 0;
    /**
     * Null until it is set or read; setSegments stores the given array reference itself.
     */
    public VipConsumeSheet[] segments;

    public TimeRange() {
    }

    @Override
    public boolean read(DataReader reader) {
        try {
            this.startTime = reader.readLong();
            this.endTime = reader.readLong();
            this.flags = reader.readInt();
            this.segments = VipConsumeSheet.instance.readArray(reader);
            return true;
        } catch (Throwable ignored) {
        }
        return false;
    }

    @Override
    public boolean write(DataWriter2 writer) {
        try {
            writer.writeLong(this.startTime);
            writer.writeLong(this.endTime);
            writer.writeInt(this.flags);
            Saveable2.writeSaveableArray(writer, this.segments);
            return true;
        } catch (Throwable ignored) {
        }
        return false;
    }

    /**
     * Identical to read(DataReader), and the version is not consulted.
     */
    @Override
    public boolean read(DataReader reader, int version) {
        try {
            this.startTime = reader.readLong();
            this.endTime = reader.readLong();
            this.flags = reader.readInt();
            this.segments = VipConsumeSheet.instance.readArray(reader);
            return true;
        } catch (Throwable ignored) {
        }
        return false;
    }

    @Override
    public boolean write(DataWriter2 writer, int version) {
        try {
            writer.writeLong(this.startTime);
            writer.writeLong(this.endTime);
            writer.writeInt(this.flags);
            Saveable2.writeSaveableArray(writer, this.segments);
            return true;
        } catch (Throwable ignored) {
        }
        return false;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getIndex() {
        return index;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public VipConsumeSheet[] getSegments() {
        return segments;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setSegments(VipConsumeSheet[] segments) {
        this.segments = segments;
    }

    @Override
    public TimeRange newObject() {
        return new TimeRange();
    }

    @Override
    public TimeRange[] newArray(int size) {
        return new TimeRange[size];
    }
}
