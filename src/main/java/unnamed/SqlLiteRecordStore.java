/*
 * Keeps PreOrder records in one SqlLite table whose columns are id, data, state, orderTime and
 * billId, with data holding the record encoded in base64 together with the version from
 * getVersion. The constructor has the base class set up the table, adds indexes on billId, state
 * and orderTime, and then calls init to seed currentId. Every read goes through listAll(String),
 * which decodes column 0 of each row with decodeRecord; queryRecords turns that list into an
 * array. Writes bind their values as parameters, while time ranges, paging and state filters are
 * built into the SQL text.
 */
package unnamed;

import com.chen.sql.Cursor;
import com.chen.sql.SqlLite;

import java.util.ArrayList;

public class SqlLiteRecordStore extends BaseSqlLiteManager<PreOrder> implements TransactionalRepository<PreOrder>, ItemQueryService
{
    /**
     * Next id handed out by nextId, seeded as MAX(id)+1 by init or initCurrentId; add stores the
     * order's own id and does not use this counter.
     */
    public long currentId;
	public final String tableName;

    public SqlLiteRecordStore(SqlLite sqlLite, String tableName)
    {
        super(sqlLite,new StringPair[]{new StringPair(tableName, "(id, data, state, orderTime, billId)")});
        // The result of each CREATE INDEX is only logged, so a failure here does not stop
        // construction.
        int err = sqlLite.execSQL("CREATE INDEX "+tableName+"_INDEX_billId ON " + tableName + "(billId)");
        AppLog.debugFormat("SqlLitePreordainManager", "creat billId INDEX %s err = %d", tableName, err);
        err = sqlLite.execSQL("CREATE INDEX "+tableName+"_INDEX_state ON " + tableName + "(state)");
        AppLog.debugFormat("SqlLitePreordainManager", "creat state INDEX %s err = %d", tableName, err);
        err = sqlLite.execSQL("CREATE INDEX "+tableName+"_INDEX_orderTime ON " + tableName + "(orderTime)");
        AppLog.debugFormat("SqlLitePreordainManager", "creat orderTime INDEX %s err = %d", tableName, err);
        currentId =1;
        // tableName must be assigned before init runs, because init builds its query from this
        // field and would otherwise read null.
        this.tableName = tableName;
        init();
    }

    @Override
    public int getVersion()
    {
        // toBase64WithVersion writes this value into every record that add and save store.
        return 24301;
    }

    @Override
    public void saveDB()
    {

    }
    @Override
    public void loadDB()
    {

    }
    @Override
    public void markSave() {

    }
    @Override
    public boolean save()
    {
        return false;
    }

    @Override
    public void close() {

    }

    @Override
    public int add(PreOrder pre)
    {
        if(pre != null)
        {
            try
            {
                // The row id comes from the order itself; a null pre or any thrown exception falls
                // through to return 10211 instead of a mapped code.
                int err = db.execSQL("INSERT INTO "+tableName+"(id, data, state, orderTime, billId) values(?, ?, ?, ?, ?)", pre.getOrder().getId(), pre.toBase64WithVersion(getVersion()), pre.getState(), pre.getPreOrdain().getOrderTime(), pre.getOrder().getBillId());
                return ErrorMapper.mapErrorCode(err);
            }
            catch (Throwable e)
            {
                AppLog.error("SqlLitePreordainManager", e);
            }
        }
        return 10211;
    }

    @Override
    public int remove(PreOrder pre)
    {
        if(pre != null)
        {
            // Rows are matched on the order id, the same value add wrote into the id column.
            int err = db.execSQL("DELETE FROM "+tableName+" WHERE id=?", pre.getOrder().getId());
            return checkErr(err, "remove fail err=%d", "SqlLitePreordainManager");
        }
        return -1;
    }

    /** Reads a stored record, falling back to the PreorderInfo format when it isn't a PreOrder. **/
    public PreOrder decodeRecord(String data)
    {
        PreOrder pre = PreOrder.PROTOTYPE.readObjectWithVersion(data);
        if(pre == null)
        {
            PreorderInfo info = PreorderInfo.DEFAULT.readObjectWithVersion(data);
            if (info != null)
            {
                // When the data is not in PreOrder format, the PreorderInfo is written into a
                // buffer and read back as a PreOrder, so the two must share a byte layout; null
                // comes back when neither format reads.
                ByteBuffer2 buf = new ByteBuffer2(4096);
                info.write(buf);
                pre = new PreOrder();
                pre.read(buf);
            }
        }
        return pre;
    }

    @Override
    public int clearData(long beginTime, long now)
    {
        // Both bounds are inclusive, so rows whose orderTime equals beginTime or now are deleted
        // too.
        int err = db.execSQL("DELETE FROM "+tableName+" WHERE orderTime>="+beginTime+" AND orderTime<="+now);

        return checkErr(err, "clearData fail err=%d", "SqlLitePreordainManager");
    }

    public final void init()
    {
        // With ids 1 to 5 stored, MAX(id) is 5 and currentId becomes 6.
        long id = db.queryLong("SELECT MAX(id) FROM "+tableName);
        currentId = id + 1;
    }

    @Override
    public void initCurrentId()
    {
        TimeCounter tc = new TimeCounter();
        tc.start();
        // Same seeding as init, with the time taken written to the log.
        long newID = db.queryLong("SELECT MAX(id) FROM "+tableName) + 1;
        currentId = newID;
        tc.logElapsed(tableName+" getCurrentId speendTime");
    }

    @Override
    public void setCurrentID(long newID)
    {

    }

    @Override
    public long nextId()
    {
        // Returns the value and then increments it: when currentId is 6, the call returns 6 and
        // leaves 7.
        return currentId++;
    }

    @Override
    public int size()
    {
        return (int)db.queryLong("SELECT COUNT(*) FROM "+tableName);
    }

    public final ArrayList<PreOrder> listAll(String SQL)
    {
        // The query must select data as its first column. The result is null when rawQuery returns
        // null or throws; if an error happens mid-loop, the rows decoded so far are kept, and rows
        // that fail to decode are logged and skipped.
        long startTime = Clock.now();
        ArrayList<PreOrder> arrayList=null;

        try
        {
            Cursor cursor = (db.rawQuery(SQL));
            if(cursor!=null)
            {
                int size = cursor.getCount();

                arrayList= new ArrayList<PreOrder>(size + 8);
                try
                {
                    cursor.moveToFirst();
                    for (int i = 0; i < cursor.getCount(); i++)
                    {
                        String data = cursor.getString(0);
                        PreOrder temp = decodeRecord(data);
                        if (temp != null)
                            arrayList.add(temp);
                        else
                            AppLog.error("SqlLitePreordainManager", "%s readObject fail data = %s", tableName, data);
                        cursor.moveToNext();
                    }
                }
                catch (Throwable e)
                {
                    AppLog.error("SqlLitePreordainManager", e);
                }
                cursor.close();

                AppLog.debugFormat("SqlLitePreordainManager", "read %s Data spend %d",tableName, Clock.now() - startTime);
            }
        }
        catch (Throwable e)
        {
            AppLog.error("SqlLitePreordainManager", e);
        }

        return arrayList;
    }

    public final PreOrder[] queryRecords(String SQL)
    {
        ArrayList<PreOrder> arrayList = listAll(SQL);
        if(arrayList == null)
            return null;
        // A null list from listAll is passed on as null, not turned into an empty array.
        return arrayList.toArray(new PreOrder[arrayList.size()]);
    }

    @Override
    public int save(PreOrder pre)
    {
        if(pre != null)
        {
            try
            {
                // Rows are matched on orderTime and billId rather than id, and only data and state
                // are rewritten; when nothing matches, no row is added.
                int err = db.execSQL("UPDATE "+tableName+" SET data=?, state=? WHERE orderTime=? AND billId=?", pre.toBase64WithVersion(getVersion()), pre.getState(), pre.getPreOrdain().getOrderTime(), pre.getOrder().getBillId());
                return checkErr(err, "save fail err=%d", "SqlLitePreordainManager");
            }
            catch (Throwable e)
            {
                AppLog.error("SqlLitePreordainManager", e);
            }
        }
        return -1;
    }

	@Override
	public PreOrder[] list(long from, long to)
	{
		// Both ends are inclusive, as in clearData.
		return queryRecords("SELECT data FROM "+(tableName)+" WHERE orderTime>="+from+" AND orderTime<="+to);
	}

	@Override
	public PreOrder[] listAll()
	{
		return queryRecords("SELECT data FROM "+(tableName));
	}

	@Override
	public PreOrder[] list(int index, int length)
	{
		// index counts skipped rows: index 20 with length 10 returns the 21st through 30th rows in
		// SQLite's default order.
		return queryRecords("SELECT data FROM "+(tableName)+" LIMIT "+length+" OFFSET "+index);
	}

    @Override
    public PreOrder findItemByName(String keyword) {
        // The keyword is cut to its leading number and compared with billId as quoted text; when
        // several rows match, the last one returned is used.
        ArrayList<PreOrder> ret = listAll("SELECT data FROM " + tableName + " WHERE billId=\"" + NumericUtils.parseLeadingLong(keyword) + "\"");
        if (ret == null || ret.size() <= 0) return null;
        return ret.get(ret.size() - 1);
    }

    @Override
    public PreOrder[] queryItemsPage(long beginTime, long endTime, int index, int length, int type) {
        PreOrder[] records;
        // Only this paged query holds the read lock; the other reads here run without it.
        lockRead();
        try {
            // A type of -1 means any state; any other value is matched exactly against the state
            // column.
            if (type == -1) {
                records = queryRecords("SELECT data FROM " + (tableName) + " WHERE orderTime>=" + beginTime + " AND orderTime<=" + endTime + " LIMIT " + length + " OFFSET " + index);
            } else {
                records = queryRecords("SELECT data FROM " + (tableName) + " WHERE orderTime>=" + beginTime + " AND orderTime<=" + endTime + " AND state=" + type + " LIMIT " + length + " OFFSET " + index);
            }
            return records;
        } finally {
            unLockRead();
        }
    }

    @Override
    public int countItems(long from, long to, int type) {
        // The type rule is the same as in queryItemsPage, and the COUNT is cast to int.
        return type == -1
                ? (int) (db.queryLong("SELECT COUNT(*) FROM " + tableName + " WHERE orderTime>=" + from + " AND orderTime<=" + to))
                : (int) (db.queryLong("SELECT COUNT(*) FROM " + tableName + " WHERE orderTime>=" + from + " AND orderTime<=" + to + " AND state=" + type));
    }

    @Override
    public int countItemsByName(long beginTime, long endTime, int type, final String keyword) {
        return 0;
    }

    @Override
    public PreOrder findById(long id) {
        return null;
    }

    @Override
    public PreOrder findItemById(String id) {
        return null;
    }
}
