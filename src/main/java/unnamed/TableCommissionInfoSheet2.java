/*
 * Builds a commission report by visiting orders. processOrder keeps orders that are not free, have
 * a commission entry and pass the filters, turning each one into a BillInfo2 row. end copies the
 * collected rows into the inherited commissions array, so it must run after the last order.
 */
package unnamed;

import java.util.ArrayList;

public class TableCommissionInfoSheet2 extends TableCommissionInfoSheet implements OrderListener<ServerOrder>{

    /**
     * 1024 is only the starting capacity.
     */
    public final ArrayList<BillInfo2> rows = new ArrayList<>(1024);


    public TableCommissionInfoSheet2() {
    }

    @Override
    public void end() {
        super.commissions = rows.toArray(new BillInfo2[rows.size()]);
    }

    @Override
    public boolean processOrder(ServerOrder o) {
        // Returns true in every case, including after logging an exception.
        try {
            if (o.isFree()) {
                return true;
            }
            NumberedNamedItem bh = o.getCommission();
            if (bh == null) { //跳过
                return true;
            }
            addMatchingRow(bh, o);
        } catch (Throwable t) {
            AppLog.error("TableCommissionInfoSheetTravoler", t);
        }
        return true;
    }

    public TableCommissionInfoSheet2(long startTime, long endTime, String shopName, String shopCode, String remark) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.shopName = shopName;
        this.shopCode = shopCode;
        this.remark = remark;
    }

    @Override
    public TableCommissionInfoSheet2 newObject() {
        return new TableCommissionInfoSheet2();
    }

    @Override
    public TableCommissionInfoSheet2[] newArray(int size) {
        return new TableCommissionInfoSheet2[size];
    }


    public final void addMatchingRow(NumberedNamedItem bh, ServerOrder o) {
        // An empty filter is skipped, and a non-empty one must match its value exactly. For
        // example, with shopName empty and remark A1, only orders whose table name is A1 are kept.
        // All three strings must be non-null.
        if (!shopName.isEmpty()) {
            if (!shopName.equals(bh.getNumberId())) {
                return;
            }
        }
        if (!shopCode.isEmpty()) {
            if (!shopCode.equals(o.getAreaName())) {
                return;
            }
        }
        if (!remark.isEmpty()) {
            if (!remark.equals(o.getTableName())) {
                return;
            }
        }

        BillInfo2 row = new BillInfo2();
        row.setTime(o.getFinishTime());
        row.setCount(1);
        row.setAmount(o.getNeedMony());
        row.setRate(o.getRealMoney());
        row.setGuestCount(bh.getValue());
        row.setType(bh.getType());
        row.setNote(bh.getNumberId());
        row.setName(bh.getName());
        row.setTableId(o.getTableId());
        row.setTableName(o.getTableName());
        row.setBillId(o.getBillId());
        rows.add(row);
    }

}
