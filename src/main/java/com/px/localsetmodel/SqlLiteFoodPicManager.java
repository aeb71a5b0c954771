/*
 * Stores food pictures in one SQLite table: picture bytes go to the data column as Base64, and
 * FoodPicInfo goes to the info column as versioned Base64. The constructor loads every row's info
 * into an in-memory list, and add and remove keep that list in step with the table. Cached entries
 * hold info only, and the bytes are read back with getData. Ids come from a counter seeded at
 * MAX(id) plus one.
 */
package com.px.localsetmodel;

import com.chen.db.DataDB;
import com.chen.sql.BaseSqlLiteManager;
import com.chen.sql.Cursor;
import unnamed.StringPair;
import com.chen.sql.SqlLite;
import com.chen.util.BASE64;
import com.chen.util.Log;
import com.chen.util.Saveable;
import unnamed.TimeCounter;
import com.chen.util.TimeTool;
import com.px.db.DBErr;
import com.px.food.FoodPic;
import com.px.food.FoodPicInfo;

import java.util.ArrayList;
import java.util.List;

public class SqlLiteFoodPicManager extends BaseSqlLiteManager<FoodPic>
		implements DataDB<FoodPic> {
	/**
	 * The same column list is used for the table definition and for the INSERT, so its order must
	 * match the three values bound in add.
	 */
	private static final String names = "id, data, info";
	private static final String TAG = "SqlLiteBackUpManager";
	private long currentID = 1;
	private final String tableName;
	private final List<FoodPic> datas;
	/**
	 * tableName must be assigned before init and listAll, because both build their SQL from it. A
	 * failed load leaves the cache empty rather than null.
	 */
	public SqlLiteFoodPicManager(SqlLite db, String tableName) {
		super(db, new StringPair[]{
				new StringPair(tableName, "(" + names + ")"),
		});
		this.tableName = tableName ;
		init();
		ArrayList<FoodPic> mdatas = listAll("SELECT info FROM " + tableName);
		if(mdatas == null){
			datas = new ArrayList<>() ;
		}else{
			datas = mdatas ;
		}
	}

	private void init() {
		// With ids 1, 2 and 7 stored, the counter becomes 8.
		this.currentID = 1 + db.queryLong("SELECT MAX(id) FROM " + this.tableName);
	}


	@Override
	public int add(FoodPic foodPic) {
		if (foodPic != null) {
			try {
				// The row id is taken from the info object, not from nextId.
				String info = foodPic.getInfo().toBase64WithVersion(getVersion());
				int err = db.execSQL("INSERT INTO "
						+ tableName + "(" + names
						+ ") values(?, ?, ?)",
						foodPic.getInfo().getId(),
						BASE64.encode(foodPic.getData()), info);
				// The picture is cached only when execSQL returns 101; its bytes are then cleared
				// so that the cache holds metadata only.
				if(err == 101){
					datas.add(foodPic);
					foodPic.setData(null);
				}
				return DBErr.gerDBErr(err);
			} catch (Throwable e) {
				Log.e(TAG, e);
			}
		}
		return 10211;
	}
	protected final FoodPic[] listAllArray(String sql) {
		ArrayList<FoodPic> orders = listAll(sql);
		return orders == null ? null : orders.toArray(new FoodPic[orders.size()]);
	}
	@Override
	public int getVersion() {
		return 1;
	}
	/**
	 * Reads under the read lock, taking column 0 as versioned Base64 info. Returns null if the
	 * query throws or yields no cursor. Rows that fail to decode are logged and skipped, and an
	 * exception during iteration keeps the rows already read.
	 */
	protected final ArrayList<FoodPic> listAll(String sql) {
		long time = TimeTool.localTime();
		ArrayList<FoodPic> ret = null ;
		lockRead();
		try {
			Cursor cursor;
			try {
				cursor = db.rawQuery(sql);
				if (cursor == null) {
					return ret ;
				}
				int num = cursor.getCount();
				ret = new ArrayList<FoodPic>(num + 8);
			} catch (Throwable e) {
				Log.e(TAG, e);
				return ret;
			}
			try {
				cursor.moveToFirst();
				for (int i = 0; i < cursor.getCount(); i++) {
					String base64 = cursor.getString(0)  ;
					@SuppressWarnings("unchecked")
					FoodPicInfo t = FoodPicInfo.READER
							.readObjectWithVersion(base64);
					if(t != null){
						FoodPic bk = new FoodPic();
						bk.getInfo().copyData(t);
						ret.add(bk) ;
					}else{
						Log.e(TAG, "%s readObject fail data = %s", tableName,base64);
					}
					cursor.moveToNext();
				}
			} catch (Throwable e) {
				Log.e(TAG, e);
			}
			try {
				cursor.close();
				Log.d(TAG, "read %s Data spend %d",tableName, TimeTool.localTime() - time);
			} catch (Throwable e) {
				Log.e(TAG, e);
			}
		} finally {
			unLockRead();
		}

		return ret;
	}

	@Override
	public FoodPic[] list(long startTime, long endTime) {
		return listAllArray("SELECT info FROM " + tableName);
	}

	@Override
	public void removeAll(Saveable[] objs) {
		if (objs != null && objs.length > 0) {
			beginTransaction();
			try {
				for (int i = 0; i < objs.length; i++) {
					// Going through remove keeps the cache in step. An exception ends the loop,
					// but the transaction is still committed.
					remove((FoodPic) objs[i]);
				}
			} catch (Throwable e) {
				Log.e(TAG, e);
			} finally {
				commitTransaction();
			}
		}
	}

	@Override
	public int size() {
		// Counts table rows, which can differ from getDatas().size(), because removeAll(String[])
		// leaves the cache untouched.
		return (int) db.queryLong("SELECT COUNT(*) FROM " + tableName);
	}

	@Override
	public void saveDB() {
	}

	@Override
	public void close() {
	}

	@Override
	public FoodPic[] listAll() {
		return listAllArray("SELECT info FROM " + tableName);
	}

	@Override
	public void loadDB() {
	}

	@Override
	public void markSave() {
	}

	@Override
	public boolean save() {
		return false;
	}

	@Override
	public void removeAll(String[] ids) {
		if (ids != null && ids.length > 0) {
			beginTransaction();
			try {
				for (int i = 0; i < ids.length; i++) {
					// Deletes rows only; matching cached entries remain.
					db.execSQL("DELETE FROM " + tableName + " WHERE id=?", ids[i]);
				}
			} catch (Throwable e) {
				Log.e(TAG, e);
			} finally {
				commitTransaction();
			}
		}
	}

	@Override
	public FoodPic[] list(int start, int size) {
		return listAllArray("SELECT info FROM " + tableName + " LIMIT " + size
				+ " OFFSET " + start);
	}

	@Override
	public void remove(FoodPic order) {
		if (order != null) {
			long id = order.getInfo().getId();
			// Walks backward so that removals don't shift entries not yet checked; every cached
			// entry with this id is dropped.
			for(int i = datas.size() - 1 ; i>=0 ;i--){
				if(datas.get(i).getInfo().getId() == id){
					datas.remove(i) ;
				}
			}
			db.execSQL("DELETE FROM " + tableName + " WHERE id=?", id);
		}
	}

	@Override
	public void save(FoodPic order) {
		if (order != null) {
			try {
				// Changes the table only; the cached entry keeps its old info.
				db.execSQL("UPDATE " + tableName + " SET data=?, info=? WHERE id=?",
						BASE64.encode(order.getData()),
						order.getInfo().toBase64WithVersion(getVersion()),
						order.getInfo().getId());
			} catch (Throwable e) {
				Log.e(TAG, e);
			}
		}
	}

	@Override
	public long nextId() {
		// Returns the current value, then advances it: after seeding at 8, calls return 8, 9, 10.
		long ret = currentID ;
		this.currentID++ ;
		return ret ;
	}

	@Override
	public void initCurrentId() {
		TimeCounter tc = new TimeCounter() ;
		tc.start();
		this.currentID = db.queryLong("SELECT MAX(id) FROM " + this.tableName) + 1 ;
		tc.logElapsed(tableName + " getCurrentId speendTime");
	}

	@Override
	public FoodPic findById(long eventId) {
		return null;
	}

	@Override
	public void setCurrentID(long maxid) {
	}

	@Override
	public void clearMemory() {
	}

	public byte[] getData(long backUpId) {
		String base64 = db.queryString("SELECT data FROM " + tableName + " WHERE id=" + backUpId) ;
		return BASE64.decode(base64);
	}

	@Override
	public List<FoodPic> getDatas() {
		// Returns the live list, so changes made by a caller alter the cache.
		return datas;
	}

	@Override
	public void clearData(long startTime, long endTime) {
		beginTransaction();
		try {
			for(int i = datas.size() - 1 ; i>=0 ; i--){
				remove(datas.get(i)) ;
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
		} finally {
			commitTransaction();
		}
	}
}
