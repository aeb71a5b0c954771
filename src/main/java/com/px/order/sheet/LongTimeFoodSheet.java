package com.px.order.sheet;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.Saveable;
import unnamed.TimeFoodSheet;

public class LongTimeFoodSheet extends Saveable<LongTimeFoodSheet> {
    /**
     * Shared instance used as the factory when reading sheets.
     */
    public static final LongTimeFoodSheet READER = new LongTimeFoodSheet();
    protected LongTimeFoodSheetGroup[] groups;
    protected long startTime = 0;
    protected long endTime = 0;
    /**
     * Starts at -1; this class only stores and copies the value.
     */
    protected int splitTime = -1;
    protected String foodType = "";
    protected String foodName = "";
    /**
     * Holds 0 or one of the OPTION_ constants; it is the only field written under a condition.
     */
    private int option = 0;

    @Override
    public LongTimeFoodSheet newObject() {
        return new LongTimeFoodSheet();
    }

    @Override
    public LongTimeFoodSheet[] newArray(int size) {
        return new LongTimeFoodSheet[size];
    }

    /**
     * The unversioned form always ends with option, and read(din) always expects it.
     */
    @Override
    public boolean write(DataOutput dout) {
        try {
            dout.writeLong(startTime);
            dout.writeLong(endTime);
            dout.writeInt(splitTime);
            dout.writeUTF(foodType);
            dout.writeUTF(foodName);
            writeSaveableArray(dout, groups);
            dout.writeInt(option);
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    @Override
    public boolean write(DataOutput dout, int version) {
        try {
            dout.writeLong(startTime);
            dout.writeLong(endTime);
            dout.writeInt(splitTime);
            dout.writeUTF(foodType);
            dout.writeUTF(foodName);
            writeSaveableArray(dout, groups, version);
            // Option is written only for versions above 51, so older version numbers keep the
            // earlier layout; read(din, version) checks the same bound.
            if (version > 51) {
                dout.writeInt(option);
            }
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    @Override
    public boolean read(DataInput din) {
        try {
            startTime = din.readLong();
            endTime = din.readLong();
            splitTime = din.readInt();
            foodType = din.readUTF();
            foodName = din.readUTF();
            // Groups come back through the group READER, matching what writeSaveableArray wrote.
            groups = (LongTimeFoodSheetGroup[]) LongTimeFoodSheetGroup.READER.readArray(din);
            option = din.readInt();
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    @Override
    public boolean read(DataInput din, int version) {
        try {
            startTime = din.readLong();
            endTime = din.readLong();
            splitTime = din.readInt();
            foodType = din.readUTF();
            foodName = din.readUTF();
            groups = (LongTimeFoodSheetGroup[]) LongTimeFoodSheetGroup.READER.readArray(din, version);
            if (version > 51) {
                option = din.readInt();
            }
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

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getSplitTime() {
        return splitTime;
    }

    public void setSplitTime(int splitTime) {
        this.splitTime = splitTime;
    }

    public String getFoodType() {
        return foodType;
    }

    public void setFoodType(String foodType) {
        this.foodType = foodType;
    }

    public String getFoodName() {
        return foodName;
    }

    public void setFoodName(String foodName) {
        this.foodName = foodName;
    }

    public LongTimeFoodSheetGroup[] getGroups() {
        return groups;
    }

    public void setGroups(LongTimeFoodSheetGroup[] groups) {
        this.groups = groups;
    }

    public int getOption() {
        return option;
    }

    public void setOption(int option) {
        this.option = option;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("LongTimeFoodSheet{");
        sb.append("startTime=").append(startTime);
        sb.append(", endTime=").append(endTime);
        sb.append(", splitTime=").append(splitTime);
        sb.append(", foodType=").append(foodType);
        sb.append(", foodName=").append(foodName);
        sb.append(", groups=").append(groups);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Values stored in option; 0, the default, means neither is set.
     */
    public static final int OPTION_SPECIFICATION = 1; // 规格
    public static final int OPTION_PRACTICE = 2; // 做法

    public static TimeFoodSheet[] toDoubleData(LongTimeFoodSheet[] timeFoodSheets) {
        TimeFoodSheet[] ret;
        if (timeFoodSheets == null) {
            ret = null;
        } else {
            ret = new TimeFoodSheet[timeFoodSheets.length];
            for (int i = 0; i < timeFoodSheets.length; i++) {
                ret[i] = toDoubleData(timeFoodSheets[i]);
            }
        }
        return ret;
    }

    /**
     * Times, split time, names and option are copied directly, while groups are converted one by
     * one; a null sheet or array maps to null.
     */
    public static TimeFoodSheet toDoubleData(LongTimeFoodSheet timeFoodSheet) {
        TimeFoodSheet ret;
        if (timeFoodSheet == null) {
            ret = null;
        } else {
            ret = new TimeFoodSheet();
            ret.setStartTime(timeFoodSheet.startTime);
            ret.setEndTime(timeFoodSheet.endTime);
            ret.setSplitTime(timeFoodSheet.splitTime);
            ret.setFoodType(timeFoodSheet.foodType);
            ret.setFoodName(timeFoodSheet.foodName);
            ret.setGroups(LongTimeFoodSheetGroup.toDoubleData(timeFoodSheet.groups));
            ret.setOption(timeFoodSheet.option);
        }
        return ret;
    }
}
