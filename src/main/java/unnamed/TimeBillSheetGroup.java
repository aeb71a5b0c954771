/*
 * Holds a start time and a list of TimeBillSheetItem entries, and writes or reads both on a binary
 * stream: the start time first, then the list. Any failure is logged under the class name and
 * reported as false.
 */
package unnamed;

import java.util.ArrayList;

/**
 * 分时段账单列表
 */
public class TimeBillSheetGroup extends Saveable2<TimeBillSheetGroup> {

    public static final TimeBillSheetGroup PROTOTYPE = new TimeBillSheetGroup();

    @Override
    public TimeBillSheetGroup newObject() {
        return new TimeBillSheetGroup();
    }

    @Override
    public TimeBillSheetGroup[] newArray(final int size) {
        return new TimeBillSheetGroup[size];
    }

    public long startTime = 0;

    /**
     * Starts as an empty list; addItem appends items in call order without checking for
     * duplicates.
     */
    public ArrayList<TimeBillSheetItem> items = new ArrayList<>();

    public void addItem(TimeBillSheetItem group){
        this.items.add(group);
    }

    public void setStartTime(final long startTime) {
        this.startTime = startTime;
    }


    @Override
    public String toString() {
        return "TimeBillSheetGroup{" +
                "startTime=" + startTime +
                ", items=" + items +
                '}';
    }

    @Override
    public boolean write(final DataWriter2 writer) {
        try {
            writer.writeLong(startTime);
            // The list format produced here must match what TimeBillSheetItem.PROTOTYPE.readList
            // expects on the read side.
            writeSaveableList(writer, this.items);
            return true;
        } catch (final Throwable ex) {
            AppLog.error("TimeBillSheetGroup", ex);
        }
        return false;
    }

    @Override
    public boolean read(final DataReader reader) {
        try {
            this.startTime = reader.readLong();
            // Reads the list into the existing items object in place, in the format that
            // writeSaveableList produced.
            TimeBillSheetItem.PROTOTYPE.readList(this.items, reader);
            return true;
        } catch (final Throwable ex) {
            // The startTime already read stays set even when reading the list fails.
            AppLog.error("TimeBillSheetGroup", ex);
        }
        return false;
    }
}
