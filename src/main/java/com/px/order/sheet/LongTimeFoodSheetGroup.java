package com.px.order.sheet;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.Saveable;
import unnamed.TimeFoodSheetGroup;

import java.util.ArrayList;

public class LongTimeFoodSheetGroup extends Saveable<LongTimeFoodSheetGroup> {
    public static final LongTimeFoodSheetGroup READER = new LongTimeFoodSheetGroup();
    private long startTime = 0;
    /**
     * Starts empty and is filled by add or read.
     */
    private ArrayList<LongTimeFoodSheetItem> items = new ArrayList<>();

    @Override
    public LongTimeFoodSheetGroup newObject() {
        return new LongTimeFoodSheetGroup();
    }

    @Override
    public LongTimeFoodSheetGroup[] newArray(int size) {
        return new LongTimeFoodSheetGroup[size];
    }

    /**
     * Only the unversioned pair is defined here; the layout is start time, then the item list.
     */
    @Override
    public boolean write(DataOutput dout) {
        try {
            dout.writeLong(startTime);
            writeSaveableList(dout, items);
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    @Override
    public boolean read(DataInput din) {
        try {
            startTime = din.readLong();
            // Reads into the existing items list instead of assigning a new one.
            LongTimeFoodSheetItem.READER.readList(items, din);
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public ArrayList<LongTimeFoodSheetItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<LongTimeFoodSheetItem> items) {
        this.items = items;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("LongTimeFoodSheetGroup{");
        sb.append("startTime=").append(startTime);
        sb.append(", items=").append(items);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Matching uses indexOf, so it depends on how LongTimeFoodSheetItem defines equals; on a match
     * the stored item absorbs the new one, which is not itself added.
     */
    public void add(LongTimeFoodSheetItem item) {
        int old = items.indexOf(item);
        if (old >= 0) {
            items.get(old).merge(item);
        } else {
            items.add(item);
        }
    }

    public static TimeFoodSheetGroup[] toDoubleData(LongTimeFoodSheetGroup[] timeFoodSheetGroups) {
        TimeFoodSheetGroup[] ret;
        if (timeFoodSheetGroups == null) {
            ret = null;
        } else {
            ret = new TimeFoodSheetGroup[timeFoodSheetGroups.length];
            for (int i = 0; i < timeFoodSheetGroups.length; i++) {
                ret[i] = toDoubleData(timeFoodSheetGroups[i]);
            }
        }
        return ret;
    }

    public static TimeFoodSheetGroup toDoubleData(LongTimeFoodSheetGroup timeFoodSheetGroup) {
        TimeFoodSheetGroup ret;
        if (timeFoodSheetGroup == null) {
            ret = null;
        } else {
            ret = new TimeFoodSheetGroup();
            ret.setStartTime(timeFoodSheetGroup.startTime);
            ret.setItems(TimeFoodSheetItem.toProgramItems(LongTimeFoodSheetItem.toDoubleData(timeFoodSheetGroup.items)));
        }
        return ret;
    }
}
