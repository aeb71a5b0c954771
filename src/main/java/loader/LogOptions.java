package loader;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.text.TextUtils;

import com.meituan.android.common.kitefly.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The store of logs waiting to be sent, in the database "kitefly_cache.db". Each row keeps the
 * group key that LogConvertor.populateCacheLog splits: token, type, sdkVersion, osVersion,
 * appVersion, networkType, isMainThread, processName and env, each as name@value.
 */
public class LogOptions {
    private static final String TABLE = "kitefly_log";
    /**
     * At most this many rows are read at once.
     */
    private static final int QUERY_LIMIT = 1000;
    public final Context context;
    public final SQLiteOpenHelper helper;
    public final AtomicInteger pendingCount = new AtomicInteger();

    public LogOptions(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.helper = new SQLiteOpenHelper(this.context, "kitefly_cache.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, groupKey TEXT, tags TEXT, status INTEGER, value TEXT, type TEXT, ts INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        Cursor cursor = null;
        try {
            cursor = helper.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + TABLE, null);
            if (cursor.moveToFirst()) {
                pendingCount.set(cursor.getInt(0));
            }
        } catch (Throwable e) {
            LogUtils.error("FLY_DEBUG", "LogOptions count", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * How many logs are stored.
     */
    public AtomicInteger getPendingCount() {
        return pendingCount;
    }

    public boolean insertLog(Log log) {
        try {
            helper.getWritableDatabase().insert(TABLE, null, toValues(log));
            pendingCount.incrementAndGet();
            return true;
        } catch (Throwable e) {
            LogUtils.error("FLY_DEBUG", "LogOptions insertLog", e);
            return false;
        }
    }

    /**
     * All or none of logs are stored.
     */
    public boolean insertLogs(List<Log> logs) {
        SQLiteDatabase db;
        try {
            db = helper.getWritableDatabase();
        } catch (Throwable e) {
            LogUtils.error("FLY_DEBUG", "LogOptions insertLogs", e);
            return false;
        }
        db.beginTransaction();
        try {
            for (Log log : logs) {
                db.insertOrThrow(TABLE, null, toValues(log));
            }
            db.setTransactionSuccessful();
        } catch (Throwable e) {
            LogUtils.error("FLY_DEBUG", "LogOptions insertLogs", e);
            return false;
        } finally {
            db.endTransaction();
        }
        pendingCount.addAndGet(logs.size());
        return true;
    }

    /**
     * The stored logs, oldest first, by group key.
     */
    public Map<String, List<CachedLog>> queryCachedLogs() {
        Map<String, List<CachedLog>> groups = new LinkedHashMap<>();
        Cursor cursor = helper.getReadableDatabase().query(TABLE,
                new String[]{"id", "groupKey", "tags", "status", "value", "type", "ts"},
                null, null, null, null, "id", String.valueOf(QUERY_LIMIT));
        try {
            while (cursor.moveToNext()) {
                CachedLog log = new CachedLog();
                log.id = cursor.getLong(0);
                log.tagsJson = cursor.getString(2);
                log.status = cursor.getInt(3);
                log.value = cursor.getString(4);
                log.type = cursor.getString(5);
                log.ts = cursor.getLong(6);
                String key = cursor.getString(1);
                List<CachedLog> group = groups.get(key);
                if (group == null) {
                    group = new ArrayList<>();
                    groups.put(key, group);
                }
                group.add(log);
            }
        } finally {
            cursor.close();
        }
        return groups;
    }

    public void deleteLog(String id) {
        int deleted = helper.getWritableDatabase().delete(TABLE, "id=?", new String[]{id});
        if (deleted > 0) {
            pendingCount.addAndGet(-deleted);
        }
    }

    public final ContentValues toValues(Log log) throws Exception {
        String tag = TextUtils.isEmpty(log.tag) ? "default" : log.tag;
        String channel = TextUtils.isEmpty(log.reportChannel) ? "fe_log_report" : log.reportChannel;
        // The log's own token, then the app's, then the one registered for the tag.
        String token = AppEnv.getToken(context);
        if (!TextUtils.isEmpty(log.token)) {
            token = log.token;
        }
        if (TextUtils.isEmpty(token)) {
            token = DebugFlags.tagTokens.get(tag);
        }
        String key = "token@" + (token == null ? "" : token)
                + ",type@" + channel
                + ",sdkVersion@2.1.21"
                + ",osVersion@" + Build.VERSION.RELEASE
                + ",appVersion@" + AppEnv.getVersionName(context)
                + ",networkType@" + NetworkUtils2.getNetworkType2(context)
                + ",isMainThread@" + (log.isMainThread ? 1 : 0)
                + ",processName@" + AppEnv.getProcessName(context)
                + ",env@";
        JSONObject tags = new JSONObject();
        if (log.option != null) {
            for (Map.Entry<String, Object> entry : log.option.entrySet()) {
                if (!TextUtils.isEmpty(entry.getKey()) && entry.getValue() != null) {
                    tags.put(LogConvertor.validateKey(entry.getKey()), entry.getValue());
                }
            }
        }
        if (!TextUtils.isEmpty(log.log)) {
            tags.put("log", log.log);
        }
        ContentValues values = new ContentValues();
        values.put("groupKey", key);
        values.put("tags", tags.toString());
        values.put("status", log.status);
        values.put("value", log.value == null ? "nil" : String.valueOf(log.value.longValue()));
        values.put("type", tag);
        values.put("ts", log.ts <= 0 ? System.currentTimeMillis() / 1000 : log.ts / 1000);
        return values;
    }
}
