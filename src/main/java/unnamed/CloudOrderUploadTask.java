package unnamed;

/**
 * Queues orders for cloud upload in an OrderHistoryManager backed by cloudOrder.db. It is
 * registered with the db manager as table "cloudOrder".
 */
public class CloudOrderUploadTask extends BaseHandler
{
    public final OrderHistoryManager orderCache;

    public CloudOrderUploadTask(ModuleRegistry app)
    {
        super(app);
        SqliteDbManager db = app.getDbManager();
        final String OPEN_TABLE_DB = db.resolvePath("cloudOpenTable.db");
        final String ORDER_CLOUD_ORDER_DB = db.resolvePath("cloudOrder.db");
        orderCache = new OrderHistoryManager(app, OPEN_TABLE_DB, ORDER_CLOUD_ORDER_DB, 1.0f, "cloudOrder");
        AppLog.debugFormat("OrderUploadTask", "cloudOrder size = %d", orderCache.size());
        db.addObserver(new DbTable("cloudOrder", orderCache.getDB()));
    }

    @Override
    public RecordStore3<?> getStore() {
        return orderCache.getDB();
    }

    @Override
    public void handle(Saveable2 obj)
    {
        // Null is ignored. Any non-ServerOrder object throws ClassCastException.
        if(obj!=null) orderCache.addOrder("上传", (ServerOrder)obj, true);
    }

    @Override
    public void handleAll(Saveable2[] objs) {
        if(objs!=null) orderCache.addOrders("上传", objs, true);
    }

    @Override
    public int getUploadType() {
        return 1;
    }
}
