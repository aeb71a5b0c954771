/*
 * Specializes IdSqlLiteManager for one table, handing id extraction, version, time checks, object
 * decoding and clear notifications to a BaseDataManager.
 */
package unnamed;

import com.chen.sql.SqlLite;

import java.util.ArrayList;

public class SqlObjectCache<T extends Saveable2<T>> extends IdSqlLiteManager<T>{

	public final BaseDataManager<T> idAccessor;
	
	public SqlObjectCache(SqlLite sqlLite, String table, T reader, BaseDataManager<T> idAccessor, boolean useMemCache) {
		super(sqlLite, table, reader, useMemCache);
		this.idAccessor = idAccessor;
	}
	
	/**
	 * This form always turns the memory cache on.
	 */
	public SqlObjectCache(SqlLite sqlLite, String table, T reader, BaseDataManager<T> idAccessor) {
		super(sqlLite, table, reader, true);
		this.idAccessor = idAccessor;
	}

	@Override
	public final long getIdOf(T value) {
		return idAccessor.getId(value);
	}

	@Override
	public T[] list(long startOffset, long endOffset) {
		return null;
	}
	
	@Override
	public int clear() {
		// The accessor's hooks bracket the base clear, and the count from super.clear() is
		// returned unchanged.
		idAccessor.preDBclear();
		int ret = super.clear();
		idAccessor.endDBclear();
		return ret;
	}
	
	@Override
	public T findById(long id){
		// With the cache on and loaded, only the in-memory list is scanned, and an id not found
		// there returns null without querying the table.
		ArrayList<T> cachedItems = this.cachedItems;
		if(isUseCache() && cachedItems != null){
			for (T t : cachedItems) {
                if (idAccessor.getId(t) == id) {
					return t;
				}
			}
		}else{
			// Otherwise the first row of a direct query on the id column is decoded; id is a long,
			// so it is concatenated as plain digits.
			String sql = "SELECT data FROM "+getTableName()+" WHERE id="+id;
			ArrayList<T> result = listAll(sql);
			if(result != null && !result.isEmpty()){
				return result.get(0);
			}
		}
		return null;
	}
	
	@Override
	public final int getVersion() {
		return idAccessor.getVersion();
	}

	@Override
	public boolean isCheckTime(T newValue, long dataTime, long lastTime) {
		return idAccessor.isCheckTime(newValue, dataTime, lastTime);
	}
	
	@Override
	public final T readObject(String dataid) {
		return idAccessor.readObject(reader, dataid);
	}
}
