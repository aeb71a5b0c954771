/*
 * Holds report filter settings (a start time, end time, type and an array of OpFoodDetail items),
 * saved and loaded through read and write. The same object also orders OpFoodDetail items by the
 * key chosen in sortMode, so sortMode must be set before sorting to pick the column.
 */
package unnamed;

import java.util.Comparator;

public class ReportFilter extends Saveable2<ReportFilter> implements Comparator<OpFoodDetail> {
    public long startTime = 0L;
    public long endTime = 0L;
    public int type = 0;

    static {
        new ReportFilter();
    }

    public OpFoodDetail[] items;
    /**
     * Used only by compare; read and write leave it out, and the transient marker keeps it out of
     * Java serialization.
     */
    public transient int sortMode;

    /**
     * Reads two longs, an int, and then a count followed by that many items. A count of zero or
     * less leaves items unchanged, which may be null or an earlier array. A failing item returns
     * false with the array only partly filled.
     */
    @Override
    public boolean read(DataReader reader) {
        try {
            startTime = reader.readLong();
            endTime = reader.readLong();
            type = reader.readInt();
            int size = reader.readInt();
            if (size > 0) {
                items = new OpFoodDetail[size];
                for (int i = 0; i < size; i++) {
                    OpFoodDetail member = new OpFoodDetail();
                    if (!member.read(reader)) {
                        return false;
                    }
                    items[i] = member;
                }
            }
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public boolean write(DataWriter2 writer) {
        try {
            writer.writeLong(startTime);
            writer.writeLong(endTime);
            writer.writeInt(type);
            // The array layout written here must match what read expects: a count followed by each
            // item.
            Saveable2.writeSaveableArray(writer, items);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public ReportFilter newObject() {
        return new ReportFilter();
    }

    @Override
    public ReportFilter[] newArray(int size) {
        return new ReportFilter[size];
    }

    public void setItems(OpFoodDetail[] member) {
        items = member;
    }

    /**
     * Modes 1 to 12 each compare one field, and any other mode returns 0, so a stable sort keeps
     * the input order. Modes 4 and 5 use Float.compare, which puts NaN after all numbers, and mode
     * 6 compares times with NumericUtils.compareLongs.
     */
    @Override
    public int compare(OpFoodDetail left, OpFoodDetail right) {
        switch (sortMode) {
            case 1:
                return left.getFoodId().compareTo(right.getFoodId());
            case 2:
                return left.getFoodName().compareTo(right.getFoodName());
            case 3:
                return left.getUnit().compareTo(right.getUnit());
            case 4:
                return Float.compare(left.getWeight(), right.getWeight());
            case 5:
                return Float.compare(left.getPrice(), right.getPrice());
            case 6:
                return NumericUtils.compareLongs(left.getTime(), right.getTime());
            case 7:
                return left.getBillId().compareTo(right.getBillId());
            case 8:
                return left.getSource().compareTo(right.getSource());
            case 9:
                return left.getRemark().compareTo(right.getRemark());
            case 10:
                return left.getMemo().compareTo(right.getMemo());
            case 11:
                return left.getOperator().compareTo(right.getOperator());
            case 12:
                return left.getReason().compareTo(right.getReason());
            default:
                return 0;
        }
    }
}
