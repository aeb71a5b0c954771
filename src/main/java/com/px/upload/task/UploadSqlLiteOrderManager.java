/*
 * SQLite order table that logs every add and remove with the order's id and bill id, and deletes
 * by matching both id and billId rather than id alone.
 */
package com.px.upload.task;

import com.chen.sql.SqlLite;
import com.chen.util.Log;
import com.px.order.ServerOrder;
import com.px.order.SqlLiteOrderManager;

public class UploadSqlLiteOrderManager extends SqlLiteOrderManager {
	private static final String TAG = "UploadSqlLiteOrderManager";
	
	public UploadSqlLiteOrderManager(SqlLite db, String tableName) {
		super(db, tableName);
	}

	@Override
	public int add(ServerOrder data) {
		Log.d(TAG, "addUploadOrder id=%d billId=%s", data.getId(), data.getBillId());
		return super.add(data);
	}
	
	@Override
	public void remove(ServerOrder data) {
		if (data != null){
			Log.d(TAG, "removeUploadOrder id=%d billId=%s", data.getId(), data.getBillId());
			// escape embedded quotes so the bill id cannot break out of the literal
			String billId = data.getBillId() == null ? null : data.getBillId().replace("\"", "\"\"");
			// A null bill id is concatenated as the text null inside the quotes, so it only
			// matches a stored billId with that literal text.
			db.execSQL("DELETE FROM "  + tableName + " WHERE id=" + data.getId() + " and billId =\"" + billId + "\"");
		}
	}
}
