package com.px.db;

/**
 * SQLite result codes as the stores answer them: SQLITE_OK (0) and SQLITE_DONE (101) are success
 * (0), any other code is handed on.
 */
public class DBErr {

	public static int gerDBErr(int sqliteErr) {
		return sqliteErr == 0 || sqliteErr == 101 ? 0 : sqliteErr;
	}
}
