/*
 * Keeps one DataStoreImpl over the named table as both dao and the base class's db, or leaves both
 * null when the database is not open. Each query method forwards to dao, so they work only when
 * the database was open at construction.
 */
package unnamed;

public class VipPayManager extends BaseDataManager<VipPayBill> {
    public DataStore dao;

    public VipPayManager(ModuleRegistry moduleRegistry, String tableName) {
        SqliteDbManager dbController = moduleRegistry.getDbManager();
        setSql(dbController.isOpened());
        if (isSql()) {
            DataStoreImpl store2 = new DataStoreImpl(dbController.getDb(), tableName);
            dao = store2;
            // Both references point at the same store, so base-class operations and dao calls use
            // one table.
            db = store2;
        } else {
            dao = null;
            db = null;
        }
    }

    public long insertPayRecord(VipPayBill record) {
        // Returns 0 when the lookup throws; the error is only logged.
        long stringCode = 0;
        try {
            stringCode = dao.lookupIdByKey(record);
        } catch (Exception e) {
            AppLog.error("VipPayManager", e);
        }
        return stringCode;
    }

    public VipPayBill findPayRecord(String key, long lowerBound, long upperBound) {
        return dao.openRecord(key, lowerBound, upperBound);
    }

    @Override
    public long getId(VipPayBill obj) {
        return obj == null ? 0L : obj.getId();
    }

    public void updateStatus(long id, int status) {
        dao.update(id, status);
    }

    public VipPayBill queryPayRecord(String key, long lowerBound, long upperBound) {
        return dao.openRecordIndexed(key, lowerBound, upperBound);
    }

    public long getPayCount(String name) {
        return dao.lookupIdByName(name);
    }

    @Override
    public int getVersion() {
        return 1;
    }
}
