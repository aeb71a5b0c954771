/*
 * Stores crash log entries in the tb_crash table of the shared CacheDatabase and reads them back.
 * Inserts map each CrashLogEntry getter to a column of the same name. Queries select the same
 * eleven columns, newest id first. Deletion removes rows by guid.
 */
package loader;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class CrashLogStore {

    public static CacheDatabase database = CacheDatabase.getInstance();

    /**
     * Returns at most maxCount entries, highest id first; the limit is passed as the string form
     * of maxCount. Any Throwable during the query or the reading loop is swallowed, and the
     * entries read so far are returned. An empty table gives an empty list.
     */
    public static List<CrashLogEntry> queryCrashLogs(int maxCount) {
        List<CrashLogEntry> crashLogs = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = database.query("tb_crash",
                    new String[]{"log", "guid",
                            "activity", "version",
                            "option", "ts", "ch",
                            "city", "os", "net",
                            "uuid"}, null, null, null, null,
                    "id DESC", String.valueOf(maxCount));

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    CrashLogEntry crashEntry = new CrashLogEntry();
                    // Cursor indexes 0 to 10 follow the projection order above, so adding or
                    // reordering a column means changing both places.
                    crashEntry.setLog(cursor.getString(0));
                    crashEntry.setGuid(cursor.getString(1));
                    crashEntry.setActivity(cursor.getString(2));
                    crashEntry.setVersion(cursor.getString(3));
                    // Option is set only when the column is non-empty, so a null or empty value
                    // leaves the entry's own default in place.
                    if (!TextUtils.isEmpty(cursor.getString(4))) {
                        crashEntry.setOption(cursor.getString(4));
                    }
                    crashEntry.setTs(cursor.getLong(5));
                    crashEntry.setCh(cursor.getString(6));
                    crashEntry.setCity(cursor.getLong(7));
                    crashEntry.setOs(cursor.getString(8));
                    crashEntry.setNet(cursor.getString(9));
                    crashEntry.setUuid(cursor.getString(10));

                    crashLogs.add(crashEntry);
                } while (cursor.moveToNext());
            }

        } catch (Throwable e) {

        } finally {
            // Closing in finally releases the cursor on both the normal path and the exception
            // path.
            if (cursor != null) {
                cursor.close();
            }
        }

        return crashLogs;
    }

    /**
     * Returns false only for a null entry and true otherwise; the insert call's result does not
     * change the return value.
     */
    public static boolean insertCrashLog(CrashLogEntry log) {
        if (log == null) {
            return false;
        }

        ContentValues values = new ContentValues();

        values.put("log", log.getLog());
        values.put("guid", log.getGuid());
        values.put("activity", log.getActivity());
        values.put("version", log.getVersion());
        values.put("option", log.getOption());
        values.put("ts", log.getTs());
        values.put("ch", log.getCh());
        values.put("city", log.getCity());
        values.put("os", log.getOs());
        values.put("net", log.getNet());
        values.put("uuid", log.getUuid());
        database.insert("tb_crash", values);

        return true;
    }

    /**
     * The guids array is passed as the bind arguments for the single guid=? placeholder, and true
     * is returned in every case.
     */
    public static boolean deleteByGuid(String[] guids) {
        database.delete("tb_crash", "guid=?", guids);
        return true;
    }
}
