/*
 * Implements TableManager as a thin facade, with almost every call forwarded to an AreaManager
 * built in init. init must return 0 before any other method is used, because areaTable, nameStore,
 * dbHolder and host are only assigned there. The lock methods pass straight through to the area
 * manager, and only the write lock is logged. A separate key-value store keeps a name for each
 * user id. Several method names differ from what they forward to, so the delegate call is the
 * reliable guide.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class TableModule2 implements TableManager {
    /**
     * Registered as a database observer in init and removed again in destroy, so destroy must get
     * the same db manager.
     */
    public DbTable dbHolder;
    /**
     * Written by findIndexAt and read back by formatId, keyed by user id.
     */
    public KeyValueStore nameStore;
    public AreaManager areaTable;
    public ModuleRegistry host;

    @Override
    public boolean tryUpdate(OrderInfo6 table, boolean flag) {
        return areaTable.delReoptTable(table, flag);
    }

    @Override
    public int insertEntry(String name, String area, String deviceId, String extra, int region) {
        return areaTable.modifyArea(name, area, deviceId, extra, region);
    }

    @Override
    public int replaceEntry(String oldName, String newName, OrderInfo6 table) {
        // replaceEntry and addEntry share modifyTable and differ only in the final flag: false
        // here, true in addEntry.
        return areaTable.modifyTable(oldName, newName, table, false);
    }

    @Override
    public int findIndexAt(long userId, String name) {
        // Stores the name for the user id and always returns 1; no index is looked up.
        nameStore.put(userId, name);
        return 1;
    }

    @Override
    public List<OrderInfo6> listByKey(String areaId) {
        return areaTable.getAreaTables(areaId);
    }

    @Override
    public int addEntry(String name, String area, OrderInfo6 table) {
        return areaTable.modifyTable(name, area, table, true);
    }

    @Override
    public void destroy(ModuleContext moduleContext) {
        moduleContext.getDbManager().removeObserver(dbHolder);
    }

    @Override
    public String getDbName() {
        // Returns the area manager's table report text, not a database name.
        return areaTable.buildTableReport();
    }

    @Override
    public OrderInfo6 findItem(String name) {
        return areaTable.findTableByName(name, true);
    }

    @Override
    public void setWrapModule(PluginModule module) {

    }

    @Override
    public OrderInfo6 getItem(String areaId) {
        return areaTable.findTableById(areaId, true);
    }

    @Override
    public String getStoragePath() {
        // Returns the area manager's status report text, not a path.
        return areaTable.buildStatusReport();
    }

    @Override
    public int init(ModuleContext context) {
        host = (ModuleRegistry) context;
        // Returns 1 without building anything when either the set module or the event module is
        // null. The null checks on those two modules must pass first, because nothing else is
        // built until they do.
        if (host.getSetModule() != null) {
            if (host.getEventModule() == null) {
                return 1;
            }
            SqliteDbManager manager = context.getDbManager();
            // The area manager must exist before the observer below, because DbTable wraps
            // areaTable.getDB().
            areaTable = new AreaManager(host, manager.resolvePath("area.db"), "area");
            nameStore = new MyTableDaoImpl(manager.getDb());
            manager.addObserver(dbHolder = new DbTable("Area", areaTable.getDB()));
            // Area and table request handlers are registered on the server module only after the
            // storage they use is ready.
            host.getServerModule().setChannel(new AreaHandler(host));
            host.getServerModule().setChannel(new TableHandler(host));
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int getTableCountExcludingReopt() {
        return areaTable.getTableCountExcludingReopt();
    }

    @Override
    public RecordStore3<Area> getRecords() {
        return areaTable.getDB();
    }

    @Override
    public void addItem(OrderInfo6 table) {
        // Saves the table's area only when both the table and its area are non-null; otherwise it
        // does nothing.
        if (table != null) {
            Area area = table.getArea();
            if (area != null) {
                areaTable.save(area);
            }
        }
    }

    @Override
    public void lockRead() {
        areaTable.lockRead();
    }

    @Override
    public void renameItem(String oldName, String newName) {
        areaTable.addAutoTable(oldName, newName);
    }

    @Override
    public void lockWrite() {
        // Write-lock acquire and release are logged so that lock pairing can be traced; read locks
        // are not logged.
        AppLog.info("TableModuleImpl", "桌台锁获取 lockWrite");
        areaTable.lockWrite();
    }

    @Override
    public void truncateTo(long clearTime) {
        // Forwards the time to delTableByIdFromAll, which removes table data rather than
        // truncating a list.
        areaTable.delTableByIdFromAll(clearTime);
    }

    @Override
    public void onAllModuleAdded() {

    }

    @Override
    public void unLockRead() {
        areaTable.unLockRead();
    }

    @Override
    public void unLockWrite() {
        AppLog.info("TableModuleImpl", "桌台锁释放 unLockWrite");
        areaTable.unLockWrite();
    }

    @Override
    public Area findRecord(String clearTime, boolean id) {
        // The clearTime argument is passed as the name to look up in findAreaByName.
        return areaTable.findAreaByName(clearTime, id);
    }

    @Override
    public OrderInfo6 getItemByName(String clearTime) {
        return areaTable.getTableByName(clearTime);
    }

    @Override
    public int moveTo(DataWriter2 payload, int count) {
        return areaTable.writeTables(payload, count);
    }

    @Override
    public String formatId(long userId) {
        return nameStore.get(userId);
    }

    @Override
    public int findIndex(String code, boolean isWrite) {
        // Deletes an area through delArea and returns its result, even though the method is named
        // as a lookup.
        return areaTable.delArea(code, isWrite);
    }

    @Override
    public String getName() {
        return "餐台";
    }

    @Override
    public String getType() {
        return "Table";
    }

    @Override
    public int count() {
        return areaTable.getTableCount();
    }

    @Override
    public void flush() {
        // flush recomputes table states, while commit below clears them all.
        areaTable.updateTableStates();
    }

    @Override
    public Area getRecord(String clearTime) {
        return areaTable.findAreaById(clearTime, true);
    }

    @Override
    public void commit() {
        areaTable.clearAllTableStates();
    }

    @Override
    public int insertRecord(String clearTime, String floor, String userId, int sortIndex, boolean forEvent) {
        return areaTable.addArea(clearTime, floor, userId, sortIndex, forEvent);
    }

    @Override
    public int countMatches(String areaName, String tableName) {
        // Deletes the named table in the named area and returns delTable's result.
        return areaTable.delTable(areaName, tableName);
    }

    @Override
    public void loadAll(ArrayList<Area> clearTime) {
        // After the import, the order module flushes its file before table states are recomputed
        // from the new areas.
        areaTable.importAreas(clearTime);
        host.getOrderModule().flushFile();
        areaTable.updateTableStates();
    }

    @Override
    public OrderInfo6 lookup(String areaId) {
        return areaTable.findTable(areaId);
    }

    @Override
    public List<OrderInfo6> getRangeByName(String areaId, int index, int count) {
        return areaTable.getAreaTablePage(areaId, index, count);
    }

    @Override
    public Area[] getAllRecords() {
        return areaTable.listAll();
    }

    @Override
    public void setRange(long start, long end) {
        areaTable.clearTableStatesInRange(start, end);
    }

    @Override
    public List<OrderInfo6> getRange(int index, int count) {
        return areaTable.listTables(index, count);
    }

    @Override
    public void setItem(String areaId, OrderInfo6 table) {
        areaTable.addOrModifyTable(areaId, table);
    }

    @Override
    public int putItem(String areaId, OrderInfo6 table, boolean flag) {
        return areaTable.addTable(areaId, table, flag);
    }

    @Override
    public void markSave() {

    }

    @Override
    public String renderValue(String areaId, User table) {
        return areaTable.getTableInfo(areaId, table);
    }
}
