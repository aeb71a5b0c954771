/*
 * Keeps one SQLite store, reached through getInstance, for cached crash rows and per-page report
 * counts. init must run first because it creates the open helper every other method uses. Before
 * that, delete and insert return -1, savePageReport returns false and query throws. delete, insert
 * and query serialize on dbLock, and insert trims the crash table to the configured batch size
 * before adding a row. The schema is at version 12, built directly on create or step by step on
 * upgrade.
 */
package loader;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;

public class CacheDatabase {
    public SQLiteOpenHelper dbHelper;
    public final Object dbLock = new Object();
    /**
     * Volatile, so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    public static volatile CacheDatabase instance = null;

    public static CacheDatabase getInstance() {
        if (instance == null) {
            synchronized (CacheDatabase.class) {
                if (instance == null) {
                    instance = new CacheDatabase();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the number of deleted rows, or -1 when no writable database is available or the call
     * throws; failures are reported through Metrics, not rethrown.
     */
    public int delete(String tableName, String where, String[] whereArgs) {
        synchronized ((this.dbLock)) {
            try {
                SQLiteDatabase db = this.dbHelper.getWritableDatabase();
                if (db != null) {
                    return db.delete(tableName, where, whereArgs);
                }
            } catch (Throwable e) {
                Metrics.reportException(e, 1, "CrashDeleteError", false);
            }
            return -1;
        }
    }

    /**
     * Any failure, such as a missing table, yields 0 instead of an exception.
     */
    public final long countRows(SQLiteDatabase db, String tableName) {
        Cursor cursor;
        try {
            cursor = db.rawQuery(new StringBuilder()
                    .append("SELECT COUNT(*) FROM ").append(tableName)
                    .toString(), null);
            cursor.moveToFirst();
            long count = cursor.getLong(0);
            cursor.close();
            return count;
        } catch (Throwable t) {
        }
        return 0;
    }

    public long insert(String tableName, ContentValues values) {
        synchronized ((this.dbLock)) {
            SQLiteDatabase db = null;
            try {
                db = this.dbHelper.getWritableDatabase();
                // Trimming runs before the insert so the new row is never among those deleted;
                // trimRows checks for a null database itself.
                trimRows(db, tableName);
                if (db != null) {
                    return db.insert(tableName, null, values);
                }
            } catch (Throwable e) {
            }
            return -1;
        }
    }

    /**
     * No try here, so query errors reach the caller, and null comes back when no database is
     * available. The lock is released on return, so the caller reads and closes the cursor outside
     * it.
     */
    public Cursor query(String tableName, String[] columns, String selection, String[] selectionArgs, String groupBy,
                        String having, String orderBy, String limit) {
        synchronized ((this.dbLock)) {
            SQLiteDatabase db = this.dbHelper.getWritableDatabase();
            Cursor cursor = null;
            if (db != null) {
                cursor = db.query(tableName, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
            }
            return cursor;
        }
    }

    public void init(Context context) {
        this.dbHelper = new SQLiteOpenHelper(context, "performance_cache.db", null, 12) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // A fresh install builds the same shape the upgrade path reaches: the base crash
                // table, then the five columns added by later versions.
                db.execSQL("CREATE TABLE IF NOT EXISTS tb_crash (id INTEGER PRIMARY KEY AUTOINCREMENT, log TEXT, guid TEXT, activity TEXT, option TEXT, ts INTEGER, version TEXT)");
                db.execSQL("ALTER TABLE tb_crash ADD uuid TEXT");
                db.execSQL("ALTER TABLE tb_crash ADD city INTEGER");
                db.execSQL("ALTER TABLE tb_crash ADD os TEXT");
                db.execSQL("ALTER TABLE tb_crash ADD ch TEXT");
                db.execSQL("ALTER TABLE tb_crash ADD net TEXT");
                db.execSQL("CREATE TABLE IF NOT EXISTS tb_page_report_count( reportRecord text, time integer)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // The checks are cumulative, so every step above the old version runs in order.
                // Upgrading from 7 adds the four version-8 columns, drops the retired tables and
                // creates the report table. Coming from below 6 drops tb_crash and loses its rows.
                if (oldVersion < 6) {
                    db.execSQL("DROP TABLE IF EXISTS tb_crash");
                    db.execSQL("CREATE TABLE IF NOT EXISTS tb_crash (id INTEGER PRIMARY KEY AUTOINCREMENT, log TEXT, guid TEXT, activity TEXT, option TEXT, ts INTEGER, version TEXT)");
                }
                if (oldVersion < 7) {
                    db.execSQL("ALTER TABLE tb_crash ADD uuid TEXT");
                }
                if (oldVersion < 8) {
                    db.execSQL("ALTER TABLE tb_crash ADD city INTEGER");
                    db.execSQL("ALTER TABLE tb_crash ADD os TEXT");
                    db.execSQL("ALTER TABLE tb_crash ADD ch TEXT");
                    db.execSQL("ALTER TABLE tb_crash ADD net TEXT");
                }
                if (oldVersion < 11) {
                    db.execSQL("DROP TABLE IF EXISTS tb_fps_session");
                    db.execSQL("DROP TABLE IF EXISTS tb_anr");
                    db.execSQL("DROP TABLE IF EXISTS tb_traffic_session");
                    db.execSQL("DROP TABLE IF EXISTS tb_store_crash");
                }
                if (oldVersion < 12) {
                    db.execSQL("CREATE TABLE IF NOT EXISTS tb_page_report_count( reportRecord text, time integer)");
                }
            }
        };
    }

    public final void trimRows(SQLiteDatabase db, String tableName) {
        if (db != null && tableName != null) {
            try {
                long rowsToDelete = getTrimCount(db, tableName);
                if (rowsToDelete > 0L) {
                    // Deletes the lowest ids first, so the oldest rows go; with 3 to delete, the
                    // three smallest ids are removed.
                    String deleteSql = String.format("DELETE FROM %s WHERE id IN(SELECT id FROM %s ORDER BY id ASC LIMIT %d)", new Object[]{tableName, tableName, Long.valueOf(rowsToDelete)});
                    db.execSQL(deleteSql);
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }

        }
    }

    /**
     * 页面汇报缓存
     */
    public boolean savePageReport(HashMap<String, Integer> records) {
        if (records == null || records.size() == 0)
            return false;
        long ts = TimeUtils.getCurrentTime();
        try {
            SQLiteDatabase db = this.dbHelper.getWritableDatabase();
            // Complex map key serialization only changes non-string keys; with String keys the map
            // is still written as a plain JSON object.
            Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
            String json = gson.toJson(records);
            ContentValues values = new ContentValues();
            values.put("reportRecord", json);
            values.put("time", ts);
            // Update-then-insert keys the row by the current day. Two saves on the same day
            // overwrite one row instead of adding two.
            String where = "time" + "=" + ts;
            // update returns the number of changed rows, and a new row is inserted only when none
            // matched.
            long count = db.update("tb_page_report_count", values, where, null);
            if (count <= 0L) {
                db.insert("tb_page_report_count", null, values);
            }
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public final long getTrimCount(SQLiteDatabase db, String tableName) {
        AppConfig config = Metrics.getInstance().getConfig();
        if (config == null) {
            return 0L;
        } else {
            if ("tb_crash".equals(tableName)) {
                // Leaves room for one new row within the batch size: 60 rows with a batch size of
                // 50 gives 11, leaving 49 before the insert makes 50. A result of zero or less
                // means no trimming.
                return this.countRows(db, tableName) - (long) config.getBatchSize() + 1L;
            }
            // Only tb_crash is bounded here.
            return 0l;
        }
    }
}
