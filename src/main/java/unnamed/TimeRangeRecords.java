/*
 * Holds bill records for a time range and serializes the start, end and records as a binary
 * stream. It doubles as a comparator whose sortMode picks the BillRecord field to order by. read
 * and write turn any thrown error into a false result.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class TimeRangeRecords extends Saveable2<TimeRangeRecords> implements Comparator<BillRecord> {
    static {
        new TimeRangeRecords();
    }

    public long startTime = 0, endTime = 0;
    public BillRecord[] items;


    /**
     * Transient, so it is not part of the stream; set it before sorting: 1 to 9 chooses a field,
     * and any other value makes all records compare equal.
     */
    public transient int sortMode;

    @Override
    public TimeRangeRecords newObject() {
        return new TimeRangeRecords();
    }


    @Override
    public TimeRangeRecords[] newArray(int size) {
        return new TimeRangeRecords[size];
    }

    @Override
    public boolean read(DataReader in) {
        try {


            startTime = in.readLong();
            endTime = in.readLong();


            int itemCount = in.readInt();
            // A zero or negative count returns before items is assigned, so items keeps whatever
            // it held before.
            if (itemCount <= 0) {
                return true;
            }

            final List<BillRecord> gds = new ArrayList<BillRecord>();
            for (int i = 0; i < itemCount; i++) {
                BillRecord e = new BillRecord();
                // A record that fails to read stops the loop; the records read so far become items
                // and the read still reports success, e.g. 2 of 5.
                if (!e.read(in)) {
                    items = gds.toArray(new BillRecord[gds.size()]);
                    return true;
                }
                gds.add(e);
            }
            items = gds.toArray(new BillRecord[gds.size()]);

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

    @Override
    public boolean write(DataWriter2 out) {
        try {
            out.writeLong(startTime);
            out.writeLong(endTime);


            writeSaveableArray(out, items);


            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public void setItems(final BillRecord[] items) {
        this.items = items;
    }

    @Override
    public int compare(BillRecord a1, BillRecord a2) {
        switch (sortMode) {
            case 1:
                return NumericUtils.compareLongs(a1.getId(), a2.getId());
            case 2:
                return NumericUtils.compareLongs(a1.getTime(), a2.getTime());
            case 3:
                // Types are masked to 0-255, so the difference stays within -255 to 255 and cannot
                // overflow.
                return (a1.getType() & 0xff) - (a2.getType() & 0xff);
            case 4:
                // The string modes call compareTo on the first record's value, so these fields
                // need to be non-null.
                return a1.getAction().compareTo(a2.getAction());
            case 5:
                return a1.getTableName().compareTo(a2.getTableName());
            case 6:
                return a1.getBillId().compareTo(a2.getBillId());
            case 7:
                return a1.getMemo().compareTo(a2.getMemo());
            case 8:
                return a1.getOpId().compareTo(a2.getOpId());
            case 9:
                return a1.getOpName().compareTo(a2.getOpName());
            default:
                return 0;
        }
    }
}
