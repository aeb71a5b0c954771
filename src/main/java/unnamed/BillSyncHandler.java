/*
 * Stores cloud payment results per bill in a local database, which is used only if the shared
 * database manager reports it open when the handler is built. Writes go through saveBill, which
 * holds the inherited write lock around upsertBill; upsertBill matches an existing row by bill id,
 * begin time and pay type and overwrites it, or else gives the result a fresh id and adds it.
 * queryBills reads the rows for one bill without taking the lock.
 */
package unnamed;

public class BillSyncHandler extends BaseDataManager<CloudPayResult> {
    public final NormsSource billDao;
    public final PreferenceStore settings;

    public BillSyncHandler(ModuleRegistry data, String tableName, String shopId) {
        this.settings = data.getSetModule().getPreferences();
        final SqliteDbManager dbManager = data.getDbManager();
        // If the database is closed at this point, both billDao and db are set to null in the else
        // branch below.
        this.setSql(dbManager.isOpened());
        if (isSql()) {
            CloudPayDataManager payDB = new CloudPayDataManager(dbManager.getDb(), shopId);
            this.billDao = payDB;
            this.db = payDB;
            // Reads the sync time stored under CloudPaySyncTime ("0" when unset) each time a
            // handler is built with an open database; the parsed value is not kept.
            NumericUtils.parseLeadingLong(this.settings.getString("CloudPaySyncTime", "0"));
        } else {
            this.db = null;
            this.billDao = null;
        }
    }

    public void saveBill(CloudPayResult result) {
        lockWrite();
        try {
            upsertBill(result);
        } finally {
            unLockWrite();
        }
    }

    /**
     * Example: a stored row with bill B, begin time 100 and pay type 2, and an incoming result
     * with the same three values, makes the incoming result take that row's id; the stored row is
     * then overwritten with its data and saved. If the pay type differs, the result gets
     * db.nextId() and is added as a new row. Only the first match is updated.
     */
    public final void upsertBill(CloudPayResult result) {
        boolean addRecord = true;
        final String billId = result.getBillId();
        CloudPayResult[] payResults = this.billDao.getNorms(billId);
        if (payResults != null) {
            for (int i = 0; i < payResults.length; ++i) {
                CloudPayResult payResult = payResults[i];
                if (billId.equals(payResult.getBillId()) && payResult.getBeginTime() == result.getBeginTime() &&
                        payResult.getPayType() == result.getPayType()) {
                    // Setting the id first means the caller's object ends up carrying the id of
                    // the row it replaced.
                    result.setId(payResult.getId());
                    payResult.copyData(result);
                    //保存
                    this.db.save(payResult);
                    addRecord = false;

                    break;
                }

            }
        }

        if (addRecord) {
            final long id = this.db.nextId();
            result.setId(id);
            this.db.add(result);
        }

    }

    public CloudPayResult[] queryBills(String billId) {
        return this.billDao.getNorms(billId);
    }

    @Override
    public int getVersion() {
        return 81;
    }

    @Override
    public void preDBclear() {
    }

    /**
     * A null result maps to id 0.
     */
    @Override
    public long getId(CloudPayResult data) {
        return data == null ? 0L : data.getId();
    }
}
