/*
 * Holds a report header (start and end times as longs; shop name, shop code and remark as strings)
 * with an array of BillInfo2 rows, and reads and writes it in binary with or without a protocol
 * version. Every read and write catches any Throwable, logs it under the class tag and returns
 * false. The same object also serves as a Comparator: set sortType first, then pass the sheet to a
 * sort of BillInfo2 rows such as commissions.
 */
package unnamed;

import java.util.Comparator;

/**
 * Header fields plus commission rows, serialized in a fixed order. sortType is never written or
 * read, so it is not persisted. The class also sorts BillInfo2 rows by the column chosen in
 * sortType.
 */
public class TableCommissionInfoSheet extends Saveable2<TableCommissionInfoSheet> implements Comparator<BillInfo2> {
    public TableCommissionInfoSheet() {
    }

    public long startTime = 0;
    public long endTime = 0;
    public String shopName = "";
    public String shopCode = "";
    public String remark = "";

    /**
     * Selects the compare key, from 1 for time to 11 for bill id; compare reads it on every call,
     * so it must not change while a sort runs.
     */
    public int sortType = 0;
    /**
     * Null until a read fills it; a read replaces the whole array rather than merging rows.
     */
    public BillInfo2[] commissions;

    static {
        new TableCommissionInfoSheet();
    }

    @Override
    public TableCommissionInfoSheet newObject() {
        return new TableCommissionInfoSheet();
    }

    @Override
    public boolean read(DataReader parcel) {
        try {
            // A failed read leaves earlier fields overwritten and later ones at their old values,
            // so the sheet may be half-updated when false comes back.
            startTime = parcel.readLong();
            endTime = parcel.readLong();
            shopName = parcel.readUTF();
            shopCode = parcel.readUTF();
            remark = parcel.readUTF();
            commissions = BillInfo2.INSTANCE.readArray(parcel);
        } catch (Throwable e) {
            AppLog.error("TableCommissionInfoSheet", e);
            return false;
        }
        return true;
    }


    @Override
    public boolean write(DataWriter2 data) {
        try {
            // Field order mirrors read exactly; a new field must go in at the same place in every
            // read and write method.
            data.writeLong(startTime);
            data.writeLong(endTime);
            data.writeUTF(shopName);
            data.writeUTF(shopCode);
            data.writeUTF(remark);
            Saveable2.writeSaveableArray(data, commissions);
        } catch (Throwable e) {
            AppLog.error("TableCommissionInfoSheet", e);
            return false;
        }
        return true;
    }


    @Override
    public TableCommissionInfoSheet[] newArray(int length) {
        return new TableCommissionInfoSheet[length];
    }

    /**
     * sortType 0, or any value outside 1 to 11, compares all rows equal, so the sort keeps the
     * existing order. The string keys use compareTo, so both values must be non-null, and the
     * order is case-sensitive.
     */
    @Override
    public int compare(BillInfo2 lhs, BillInfo2 rhs) {
        switch (sortType) {
            case 0:
                return 0;
            case 1:
                return NumericUtils.compareLongs(lhs.getTime(), rhs.getTime());
            case 2:
                // Float.compare orders ascending: counts 2.5 and 3.0 give a negative result, so
                // the 2.5 row sorts first; it also places NaN above every number.
                return Float.compare(lhs.getCount(), rhs.getCount());
            case 3:
                return Float.compare(lhs.getAmount(), rhs.getAmount());
            case 4:
                return Float.compare(lhs.getRate(), rhs.getRate());
            case 5:
                return (lhs.getGuestCount() - rhs.getGuestCount());
            case 6:
                return (lhs.getType() - rhs.getType());
            case 7:
                return lhs.getNote().compareTo(rhs.getNote());
            case 8:
                return lhs.getName().compareTo(rhs.getName());
            case 9:
                return lhs.getTableId().compareTo(rhs.getTableId());
            case 10:
                return lhs.getTableName().compareTo(rhs.getTableName());
            case 11:
                return lhs.getBillId().compareTo(rhs.getBillId());
        }
        return 0;
    }

    @Override
    public boolean read(DataReader data, int protocolVersion) {
        try {
            startTime = data.readLong();
            endTime = data.readLong();
            shopName = data.readUTF();
            shopCode = data.readUTF();
            remark = data.readUTF();
            // Only the row array receives protocolVersion; the header fields are encoded the same
            // way in both read methods.
            commissions = BillInfo2.INSTANCE.readArray(data, protocolVersion);
        } catch (Throwable e) {
            AppLog.error("TableCommissionInfoSheet", e);
            return false;
        }
        return true;
    }

    @Override
    public boolean write(DataWriter2 data, int protocolVersion) {
        try {
            data.writeLong(startTime);
            data.writeLong(endTime);
            data.writeUTF(shopName);
            data.writeUTF(shopCode);
            data.writeUTF(remark);
            Saveable2.writeSaveableArray(data, commissions, protocolVersion);
        } catch (Throwable e) {
            AppLog.error("TableCommissionInfoSheet", e);
            return false;
        }
        return true;
    }
}
