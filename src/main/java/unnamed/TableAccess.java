/*
 * Data manager for EventRecord rows kept in a SqlEventManager table. The constructor creates the
 * table only when the registry's database is open and passes that state to setSql; otherwise table
 * stays null. addRecord and removeRecord report true only when the table call returns 0. getId
 * maps a null record to 0.
 */
package unnamed;

import java.util.Date;

public class TableAccess extends BaseDataManager<EventRecord> {
    public SqlEventManager table;

    public TableAccess(ModuleRegistry registry, String dbName, String collection, boolean flag) {
        SqliteDbManager dbManager = registry.getDbManager();
        super.setSql(dbManager.isOpened());
        if (dbManager.isOpened()) {
            this.db = new SqlEventManager(flag, dbManager.getDb(), collection);
            this.table = (SqlEventManager) this.db;
        }
    }

    public boolean addRecord(EventRecord eventRecord) {
        return this.table.addData(eventRecord) == 0;
    }

    public boolean removeRecord(long id, int status) {
        return this.table.removeByIdAndStatus(id, status) == 0;
    }

    @Override
    public long getId(EventRecord eventRecord) {
        return eventRecord == null ? 0L : eventRecord.getId();
    }

    @Override
    public int getVersion() {
        return 0;
    }

    public void cleanBefore(Date date) {
        this.table.clearBefore(date);
    }

    public EventRecord getRecord(int busiType) {
        return this.table.findByBusiType(busiType);
    }
}
