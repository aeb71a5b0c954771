/*
 * Handler that saves FoodOrderDetail records into the "cloudFinishFood" table of
 * cloudFinishFood.db. It registers that table with the database manager as an observer named
 * "CloudFinishFood". getStore exposes the underlying record store, and getUploadType reports type
 * 4.
 */
package unnamed;

public class CloudFinishFoodModule extends BaseHandler {
    public final CloudFinishFoodManager store;

    public CloudFinishFoodModule(ModuleRegistry host) {
        super(host);
        SqliteDbManager dbMgr = host.getDbManager();
        String dbPath = dbMgr.resolvePath("cloudFinishFood.db");
        String tableName = "cloudFinishFood";
        store = new CloudFinishFoodManager(host, dbPath, tableName);
        DbTable dbTable = new DbTable("CloudFinishFood", store.getDB());
        dbMgr.addObserver(dbTable);
    }

    @Override
    public RecordStore3<?> getStore() {
        return store.getDB();
    }

    @Override
    public int getUploadType() {
        return 4;
    }

    @Override
    public void handle(Saveable2 data) {
        if(data != null) {
            store.saveOrUpdate((FoodOrderDetail)data);
        }
    }
}
