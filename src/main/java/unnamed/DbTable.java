package unnamed;

/**
 * A record store registered under a table name with the database manager of the server (the
 * newer form of the older com.chen.db.ManagerInfo). A module creates one per store in init and,
 * in destroy, flushes it (pending records are saved) and closes it.
 */
public class DbTable {
    public final String name;
    public final RecordStore3<?> db;

    public DbTable(String name, RecordStore3<?> db) {
        this.name = name;
        this.db = db;
    }

    /**
     * Saves the records still waiting to be written.
     */
    public void flush() {
        db.saveDB();
    }

    /**
     * Closes the store.
     */
    public void close() {
        db.close();
    }
}
