/*
 * Holds a timed food sheet: start and end times, a split time, food type and name, an array of
 * TimeFoodSheetGroup entries and an option value. It reads and writes this in two binary formats.
 * The unversioned pair always reads and writes option last. The versioned pair handles option only
 * for versions above 51, so data must be read back with the same variant and version it was
 * written with. Groups are read through the TimeFoodSheetGroup prototype and written by Saveable2,
 * and the versioned path passes the version along. Any Throwable ends a read or write with false,
 * and fields assigned so far stay changed.
 */
package unnamed;

public class TimeFoodSheet extends Saveable2<TimeFoodSheet> {
    public String foodName;
    public String foodType;
    public TimeFoodSheetGroup[] groups;
    public int option;
    public int splitTime;
    public long startTime;
    public long endTime;

    static {
        new TimeFoodSheet();
    }

    {
        this.startTime = 0;
        this.endTime = 0;
        // splitTime starts at -1, unlike the two time fields, which start at 0.
        this.splitTime = -1;
        this.foodType = "";
        this.foodName = "";
        this.option = 0;
    }

    public TimeFoodSheet() {

    }

    @Override
    public TimeFoodSheet newObject() {
        return new TimeFoodSheet();
    }

    public void setSplitTime(int splitTime) {
        this.splitTime = splitTime;
    }

    public boolean read(DataReader dataReader) {
        try {
            this.startTime = dataReader.readLong();
            this.endTime = dataReader.readLong();
            this.splitTime = dataReader.readInt();
            this.foodType = dataReader.readUTF();
            this.foodName = dataReader.readUTF();
            // The nested group array sits between the name and option. Its own encoding must
            // consume exactly its bytes, or option is read from the wrong place.
            this.groups = TimeFoodSheetGroup.PROTOTYPE.readArray(dataReader);
            this.option = dataReader.readInt();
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

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String toString() {
        return "TimeFoodSheet{startTime=" + this.startTime + ", endTime=" + this.endTime + ", splitTime=" + this.splitTime + ", foodType=" + this.foodType + ", foodName=" + this.foodName + ", groups=" + this.groups + '}';
    }

    public boolean write(DataWriter2 dataWriter2) {
        try {
            dataWriter2.writeLong(this.startTime);
            dataWriter2.writeLong(this.endTime);
            dataWriter2.writeInt(this.splitTime);
            dataWriter2.writeUTF(this.foodType);
            dataWriter2.writeUTF(this.foodName);
            Saveable2.writeSaveableArray(dataWriter2, this.groups);
            dataWriter2.writeInt(this.option);
            return true;
        } catch (Throwable throwable) {
            return false;
        }
    }

    public TimeFoodSheet[] newArray(int size) {
        return new TimeFoodSheet[size];
    }

    public void setFoodType(String foodType) {
        this.foodType = foodType;
    }

    public void setFoodName(String foodName) {
        this.foodName = foodName;
    }

    public void setGroups(TimeFoodSheetGroup[] groups) {
        this.groups = groups;
    }

    public boolean read(DataReader dataReader, int version) {
        try {
            this.startTime = dataReader.readLong();
            this.endTime = dataReader.readLong();
            this.splitTime = dataReader.readInt();
            this.foodType = dataReader.readUTF();
            this.foodName = dataReader.readUTF();
            this.groups = TimeFoodSheetGroup.PROTOTYPE.readArray(dataReader, version);
            // the option field is only stored in versions above 51
            if (version > 51) {
                // With version 51 this step is skipped and option keeps its current value, which
                // is 0 on a fresh object. With version 52 one more int is read.
                this.option = dataReader.readInt();
            }

            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public boolean write(DataWriter2 dataWriter2, int version) {
        try {
            dataWriter2.writeLong(this.startTime);
            dataWriter2.writeLong(this.endTime);
            dataWriter2.writeInt(this.splitTime);
            dataWriter2.writeUTF(this.foodType);
            dataWriter2.writeUTF(this.foodName);
            Saveable2.writeSaveableArray(dataWriter2, this.groups, version);
            // This must use the same version test as the versioned read. Otherwise a reader would
            // take the next field's bytes as option.
            if (version > 51) {
                dataWriter2.writeInt(this.option);
            }

            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
