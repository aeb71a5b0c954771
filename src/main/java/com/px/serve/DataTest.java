package com.px.serve;

import com.chen.db.DB;
import com.chen.db.DBManager;
import com.chen.util.Log;
import com.px.module.PxModuleManager;

/**
 * Checks the server's data once every module is in, before the tills are served: the SQLite
 * database's quick check, and a value written to and read back from the settings store. A
 * failure is logged as an error; the server still starts.
 */
public final class DataTest {
	private static final String TAG = "DataTest";

	private DataTest() {
	}

	/** True when the database and the settings store passed. */
	public static boolean test(PxModuleManager context) {
		boolean ok = true;
		DBManager dm = context.getDbManager();
		if (dm.isSqlOk() && !dm.quickCheck()) {
			Log.e(TAG, "数据库检查失败 %s", dm.getDbPath());
			ok = false;
		}
		DB db = context.getSetModule().getDB();
		if (db != null) {
			String value = String.valueOf(System.currentTimeMillis());
			db.put("data_test", value);
			db.save();
			if (!value.equals(db.get("data_test", (String) null))) {
				Log.e(TAG, "设置读写失败");
				ok = false;
			}
		}
		Log.d(TAG, "data test ok=%s", ok);
		return ok;
	}
}
