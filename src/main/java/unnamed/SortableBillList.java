package unnamed;

import java.util.Comparator;

public class SortableBillList extends Saveable2<SortableBillList> implements Comparator<TableBillRecord> {

    public static final SortableBillList PROTOTYPE = new SortableBillList();

    public long startTime = 0;
    public long endTime = 0;

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public TableBillRecord[] items;

    @Override
    public SortableBillList newObject() {
        return new SortableBillList();
    }

    @Override
    public boolean read(DataReader d) {
        try {
            startTime = d.readLong();
            endTime = d.readLong();
            items = TableBillRecord.defaultInstance.readArray(d);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 dw) {
        try {
            dw.writeLong(startTime);
            dw.writeLong(endTime);
            writeSaveableArray(dw, items);

            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public SortableBillList[] newArray(int length) {
        return new SortableBillList[length];
    }

    public TableBillRecord[] getItems() {
        return items;
    }

    public void setItems(TableBillRecord[] items) {
        this.items = items;
    }

    @Override
    public boolean read(DataReader d, int version) {
        try {
            startTime = d.readLong();
            endTime = d.readLong();
            items = TableBillRecord.defaultInstance.readArray(d, version);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 dw, int version) {
        try {
            dw.writeLong(startTime);
            dw.writeLong(endTime);
            writeSaveableArray(dw, items, version);

            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    @SuppressWarnings("all")
    public int compare(TableBillRecord t1, TableBillRecord t2) {
        switch (sortField) {
            case 0:
                return 0;
            case 1:
                return t1.getBillId().compareTo(t2.getBillId());
            case 2:
                return t1.getAreaId().compareTo(t2.getAreaId());
            case 3:
                return t1.getTableName().compareTo(t2.getTableName());
            case 4:
                return t1.getTableDisplayName().compareTo(t2.getTableDisplayName());
            case 5:
                return Double.compare(t1.getTotalAmount(), t2.getTotalAmount());
            case 6:
                return Double.compare(t1.getWipe(), t2.getWipe());
            case 7:
                return Double.compare(t1.getReceivable(), t2.getReceivable());
            case 8:
                return Double.compare(t1.getVipDiscountLegacy(), t2.getVipDiscountLegacy());
            case 9:
                return Double.compare(t1.getTipAmount(), t2.getTipAmount());
            case 10:
                return Double.compare(t1.getPayAmount(), t2.getPayAmount());
            case 11:
                return Double.compare(t1.getCardAmount(), t2.getCardAmount());
            case 12:
                return Double.compare(t1.getCreditAmount(), t2.getCreditAmount());
            case 13:
                return t1.getPeople() - t2.getPeople();
            case 14:
                return t1.getCheckerName().compareTo(t2.getCheckerName());
            case 15:
                return NumericUtils.compareLongs(t1.getStartTime(), t2.getStartTime());
            case 16:
                return NumericUtils.compareLongs(t1.getEndTime(), t2.getEndTime());
            default:
                return 0;
        }
    }

    public int sortField;
}
