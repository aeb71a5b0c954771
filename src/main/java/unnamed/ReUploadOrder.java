/*
 * Describes a re-upload request that selects bills by type: explicit bill ids, a time range, or a
 * bill-id range. isValid checks that the fields for the chosen type are usable. write and read
 * handle all six fields in the same order: an int, a string array and four longs. Any error is
 * swallowed and returned as false.
 */
package unnamed;

public class ReUploadOrder extends Saveable2<ReUploadOrder> {
    public static final ReUploadOrder DEFAULT = new ReUploadOrder();
    /**
     * Default 0 selects nothing. isValid rejects it along with any value outside 1 to 3.
     */
    public int type = 0;
    public String[] billIds;
    public long startTime = 0;
    public long endTime = 0;
    public long startBillId = 0;
    public long endBillId = 0;

    @Override
    public boolean write(DataWriter2 dataWriter) {
        try {
            dataWriter.writeInt(type);
            IoUtils.writeStringArray(dataWriter, billIds);
            dataWriter.writeLong(startTime);
            dataWriter.writeLong(endTime);
            dataWriter.writeLong(startBillId);
            dataWriter.writeLong(endBillId);
            return true;
        } catch (Throwable throwable) {
        }
        return false;
    }

    @Override
    public boolean read(DataReader dataReader) {
        try {
            // Fields are assigned as they are read, so a failure partway leaves earlier fields
            // changed.
            type = dataReader.readInt();
            billIds = IoUtils.readStringArray(dataReader);
            startTime = dataReader.readLong();
            endTime = dataReader.readLong();
            startBillId = dataReader.readLong();
            endBillId = dataReader.readLong();
            return true;
        } catch (Throwable throwable) {
        }
        return false;
    }

    @Override
    public ReUploadOrder newObject() {
        return new ReUploadOrder();
    }

    @Override
    public ReUploadOrder[] newArray(int i) {
        return new ReUploadOrder[i];
    }

    public int getType() {
        return type;
    }


    public String[] getBillIds() {
        return billIds;
    }


    public long getStartTime() {
        return startTime;
    }


    public long getEndTime() {
        return endTime;
    }


    public long getStartBillId() {
        return startBillId;
    }


    public long getEndBillId() {
        return endBillId;
    }

    public boolean isValid() {
        // Examples: type 2 with startTime 100 and endTime 100 passes, while endTime 99 fails. Type
        // 3 needs startBillId of at least 1. Type 1 needs a non-empty array, but its entries are
        // not checked.
        switch (type) {
            case 1:
                return billIds != null && billIds.length > 0;
            case 2:
                return startTime > 0 && endTime >= startTime;
            case 3:
                return startBillId > 0 && endBillId >= startBillId;
            default:
                return false;

        }
    }

    @Override
    public String toString() {
        // billIds is concatenated directly, so the array's default identity string appears rather
        // than its contents.
        return "ReUploadOrderArg{" +
                "type=" + type +
                ", billIds=" + billIds +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", startBillId=" + startBillId +
                ", endBillId=" + endBillId +
                '}';
    }
}
