/*
 * Stores bill records in an OpLogTable when the data directory is open, and lists them by a time
 * range. insert gives each record a fresh id from the table, while save3 adds it with the id it
 * already has.
 */
package unnamed;

public class TimeRecordManager
    extends BaseDataManager<BillRecord>
{
    public TimeRecordManager(ModuleRegistry ah, String tableName, String colp)
    {
        DataDirectory db = ah.getDataDirectory();
        this.setSql(db.isOpened());
        // The table is only set when the directory reports it is open; otherwise this constructor
        // leaves db as the base class has it.
        if (this.isSql())
        {
            this.db = new OpLogTable(db.getDb(), tableName);
        }
    }

    public void save3(BillRecord timeRecord)
    {
        this.lockWrite();
        try
        {
            this.db.add(timeRecord);
        } finally
        {
            this.unLockWrite();
        }
    }

    @Override
    public boolean isCheckTime(BillRecord TimeRecord, long l, long l1)
    {
        long time = TimeRecord.getTime();
        // Both bounds are inclusive: with bounds 100 and 200, a record at time 200 matches.
        return time >= l && time <= l1;
    }

    @Override
    public int getVersion()
    {
        return 1;
    }

    @Override
    public long getId(BillRecord timeRecord)
    {
        return timeRecord == null ? 0 : timeRecord.getId();
    }

    public void insert(BillRecord timeRecord) {
        this.lockWrite();
        try {
            timeRecord.setId(this.db.nextId());
            this.db.add(timeRecord);
        } finally {
            this.unLockWrite();
        }
    }

    public BillRecord[] listByTime(long l, long l1)
    {
        // The read is not wrapped in this manager's lock, unlike the writes.
        return this.db.list(l, l1);
    }
}
