/*
 * Groups an OrderSummary array with six long header values and a start and end time. Getters and
 * setters expose every field. The binary write and read move the fields in one fixed order, with
 * the array placed between the header values and the two times.
 */
package unnamed;

public class PrintTimeFrame extends Saveable2<PrintTimeFrame> {
    /**
     * A single shared instance. Every field has a public setter, so a change made through DEFAULT
     * is seen by all code that reads it.
     */
    public static final PrintTimeFrame DEFAULT = new PrintTimeFrame();
    private long frameId;
    private long frameSeq;
    private long frameTypeCode;
    private long frameCount;
    private long frameFlags;
    private long frameExtra;
    /**
     * Null until set. setFrames and getFrames pass the array reference through without copying, so
     * later changes to its elements show here.
     */
    private OrderSummary[] frames;
    private long startTime;
    private long endTime;

    public long getFrameId() {
        return frameId;
    }

    public void setFrameId(long frameId) {
        this.frameId = frameId;
    }

    public long getFrameTypeCode() {
        return frameTypeCode;
    }

    public void setFrameTypeCode(long frameTypeCode) {
        this.frameTypeCode = frameTypeCode;
    }

    public long getFrameCount() {
        return frameCount;
    }

    public void setFrameCount(long frameCount) {
        this.frameCount = frameCount;
    }

    public long getFrameFlags() {
        return frameFlags;
    }

    public void setFrameFlags(long frameFlags) {
        this.frameFlags = frameFlags;
    }

    public long getFrameExtra() {
        return frameExtra;
    }

    public void setFrameExtra(long frameExtra) {
        this.frameExtra = frameExtra;
    }

    public long getFrameSeq() {
        return frameSeq;
    }

    public void setFrameSeq(long frameSeq) {
        this.frameSeq = frameSeq;
    }

    public OrderSummary[] getFrames() {
        return frames;
    }

    public void setFrames(OrderSummary[] frames) {
        this.frames = frames;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    @Override
    public PrintTimeFrame newObject() {
        return new PrintTimeFrame();
    }

    @Override
    public PrintTimeFrame[] newArray(int size) {
        return new PrintTimeFrame[size];
    }

    @Override
    public boolean write(DataWriter2 stream) {
        // Failures are logged under the "PrintTimeFrame" tag and reported as false rather than
        // thrown. Only Exception is caught, so an Error still propagates.
        try {
            stream.writeLong(frameId);
            stream.writeLong(frameSeq);
            stream.writeLong(frameTypeCode);
            stream.writeLong(frameCount);
            stream.writeLong(frameFlags);
            stream.writeLong(frameExtra);
            // The array is written by the Saveable2 helper and read back at the same position by
            // OrderSummary.INSTANCE.readArray. The two times after it are read correctly only if
            // that pair agrees on the array's encoding.
            writeSaveableArray(stream, frames);
            stream.writeLong(startTime);
            stream.writeLong(endTime);
            return true;
        } catch (Exception ex) {
            AppLog.error("PrintTimeFrame", ex);
            return false;
        }
    }

    @Override
    public boolean read(DataReader stream) {
        try {
            // Reads in exactly the order write uses. On failure, fields before the failing read
            // keep their new values.
            frameId = stream.readLong();
            frameSeq = stream.readLong();
            frameTypeCode = stream.readLong();
            frameCount = stream.readLong();
            frameFlags = stream.readLong();
            frameExtra = stream.readLong();
            frames = OrderSummary.INSTANCE.readArray(stream);
            startTime = stream.readLong();
            endTime = stream.readLong();
            return true;
        } catch (Exception ex) {
            AppLog.error("PrintTimeFrame", ex);
            return false;
        }
    }
}
