package unnamed;

import com.chen.sql.SqlLite;

import java.util.ArrayList;

/**
 * The member pay records (VipPayBill) of VipPayManager: one SQLite table of (id, data), mirrored
 * in memory. A record's id is its getId; the member id rides in its start time, as
 * VipModuleImpl stores it.
 */
public class DataStoreImpl extends IdSqlLiteManager<VipPayBill> implements DataStore {

    public static final VipPayBill READER = new VipPayBill();

    public DataStoreImpl(SqlLite db, String tableName) {
        super(db, tableName, READER, true);
        initCurrentId();
        loadDB();
    }

    @Override
    public long getIdOf(VipPayBill bill) {
        return bill.getId();
    }

    @Override
    public int getVersion() {
        return 1;
    }

    /**
     * Saves the record under the next free id and returns that id, or 0 when the insert fails.
     */
    @Override
    public synchronized long lookupIdByKey(VipPayBill bill) {
        bill.setId(nextId());
        return add(bill) == 0 ? bill.getId() : 0L;
    }

    /**
     * The number of records kept for the bill.
     */
    @Override
    public long lookupIdByName(String billId) {
        long count = 0;
        for (VipPayBill bill : snapshot()) {
            if (TextUtils2.equalsNullSafe(billId, bill.getBillId())) {
                count++;
            }
        }
        return count;
    }

    /**
     * The last record of a reopened bill: bill id, member id and reopen time.
     */
    @Override
    public VipPayBill openRecord(String billId, long vipId, long reoptTime) {
        VipPayBill found = null;
        for (VipPayBill bill : snapshot()) {
            if (TextUtils2.equalsNullSafe(billId, bill.getBillId()) && bill.getStartTime() == vipId
                    && bill.getReoptTime() == reoptTime) {
                found = bill;
            }
        }
        return found;
    }

    /**
     * The last record of a bill by bill id, member id and open time.
     */
    @Override
    public VipPayBill openRecordIndexed(String billId, long vipId, long openTime) {
        VipPayBill found = null;
        for (VipPayBill bill : snapshot()) {
            if (TextUtils2.equalsNullSafe(billId, bill.getBillId()) && bill.getStartTime() == vipId
                    && bill.getOpenTime() == openTime) {
                found = bill;
            }
        }
        return found;
    }

    /**
     * Sets the pay status of the record with the id and stores it.
     */
    @Override
    public void update(long id, int status) {
        VipPayBill bill = findById(id);
        if (bill != null) {
            bill.setPayStatus(status);
            updateData(bill);
        }
    }

    @Override
    public VipPayBill findById(long id) {
        for (VipPayBill bill : snapshot()) {
            if (bill.getId() == id) {
                return bill;
            }
        }
        return null;
    }

    /**
     * The records whose open or reopen time lies in the range, both ends included.
     */
    @Override
    public VipPayBill[] list(long from, long to) {
        ArrayList<VipPayBill> result = new ArrayList<VipPayBill>();
        for (VipPayBill bill : snapshot()) {
            long time = bill.getOpenTime() != 0L ? bill.getOpenTime() : bill.getReoptTime();
            if (time >= from && time <= to) {
                result.add(bill);
            }
        }
        return result.toArray(new VipPayBill[result.size()]);
    }

    public final ArrayList<VipPayBill> snapshot() {
        ArrayList<VipPayBill> items = this.cachedItems;
        return items != null ? new ArrayList<VipPayBill>(items) : new ArrayList<VipPayBill>(0);
    }
}
