/*
 * Hands out sequential ids within a start to end range and persists the range, the current id, a
 * timestamp and a pending new range. Binary and JSON forms carry the same six fields in the same
 * order. reset applies the pending range and restarts numbering, and nextId returns the current id
 * and wraps back to start once it passes end.
 */
package unnamed;

public class TimeSlot extends Saveable2<TimeSlot> {
    public static final TimeSlot DEFAULT = new TimeSlot();
    public int start = 1;
    public int end = 9999;
    public int id = 1;
    public long time = 0L;

    public int newStart = 1;
    public int newEnd = 9999;

    public void setEnd(int end) {
        this.end = end;
    }

    public void setNewEnd(int newEnd) {
        this.newEnd = newEnd;
    }

    public void setNewStart(int newStart) {
        this.newStart = newStart;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void reset() {
        // The pending range becomes current and is normalized so start is at least 1 and end at
        // least start; e.g. newStart 0 and newEnd -5 give start 1, end 1 and id 1.
        id = start = newStart;
        end = newEnd;
        normalizeRange();
        // id is set again because the first assignment used the start before normalizing.
        id = start;
        time = Clock.now();
    }

    public long getTime() {
        return time;
    }

    @Override
    public boolean read(DataReader reader) {
        try {
            start = reader.readInt();
            end = reader.readInt();
            id = reader.readInt();
            time = reader.readLong();
            newStart = reader.readInt();
            newEnd = reader.readInt();
            // Fields must be read in the order write emits them; any exception returns false, and
            // the fields already read stay overwritten.
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public boolean write(DataWriter2 writer) {
        try {
            writer.writeInt(start);
            writer.writeInt(end);
            writer.writeInt(id);
            writer.writeLong(time);
            writer.writeInt(newStart);
            writer.writeInt(newEnd);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public TimeSlot newObject() {
        return new TimeSlot();
    }

    @Override
    public TimeSlot[] newArray(int len) {
        return new TimeSlot[len];
    }


    public void clampId() {
        // An id outside the range snaps to start, not to the nearer bound.
        if (id > end || id < start) id = start;
    }

    public int getNewEnd() {
        return newEnd;
    }

    public int getNewStart() {
        return newStart;
    }

    public void normalizeRange() {
        start = Math.max(1, start);
        end = Math.max(end, start);
    }

    public void resetTime() {
        // Restarts numbering without applying the pending range.
        id = start;
        time = Clock.now();
    }

    public int nextId() {
        // With start 1 and end 3, a call returns 3 and id becomes 4, which clampId sets back to 1.
        int ret = id++;
        clampId();
        return ret;
    }

    @Override
    public JsonObject2 read(JsonObject2 json) {
        try {
            start = json.getInt("start");
            end = json.getInt("end");
            id = json.getInt("id");
            time = json.getLong("time");
            newStart = json.getInt("newStart");
            newEnd = json.getInt("newEnd");
            return json;
        } catch (Throwable e) {
            // Any exception returns null, and fields assigned before it stay overwritten.
            return null;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 json) {
        try {
            json.putInt("start", start);
            json.putInt("end", end);
            json.putInt("id", id);
            json.putLong("time", time);
            json.putInt("newStart", newStart);
            json.putInt("newEnd", newEnd);
            return json;
        } catch (Throwable e) {
            return null;
        }
    }
}
