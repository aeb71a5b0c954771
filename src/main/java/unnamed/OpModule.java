/*
 * Keeps an operation log in two TimeRecordManager stores, a local one and a cloud one, each
 * registered with the DB manager as an observed DbTable during init and unregistered in destroy.
 * Every record method builds a BillRecord and passes it to writeOpLog, which inserts it locally
 * and then saves it to the cloud store. Queries read only the local store.
 */
package unnamed;

public class OpModule
        implements ExtendedModule {
    public TimeRecordManager localDb;
    public TimeRecordManager cloudDb;
    public DbTable opIc;
    public DbTable cloudOpIc;

    @Override
    public void setWrapModule(PluginModule plugin){
    }

    @Override
    public void onAllModuleAdded(){
    }

    @Override
    public void destroy(ModuleContext context) {
        SqliteDbManager dbManager = context.getDbManager();
        dbManager.removeObserver(this.opIc);
        dbManager.removeObserver(this.cloudOpIc);
    }

    @Override
    public int init(ModuleContext context){
        SqliteDbManager dbManager = context.getDbManager();
        ModuleRegistry moduleRegistry = (ModuleRegistry)context;
        this.localDb = new TimeRecordManager(moduleRegistry,  "op",  "Op");
        this.cloudDb = new TimeRecordManager(moduleRegistry,  "cloudOp",  "CloudOp");
        DbTable localDbTable = new DbTable("Op", this.localDb.getDB());
        this.opIc = localDbTable;
        dbManager.addObserver(localDbTable);
        localDbTable = new DbTable("CloudOp", this.cloudDb.getDB());
        this.cloudOpIc = localDbTable;
        dbManager.addObserver(localDbTable);
        return 0;
    }

    /**
     * 通过流水号和工序记录操作
     * @param rowID 流水号
     * @param title 工序
     * @param tags  操作内容
     * @param otherTags 其他信息
     */
    @Override
    public void recordLog(String rowID, int title, String tags, String otherTags, String msg) {
        // System entries carry an empty operator id, the operator name 系统 and the 0x4000 bit OR'd
        // into the step code; the context-based methods OR in the context's status code instead.
        BillRecord record = new BillRecord(rowID, title | 0x4000, "", "系统", tags, otherTags, msg);
        writeOpLog(record);
    }

    @Override
    public String getType() {
        return "Op";
    }

    @Override
    public String getName() {
        return "操作日志";
    }

    /**
     * 通过流水号和工序记录操作
     * @param context 小票流水快捷实例对象
     * @param title 工序
     * @param tag 操作内容
     */
   @Override
    public void recordEvent(PrintContext2 context, int title, String tag){
        // Nothing is recorded when the context has no root user; the user's number id and display
        // name fill the operator fields.
        User user = context.getRootNode();
        if (user != null) {
            BillRecord record = new BillRecord(context.getTitle(), title | context.getStatusCode(), user.getNumberId(), user.getDisplayName(), tag);
            writeOpLog(record);
        }
    }

    /**
     * 本地日志写入本地数据库及云端
     * @param record    默认结构的流水记录
     */
    public void writeOpLog(BillRecord record) {
        // Any failure is logged and swallowed, so a failed local insert also skips the cloud save,
        // while a cloud failure leaves the local row written.
        try {
            this.localDb.insert(record);
            AppLog.debugFormat("OpModuleImpl", "logOp %s", record);
            this.cloudDb.save3(record);
        } catch (Throwable e) {
            AppLog.error("OpModuleImpl", e);
        }
    }


    /**
     * 通过流水号和工序记录操作
     * @param context   小票流水快捷实例对象
     * @param title 工序
     * @param tag 操作内容
     * @param otherTags 其他信息
     */
    @Override
    public void recordDetail(PrintContext2 context, int title, String tag, String otherTags) {
        User user = context.getRootNode();
        if (user != null) {
            BillRecord localOperLog = new BillRecord(context.getTitle(), title | context.getStatusCode(), user.getNumberId(), user.getDisplayName(), tag, otherTags, "");
            writeOpLog(localOperLog);
        }
    }

    @Override
    public void recordFullDetail(PrintContext2 context, int title, String tags, String other1, String other2) {
        User user = context.getRootNode();
        if (user != null) {
            BillRecord localOperLog = new BillRecord(context.getTitle(), title | context.getStatusCode(), user.getNumberId(), user.getDisplayName(), tags, other1, other2);
            writeOpLog(localOperLog);
        }
    }

    @Override
    public void recordRange(PrintContext2 context, int title, String tag, long time1, long time2){
        User user = context.getRootNode();
        if (user != null) {
            // Both timestamps are stored as decimal strings in the two extra text fields.
            BillRecord localOperLog = new BillRecord(context.getTitle(), title | context.getStatusCode(), user.getNumberId(), user.getDisplayName(), tag, String.valueOf(time1), String.valueOf(time2));
            writeOpLog(localOperLog);
        }
    }

    @Override
    public RecordStore3<BillRecord> getRecords(){
        return this.localDb.getDB();
    }

    @Override
    public RecordStore3<BillRecord> getCachedRecords() {
        return this.cloudDb.getDB();
    }

    /** 时间内操作的流水记录集 */
    @Override
    public BillRecord[] queryRecords(long beginTime, long endTime) {
        // Reads the local store only; cloud-cached records are reachable through getCachedRecords.
        return this.localDb.listByTime(beginTime, endTime);
    }
}
