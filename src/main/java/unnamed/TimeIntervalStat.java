/*
 * Holds a statistics time window (start and end times, stat type, interval and wmType), read and
 * written in binary in one fixed field order and written to JSON. The JSON writer treats wmType 1
 * differently from the other fields.
 */
package unnamed;

public class TimeIntervalStat extends Saveable2<TimeIntervalStat> {
    public long startTime = 0l;
    public long endTime = 0l;
    public int statType = 1;
    public int interval = 0;
    public int wmType;

    static {
        new TimeIntervalStat();
    }

    @Override
    public TimeIntervalStat newObject() {
        return new TimeIntervalStat();
    }

    @Override
    public boolean read(DataReader reader) {
        try {
            startTime = reader.readLLong();
            endTime = reader.readLLong();
            statType = reader.readInt();
            interval = reader.readInt();
            wmType = reader.readInt();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 writer) {
        try {
            writer.writeLong(startTime);
            writer.writeLong(endTime);
            writer.writeInt(statType);
            writer.writeInt(interval);
            writer.writeInt(wmType);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public TimeIntervalStat[] newArray(int len) {
        return new TimeIntervalStat[len];
    }

    @Override
    public JsonObject2 write(JsonObject2 json) {
        try {
            json.putLong("startTime", startTime);
            json.putLong("endTime", endTime);
            json.putInt("statType", statType);
            json.putInt("interval", interval);
            // Example: wmType 1 stores null under wmType, while 0, the field's default, or 2
            // stores the number; how a null value is kept depends on JsonObject2.put.
            json.put("wmType", wmType == 1 ? null : Integer.valueOf(wmType));
            return json;
        } catch(Throwable e) {
            return null;
        }
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setStatType(int statType) {
        this.statType = statType;
    }

    public void setWmType(int wmType) {
        this.wmType = wmType;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
