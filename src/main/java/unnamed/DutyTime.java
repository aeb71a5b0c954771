package unnamed;

import java.io.UTFDataFormatException;

/**
 * One named shift period of the settings (交班时段): start and end are offsets within the day in
 * milliseconds, as the shift page edits them and the start-duty view matches the current time.
 * The binary form is name, start, end in both the plain and the versioned layout.
 */
public class DutyTime extends Saveable2<DutyTime> {
    public static final DutyTime INSTANCE = new DutyTime();

    public String name = "";
    public long startTime = 0;
    public long endTime = 0;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
    public DutyTime newObject() {
        return new DutyTime();
    }

    @Override
    public DutyTime[] newArray(int size) {
        return new DutyTime[size];
    }

    @Override
    public boolean doRead(DataReader in) throws java.io.EOFException, UTFDataFormatException, java.io.UnsupportedEncodingException {
        name = in.readUTF();
        startTime = in.readLong();
        endTime = in.readLong();
        return true;
    }

    @Override
    public void doWrite(DataWriter2 out) throws UTFDataFormatException {
        out.writeUTF(name);
        out.writeLong(startTime);
        out.writeLong(endTime);
    }

    @Override
    public void doRead(JsonObject2 in) {
        name = in.getStringOrEmpty("name");
        startTime = in.getLongOrZero("startTime");
        endTime = in.getLongOrZero("endTime");
    }

    @Override
    public void doWrite(JsonObject2 out) {
        out.putString("name", name);
        out.putLong("startTime", startTime);
        out.putLong("endTime", endTime);
    }
}
