/*
 * Provides a base for managers that keep objects in SQL tables. The constructor stores the
 * database handle and a list of table name/definition pairs, then creates each table, its extra
 * columns and an id index. Bulk operations (clear, add, the removeAll overloads) wrap per-row
 * calls in a write lock or a database transaction. They run statements through retry helpers that
 * treat 0 and 101 as success and repeat errors whose low byte is 5 or 10. Subclasses supply remove
 * and may override createColumns and createIndex, which run inside this constructor before any
 * subclass field initializers.
 */
package unnamed;

import com.chen.sql.Cursor;
import com.chen.sql.SqlLite;

import java.util.List;

public abstract class BaseSqlLiteManager<T extends Saveable2<T>> extends BaseManager<T>
{
    public static final String TAG = "BaseSqlLiteManager" ;
    
    // --------------------------------------------------------------------------------------------
    public static final int FAIL_RETRY_COUNT = 4;
    
    /**
     * Shared handle used by every statement here and by beginTransaction and commitTransaction.
     */
    public final SqlLite db ;
    
    /**
     * Each pair holds a table name first and the rest of its CREATE TABLE statement second; null
     * means no tables are created or cleared.
     */
    public final StringPair[] dbInfos;
    
    // --------------------------------------------------------------------------------------------
    public BaseSqlLiteManager(SqlLite db, StringPair[] dbInfos)
    {
        super();
        
        this.db = db ;
        this.dbInfos = dbInfos;
        
        // Runs from the constructor, so an overriding createColumns or createIndex sees subclass
        // fields still at their default values.
        init() ;
    }

    // --------------------------------------------------------------------------------------------
    private void init()
    {
        if (this.dbInfos != null)
        {
            for (int i = 0; i < dbInfos.length; i++)
            {
                final StringPair pair = dbInfos[i];
                final String table = pair.getFirst();
                // The second part is appended with no separator, so it has to start right where
                // the table name ends, typically with the opening parenthesis of the column list.
                // A nonzero result is only logged, and columns and the index are still attempted.
                if (db.execSQL("CREATE TABLE IF NOT EXISTS " +table + pair.getSecond()) != 0)
                {
                    AppLog.error(TAG, "createTable %s fail", table);
                }
                
                createColumns(table);
                
                createIndex(table);
            }
        }
    }
    
    // --------------------------------------------------------------------------------------------
    public void createColumns(String table)
    {
        // none
    }
    
    // --------------------------------------------------------------------------------------------
    public void createIndex(String table)
    {
        // The result is ignored, so a failure such as the index already existing does not stop
        // init. The index name is built from the table name, e.g. ORDERS gives ORDERS_INDEX_Id.
        db.execSQL("CREATE INDEX "+table+"_INDEX_Id ON "+table+"(id)");
    }
    
    // --------------------------------------------------------------------------------------------
    @Override
    public int clear()
    {
        // Keeps the last nonzero code from any table, so one failed table does not stop the others
        // from being cleared.
        int ret = 0;

        if (this.dbInfos != null)
        {
            // The write lock covers every table's DELETE and is released in finally even if a
            // statement throws.
            lockWrite();
            try
            {
                for (int i = 0; i < dbInfos.length; i++)
                {
                    String tableName = dbInfos[i].getFirst();
                    
                    String message = "clearTable " + tableName + " fail err=%d";
                    final int rt = execRetrySQL2(message, "DELETE FROM "+tableName);
                    if (rt != 0)
                    {
                        ret = rt;
                    }
                }
            }
            finally
            {
                unLockWrite();
            }
        }
        return ret;
    }
    
    // --------------------------------------------------------------------------------------------
    public int clearData()
    {
        return clear();
    }

    // --------------------------------------------------------------------------------------------
    @Override
    public List<T> getDatas()
    {
        // Returns null, not an empty list, so callers must check for null unless a subclass
        // overrides this.
        return null;
    }

    // --------------------------------------------------------------------------------------------
    public int execRetrySQL(String tag, String message, String sql, Object ... args)
    {
        // Runs the statement up to FAIL_RETRY_COUNT (4) times. checkErr maps 0 and 101 to 0 and
        // logs other codes with the database's error text, and only codes accepted by
        // isNeedRetryErr cause another attempt. Example: results 5, 5, 0 give three runs and
        // return 0; four results of 5 return 5.
        int ret = 0;
        for (int i = 0; i < FAIL_RETRY_COUNT; i++)
        {
            ret = checkErr(db.execSQL(sql, args), message, tag);
            if ((ret != 0) && isNeedRetryErr(ret))
            {
                continue;
            }
            break;
        }
        return ret;
    }
    
    /**
     * 执行SQL, 101 和 0 都视为成功, 可重试的错误最多重试 FAIL_RETRY_COUNT 次
     */
    public int execRetrySQL2(String message, String sql, Object ... args)
    {
        int ret = 0;
        for (int i = 0; i < FAIL_RETRY_COUNT; i++)
        {
            // Unlike execRetrySQL, this logs only the caller's message with the code as its single
            // format argument, as in clear's "err=%d", and not the database error text.
            ret = db.execSQL(sql, args);
            if (ret == 101 || ret == 0)
            {
                ret = 0;
                break;
            }
            else
            {
                AppLog.error(TAG, message, ret);
            }
            // A failure whose low byte is 5 or 10 loops again; any other failure ends the loop at
            // once and is returned unchanged.
            if(isNeedRetryErr(ret))
            {
                continue;
            }
            break;
        }
        return ret;
    }
    
    /**
     * @return 101 和 0 时返回 0, 否则返回错误码
     */
    public int checkErr(int errcode, String message, String tag)
    {
        int ret = errcode;
        if (errcode != 101 && errcode != 0)
        {
            AppLog.error(tag, message, errcode);
            // 出错
            AppLog.error(tag, "errMsg = %s", db.getErrMsg());
        }
        else
        {
            ret = 0;
        }
        return ret;
    }
    
    /**
     * 低 8 位为 5 或 10 的错误码需要重试
     */
    public boolean isNeedRetryErr(int ret)
    {
        // Masking keeps only the low byte, so larger codes follow their low byte. Example: 261 &
        // 255 = 5 and 266 & 255 = 10 are both retried, while 1 is not.
        if (((ret & 255) == 10)
                || ((ret & 255) == 5))
        {
            return true;
        }
        else
        {
            return false;
        }
    }
    
    // --------------------------------------------------------------------------------------------
    @Override
    public int removeAll(Saveable2<?>[] objs)
    {
        int ret = 0;
        if (objs != null)
        {
            // The commit sits in finally, so rows removed before an exception are still committed;
            // a nonzero remove result only sets the returned code.
            beginTransaction();
            try
            {
                // Walks the array from the last element to the first and skips null entries. The
                // cast to T is unchecked, so an element of another type only fails once it reaches
                // remove.
                for (int i = objs.length - 1; i >= 0; i--)
                {
                    @SuppressWarnings("unchecked")
                    final T obj = (T)objs[i];
                    if (obj != null)
                    {
                        final int rt = remove(obj);
                        if (rt != 0)
                        {
                            ret = rt;
                        }
                    }
                }
            }
            finally
            {
                commitTransaction();
            }
        }
        return ret;
    }
    
    /**
     * Runs the same parameterized statement once per id, with the id as its only bound argument,
     * all inside one transaction. The last nonzero code is returned. A thrown error is logged and
     * swallowed, leaving ret as it was.
     */
    public int removeAll(String[] ids, String sql, String tag)
    {
        int ret = 0;
        if (ids != null && ids.length > 0)
        {
            beginTransaction();
            try
            {
                for (int i = 0; i < ids.length; i++)
                {
                    int rt = execRetrySQL(tag, "remove fail err=%d", 
                            sql, ids[i]);
                    if (rt != 0)
                    {
                        ret = rt;
                    }
                }
            }
            catch(Throwable tx)
            {
                AppLog.error(TAG, tx);
            }
            finally
            {
                commitTransaction();
            }
        }
        return ret;
    }
    
    // --------------------------------------------------------------------------------------------
    @Override
    public int add(T[] objs)
    {
        int ret = 0;
        if(objs != null && objs.length > 0)
        {
            beginTransaction();
            try
            {
                // Stops at the first element whose add returns nonzero and returns that code.
                // Elements added before it stay in, because the transaction is still committed. A
                // thrown error returns -1.
                for(int i = 0 ; i < objs.length ; i++)
                {
                    ret = add(objs[i]);
                    if(ret != 0)
                    {
                        break;
                    }
                }
            }
            catch(Throwable tx)
            {
                AppLog.error(TAG, tx);
                ret = -1;
            }
            finally
            {
                commitTransaction();
            }
        }
        return ret;
    }
    
    // --------------------------------------------------------------------------------------------
    public boolean checkColumnName(String tableName, String[] columnNames)
    {
        boolean changed = false;
        final String sql = "PRAGMA TABLE_INFO ("+tableName+")";
        Cursor cursor = db.rawQuery(sql);
        if (cursor != null)
        {
            int maxExistColumnnCount = cursor.getCount();
            if (columnNames.length != maxExistColumnnCount)
            {
                int existColumnCount = maxExistColumnnCount;
                try
                {
                    cursor.moveToFirst();
                    for (int i = 0, length = columnNames.length; i < length; i++)
                    {
                        String name = columnNames[i].trim();
                        if (existColumnCount > 0)
                        {
                            // A mismatch adds the expected name without moving the cursor, so the
                            // same existing column is compared with the next expected name.
                            if (!TextUtils2.equalsNullSafe(name, cursor.getString(1)))
                            {
                                final String columnSql = "ALTER TABLE "+tableName+" ADD "+name;
                                db.execSQL(columnSql);
                                changed = true;
                            }
                            else
                            {
                                cursor.moveToNext();
                                existColumnCount--;
                            }
                        }
                        else
                        {
                            final String columnSql = "ALTER TABLE "+tableName+" ADD "+name;
                            db.execSQL(columnSql);
                            changed = true;
                        }
                    }
                }
                catch (Throwable tx)
                {
                    AppLog.error(TAG, tx);
                }
            }
            cursor.close();
        }
        return changed;
    }
    
    /**
     * Both calls go straight to db; the bulk methods pair them in try/finally so every begin is
     * followed by a commit.
     */
    public final void beginTransaction()
    {
        db.beginTransaction() ;
    }
    
    public final void commitTransaction()
    {
        db.commitTransaction() ;
    }

    /**
     * Removes one stored object and returns 0 on success; removeAll(Saveable2[]) treats any other
     * value as that element's error code.
     */
    public abstract int remove(T obj);
}
