/*
 * Stores per-page report counts as one JSON map of page key to count in the tb_page_report_count
 * table, tagged with a time value from TimeUtils. loadReportCounts reads the rows for the current
 * time, clearReportCounts deletes rows of any other time, and saveReportCounts hands a non-empty
 * map to the database.
 */
package loader;

import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public class PageReportStore {
    private static final String TB_PAGE_REPORT_COUNT = "tb_page_report_count";
    private static final String COLUMN_REPORT_COUNT = "reportRecord";
    private static final String COLUMN_REPORT_TIME = "time";

    public static CacheDatabase db = CacheDatabase.getInstance();

    /**
     * Column 0 of each row holds the JSON map. Each later row replaces the map from the one before
     * rather than merging with it, and an empty string stops the scan. With no rows the result is
     * an empty map.
     */
    public static HashMap<String, Integer> loadReportCounts() {
        HashMap<String, Integer> resMap = new HashMap<>();
        String[] columns = {COLUMN_REPORT_COUNT, COLUMN_REPORT_TIME};
        // The current time value is placed into the where clause unquoted, with no selection
        // arguments.
        String selection = COLUMN_REPORT_TIME + "=" + TimeUtils.getCurrentTime();
        Cursor cursor = null;
        try {
            cursor = db.query(TB_PAGE_REPORT_COUNT, columns,
                    selection, null, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String jsonStr = cursor.getString(0);
                    if (TextUtils.isEmpty(jsonStr)){
                        break;
                    }
                    Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
                    java.lang.reflect.Type type = new TypeToken<HashMap<String, Integer>>() {
                    }.getType();
                    resMap = gson.fromJson(jsonStr, type);

                } while (cursor.moveToNext());
            }
        } catch (Throwable e) {
            // errors are ignored; whatever was read so far is returned
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return resMap;
    }

    public static void clearReportCounts() {
        // Keeps only the rows of the current time, so counts from earlier periods are removed.
        String selection = COLUMN_REPORT_TIME + "!=" + TimeUtils.getCurrentTime();
        db.delete(TB_PAGE_REPORT_COUNT, selection, null);
    }

    public static boolean saveReportCounts(HashMap<String, Integer> map) {
        // A null or empty map returns false without touching the database.
        if (map == null || map.size() ==0){
            return false;
        }
        return db.savePageReport(map);
    }

}
