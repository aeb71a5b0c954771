/*
 * Queues QueryMw data as retry-bill records in a database-backed store named CloudVipBillRecord,
 * keyed by pid. It exposes that store and upload type 11 to its base class.
 */
package unnamed;

public class VipBillUploader extends BaseHandler {

    public final BaseDataManager<RetryBillTask> billStore;

    public VipBillUploader(ModuleRegistry context) {
        super(context);
        SqliteDbManager dbManager = context.getDbManager();
        this.billStore = new BaseDataManager<RetryBillTask>() {
            @Override
            public long getId(RetryBillTask item) {
                // A null item gets id 0.
                return item == null ? 0L : item.getPid();
            }

            @Override
            public int getVersion() {
                return 1;
            }
        };
        this.billStore.init(dbManager, "CloudVipBillRecord", RetryBillTask.INSTANCE);
        // Registers the store's database with the manager's observers under the table name
        // vipBillRecord.
        dbManager.addObserver(new DbTable("vipBillRecord", this.billStore.getDB()));
    }

    @Override
    public int getUploadType() {
        return 11;
    }

    @Override
    public RecordStore3<?> getStore() {
        return this.billStore.getDB();
    }

    @Override
    public void handle(Saveable2 data) {
        AppLog.debugFormat("VipBillUploadTask", "addUploadData %s", data);
        // Data of any other type is ignored.
        if (data instanceof QueryMw) {
            RetryBillTask task = new RetryBillTask();
            task.setArg((QueryMw) data);
            task.setCreateTime(Clock.now());
            IdSqlLiteManager dao = (IdSqlLiteManager) this.billStore.getDB();
            // The write lock keeps taking the next id and adding the record together; the finally
            // block releases it even if add throws.
            dao.lockWrite();
            try {
                task.setPid(dao.nextId());
                dao.add(task);
            } finally {
                dao.unLockWrite();
            }
        }
    }
}
