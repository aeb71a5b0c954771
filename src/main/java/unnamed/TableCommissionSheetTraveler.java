/*
 * Sums commission values by commission sheet across the non-free orders it is fed. With flags 1 it
 * sums per sheet per local day instead. Records are made once per key, kept in insertion order in
 * sheetList, and turned into the items array by end(). The running sum is kept in each record's
 * createdAt field.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 按提成项汇总提成金额
 */
public class TableCommissionSheetTraveler extends RecordBatch implements OrderListener<ServerOrder> {
    /**
     * Keyed by the sheet's number id, plus "_" and the day start when flags is 1.
     */
    public HashMap<String, HistoryRecord> sheetsByKey = new HashMap<>(1024);
    public ArrayList<HistoryRecord> sheetList = new ArrayList<>(512);

    public TableCommissionSheetTraveler() {
    }

    /**
     * Must run after the last processOrder call. Records made after it are left out of items.
     */
    @Override
    public void end() {
        items = sheetList.toArray(new HistoryRecord[sheetList.size()]);
    }

    /**
     * Skips free orders and orders with no commission. The first order for a key creates a record,
     * and each later one adds its value to that record. Errors are logged and swallowed, and the
     * method returns true in every case, so no order stops the run.
     */
    @Override
    public boolean processOrder(ServerOrder order) {
        try {
            if (!order.isFree()) {
                long time = order.getFinishTime();
                NumberedNamedItem commissionSheet = order.getCommission();
                if (commissionSheet != null) {
                    String sheetId = commissionSheet.getNumberId();
                    if (flags == 1) {
                        // Drops the time since the local (UTC+8) midnight. E.g.
                        // 1,000,000,000 ms: (1,000,000,000 + 28,800,000) % 86,400,000 = 78,400,000,
                        // giving 921,600,000.
                        time = time - (time + 28800000L) % 86400000L;    //转换为北京时间
                        sheetId += "_" + time;
                    }
                    HistoryRecord sheet = sheetsByKey.get(sheetId);
                    if (sheet == null) {
                        sheetsByKey.put(sheetId, createSheet(commissionSheet, time));
                    } else {
                        sheet.setCreatedAt(commissionSheet.getValue() + sheet.getCreatedAt());
                    }
                }
            }
        } catch (Throwable t) {
            AppLog.error("TableCommissionSheetTravoler", t);
        }
        return true;
    }


    @Override
    public TableCommissionSheetTraveler newObject() {
        return new TableCommissionSheetTraveler();
    }

    /**
     * Sets the inherited time range and flags; flags 1 switches on per-day keys.
     */
    public TableCommissionSheetTraveler(long startTime, long endTime, int flags) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.flags = flags;
    }

    @Override
    public TableCommissionSheetTraveler[] newArray(int size) {
        return new TableCommissionSheetTraveler[size];
    }

    /**
     * 创建提成统计记录
     *
     * @param time 统计时间
     */
    public final HistoryRecord createSheet(NumberedNamedItem item, long time) {
        HistoryRecord mph = new HistoryRecord();
        mph.setName(item.getName());
        mph.setReceiptNo(item.getNumberId());
        mph.setCreatedAt(item.getValue());
        mph.setTime(time);
        // Appending here keeps sheetList complete for end(). The caller puts the record in the
        // map.
        sheetList.add(mph);
        return mph;
    }
}
