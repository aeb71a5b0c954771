/*
 * Stores string preferences as rows of a SQLite table with one key column and one value column,
 * optionally encrypting values with a CryptoHelper. Typed getters and setters go through readValue
 * and putString, storing ints, longs and booleans as text and string arrays as Base64 of a
 * serialized buffer. A read-write lock guards the database calls. Each put reads the old value
 * first and returns it, so setters report the previous value rather than the new one.
 */
package unnamed;

import com.chen.sql.SqlLite;

import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 基于SqlLite实现，ckey, cvalue两列
 */
public class SqlTableCache implements PreferenceStore {
    public final SqlLite db;
    public final String tableName;
    public final ReadWriteLock lock;
    public final int createResult;
    public CryptoHelper cipher;

    public SqlTableCache(SqlLite db, String tableName, CryptoHelper cipher) {
        this.db = db;
        this.tableName = tableName;
        this.cipher = cipher;
        // The columns are declared without types. A non-zero result is kept and logged, but the
        // object is still built.
        createResult = db.execSQL("CREATE TABLE IF NOT EXISTS " +
                tableName +
                "(ckey, cvalue)");
        if (createResult != 0) {
            AppLog.error("SqlDB", "createTable %s fail", tableName);
        }
        lock = new ReentrantReadWriteLock();
    }

    public final String readValue(String key) {
        //转义双引号，避免键值破坏查询语句
        String sql = "SELECT cvalue FROM " + tableName + " WHERE ckey=\"" + String.valueOf(key).replace("\"", "\"\"") + "\"";
        lock.readLock().lock();
        String encrypted;
        try {
            encrypted = db.queryString(sql);
        } finally {
            lock.readLock().unlock();
        }
        // Only values pass through the cipher; keys are stored and looked up as given.
        return cipher != null ? cipher.decryptFromString(encrypted) : encrypted;
    }

    //读取后删除该键
    @Override
    public String getString(String key) {
        String decrypted = readValue(key);
        // The delete runs even when nothing was stored, and the returned value was read before the
        // write lock was taken.
        lock.writeLock().lock();
        try {
            db.execSQL("DELETE FROM " + tableName + " WHERE ckey=?", key);
        } finally {
            lock.writeLock().unlock();
        }
        return decrypted;
    }

    @Override
    public String putString(String key, String defVal) {
        String decrypted = readValue(key);

        lock.writeLock().lock();
        try {
            if (cipher != null) {
                defVal = cipher.encryptToString(defVal);
            }
            // A null previous value leads to an INSERT and any other value to an UPDATE of the
            // existing row.
            if (decrypted == null) {
                //插入默认数据
                db.execSQL("INSERT INTO " + tableName + "(ckey, cvalue) values(?, ?)", key, defVal);
            } else {
                db.execSQL("UPDATE " + tableName + " SET cvalue=? WHERE ckey=?", defVal, key);
            }
        } catch (Throwable e) {
            AppLog.debugFormat("SqlDB", "%s put(%s, %s) fail", tableName, key, defVal);
        } finally {
            lock.writeLock().unlock();
        }
        return decrypted;
    }

    @Override
    public String getString(String key, String value) {
        String decrypted = readValue(key);
        return decrypted == null ? value : decrypted;
    }

    @Override
    public int putInt(String key, int defVal) {
        // Like putString(key, defVal), this writes defVal and parses the previous value.
        return NumericUtils.parseLeadingInt(putString(key, String.valueOf(defVal)));
    }

    @Override
    public int getInt(String key, int value) {
        String decrypted = readValue(key);
        return decrypted == null ? value : NumericUtils.parseLeadingInt(decrypted);
    }

    @Override
    public boolean getBoolean(String key, boolean defVal) {
        String decrypted = readValue(key);
        // Only the exact text "1" reads as true; any other stored text reads as false.
        return decrypted != null ? "1".equals(decrypted) : defVal;
    }

    @Override
    public boolean putBoolean(String key, boolean value) {
        // Returns true only when the previously stored value was "1".
        return "1".equals(putString(key, value ? "1" : "0"));
    }

    @Override
    public String[] putStringArray(String key, String... defVal) {
        // The array is serialized into a buffer and stored as Base64 text. When a previous value
        // exists it is decoded and returned. null comes back when there was no previous value or
        // any step throws.
        try {
            ByteBuffer2 wr = new ByteBuffer2(512);
            IoUtils.writeStringArray(wr, defVal);
            String s = putString(key, Base642.encodeBuffer(wr));
            if (TextUtils2.isNotEmpty(s)) {
                byte[] bytes = Base642.decodeToBytes(s);
                if (bytes != null) {
                    wr.writeBytes(bytes);
                    return IoUtils.readStringArray(wr);
                }
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    @Override
    public String[] getStringArray(String key, String... defVal) {
        try {
            //返回之前值
            String v = readValue(key);
            if (TextUtils2.isNotEmpty(v)) {
                byte[] bytes = Base642.decodeToBytes(v);
                if (bytes != null) {
                    return IoUtils.readStringArray(new ByteBuffer2(bytes));
                }
            }
        } catch (Throwable ignored) {
        }
        return defVal;
    }

    @Override
    public void apply() {
        //数据库已实时写入，无需额外操作
    }

    @Override
    public long getLong(String key, long defVal) {
        // readValue takes the read lock again inside, and ReentrantReadWriteLock lets the same
        // thread acquire it a second time.
        lock.readLock().lock();
        try {
            String value = readValue(key);
            return value != null ? NumericUtils.parseLeadingLong(value) : defVal;
        } finally {
            lock.readLock().unlock();
        }
    }

    @Override
    public long putLong(String key, long value) {
        // Holding the write lock across putString keeps its read and write together. The same
        // thread may still take the read lock inside readValue and take the write lock again in
        // putString.
        lock.writeLock().lock();
        try {
            return NumericUtils.parseLeadingLong(putString(key, String.valueOf(value)));
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void clear() {
        lock.writeLock().lock();
        try {
            // Removes every row of this table and leaves the table itself in place.
            db.execSQL("DELETE FROM " + tableName);
        } finally {
            lock.writeLock().unlock();
        }
    }

    public int getCreateResult() {
        return createResult;
    }
}
