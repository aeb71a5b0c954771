package unnamed;

import com.chen.sql.SqlLite;

/**
 * "My tables" of each waiter, kept in the server database: one row per waiter id with the table
 * names the waiter chose (155/145 sets them, 155/147 reads them back).
 */
public class MyTableDaoImpl implements KeyValueStore {
    public static final String TABLE = "myTable";

    public final SqlLite db;

    public MyTableDaoImpl(SqlLite db) {
        this.db = db;
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (waiterId INTEGER PRIMARY KEY, tables TEXT)");
    }

    /**
     * The tables saved for the waiter, or "" when none were saved.
     */
    @Override
    public String get(long id) {
        String tables = db.queryString("SELECT tables FROM " + TABLE + " WHERE waiterId=" + id);
        return tables == null ? "" : tables;
    }

    @Override
    public void put(long id, String value) {
        db.execSQL("INSERT OR REPLACE INTO " + TABLE + " (waiterId, tables) VALUES (?, ?)", id, value);
    }
}
