/*
 * Groups time-sheet items under a start time and saves them in binary form: a long for startTime
 * followed by the item list. read uses the same order as write, so the two must change together,
 * and both return false on any throwable.
 */
package unnamed;

import java.util.ArrayList;

public class TimeFoodSheetGroup extends Saveable2<TimeFoodSheetGroup> {
    public long startTime;
    public ArrayList<TimeFoodSheetItem> items;

    public TimeFoodSheetGroup() {
        startTime = 0;
        items = new ArrayList<>();
    }

    @Override
    public TimeFoodSheetGroup newObject() {
        return new TimeFoodSheetGroup();
    }

    @Override
    public boolean read(DataReader is) {
        try {
            startTime = is.readLong();
            // The EMPTY instance serves as the reader that fills the existing items list from the
            // stream.
            TimeFoodSheetItem.EMPTY.readList(items, is);
            return true;
        } catch (Throwable e) { return false; }
    }
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public String toString() {
        return "TimeFoodSheetGroup{" +
                "startTime=" + startTime +
                ", items=" + items +
                '}';
    }

    @Override
    public boolean write(DataWriter2 os) {
        try {
            os.writeLong(startTime);
            Saveable2.writeSaveableList(os, items);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public TimeFoodSheetGroup[] newArray(int len) {
        return new TimeFoodSheetGroup[len];
    }

    public ArrayList<TimeFoodSheetItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<TimeFoodSheetItem> items) {
        // Stores the given list itself, so any later changes the caller makes to it show up in
        // this group.
        this.items = items;
    }

    public static final TimeFoodSheetGroup PROTOTYPE = new TimeFoodSheetGroup();
}
