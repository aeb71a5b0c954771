/*
 * Generic persistence base for domain records kept in the inherited db store. Subclasses call the
 * four-argument init with a log tag, a table name and a reader, then use the single and batch
 * write methods. Those writes catch every exception and log it with the tag instead of throwing,
 * so callers get no result to check. A nonzero store result is logged together with a new
 * RuntimeException, whose stack trace records the calling path. listAll rebuilds typed objects
 * through objReader.
 */
package com.px.print.dao;

import com.px.print.common.log.PrintLog;
import com.px.print.domain.BaseDomain;

import java.util.Arrays;

import unnamed.BaseDataManager;
import unnamed.IdSqlLiteManager;
import unnamed.ModuleRegistry;
import unnamed.RecordStore3;
import unnamed.Saveable2;

public abstract class BaseDao<T extends BaseDomain<T>> extends BaseDataManager<T> {

    /**
     * Store methods return this on success; any other value is treated as a failure and logged.
     */
    public static final int DB_SUCCESS = 0;

    public String tag;
    public String table;
    /**
     * Used to build empty typed arrays and to parse records back in listAll and replaceAll.
     */
    public T objReader;

    /**
     * Each subclass constructor must call this before anything else. It forwards table as the
     * store name to the inherited init and keeps tag, table and reader for this class.
     */
    public void init(String tag, ModuleRegistry moduleRegistry, String table, T objReader) {
        super.init(moduleRegistry, table, objReader);
        this.table = table;
        this.objReader = objReader;
        this.tag = tag;
    }

    /**
     * The inherited three-argument init always throws, so a subclass cannot be set up without a
     * log tag.
     */
    @Override
    public void init(ModuleRegistry moduleRegistry, String dbName, T objReader) {
        throw new RuntimeException("unsupported BaseDao constructor");
    }

    public String table() {
        return table;
    }

    /**
     * Fixed store version for subclasses that do not override it; CategoryDao returns its own.
     */
    @Override
    public int getVersion() {
        return 24307;
    }

    /**
     * Removes all given records in one store call. A bad result or an exception is logged, never
     * thrown.
     */
    public void deleteBatch(T[] array) {
        try {
            int ret = db.removeAll(array);
            if (ret != DB_SUCCESS) {
                PrintLog.log(tag, "array={}, ret={}", array, ret, new RuntimeException());
            }
        } catch (Exception t) {
            PrintLog.log(tag, "array={}, ret={}", array, t);
        }
    }

    public void insert(T t) {
        try {
            // The id is fetched and set inside the locked section, so the record carries its new
            // id when it is added. The caller's object is changed in place.
            lockWrite();
            long id = db.nextId();
            t.setId(id);
            int ret = db.add(t);
            if (ret != DB_SUCCESS) {
                PrintLog.log(tag, "t={}, ret={}", t, ret, new RuntimeException());
            }
        } catch (Exception e) {
            PrintLog.log(tag, "t={}", t, e);
        } finally {
            unLockWrite();
        }
    }
    public void update(T t) {
        try {
            lockWrite();
            int ret = db.save(t);
            if (ret != DB_SUCCESS) {
                PrintLog.log(tag, "t={}, ret={}", t, ret, new RuntimeException());
            }
        } catch (Exception e) {
            PrintLog.log(tag, "t={}", t, e);
        } finally {
            unLockWrite();
        }
    }

    /**
     * Saves the records one at a time. A bad result on one record is logged and the loop
     * continues. An exception ends the loop, after the earlier records were already passed to
     * save.
     */
    public void updateBatch(T[] array) {
        try {
            lockWrite();
            for (T t : array) {
                Saveable2 saveable = t;
                // If db is not a RecordStore3, the cast throws and the catch logs the whole array.
                int ret = ((RecordStore3) db).save(saveable);
                if (ret != DB_SUCCESS) {
                    PrintLog.log(tag, "t={}, ret={}", saveable, ret, ret, new RuntimeException());
                }
            }
        } catch (Exception e) {
            PrintLog.log(tag, "t={}", Arrays.toString(array), e);
        } finally {
            unLockWrite();
        }
    }

    public void delete(T t) {
        try {
            lockWrite();
            int ret = db.remove(t);
            if (ret != DB_SUCCESS) {
                PrintLog.log(tag, "t={}, ret={}", t, ret, new RuntimeException());
            }
        } catch (Exception e) {
            PrintLog.log(tag, "t={}, ret={}", t, e);
        } finally {
            unLockWrite();
        }
    }

    /**
     * A null from the store becomes an empty typed array, and an empty array is returned as is.
     * Otherwise the records are turned into one string and parsed again by objReader, which yields
     * a T array.
     */
    @Override
    public T[] listAll() {
        BaseDomain[] all = db.listAll();
        if (all == null) {
            return (T[]) objReader.newArray(0);
        }
        if (all.length == 0) {
            return (T[]) all;
        }
        return (T[]) objReader.readArray(Saveable2.saveableArrayToString(all));
    }

    /**
     * A null array becomes an empty one, so the call then just clears the table. Exceptions are
     * not caught here.
     */
    public void replaceAll(T[] array) {
        if (array == null) {
            array = (T[]) objReader.newArray(0);
        }
        // The clear runs before lockWrite; only the add is inside the locked section.
        db.clear();

        lockWrite();
        try {
            db.add(array);
        } finally {
            unLockWrite();
        }
    }

    @Override
    public long getId(T t) {
        return t.getId();
    }

    /**
     * Defaults to assigning fresh ids to every record.
     */
    public void insertBatch(T[] array) {
        insertBatch(array, true);
    }

    public void insertBatch(T[] array, boolean isNewKey) {
        try {
            lockWrite();
            // Example: isNewKey false, ids 5, 9, 7 and current id 8. maxId becomes 9, which is at
            // least 8, so the counter is set to 10. With current id 12 it stays unchanged.
            long maxId = 0;
            for (T t : array) {
                if (isNewKey) {
                    t.setId(db.nextId());
                } else {
                    maxId = Math.max(maxId, t.getId());
                }
            }

            // keep the id counter ahead of the ids supplied by the caller
            if (!isNewKey && maxId >= ((IdSqlLiteManager)db).getCurrentID()) {
                db.setCurrentID(maxId + 1);
            }

            // All records are added in one call, once their ids are settled.
            int ret = db.add(array);
            if (ret != DB_SUCCESS) {
                PrintLog.log(tag, "arr={}, ret={}", Arrays.toString(array), ret, new RuntimeException());
            }
        } catch (Exception e) {
            PrintLog.log(tag, "arr={}", Arrays.toString(array), e);
        } finally {
            unLockWrite();
        }
    }
}
