/*
 * Declares a generic store of Saveable2 records: adding and saving single records or arrays,
 * listing by offset and size or by time range, iterating, clearing and removing. It also has
 * lifecycle calls to load, save and close the backing database.
 */
package unnamed;

import java.util.List;

/**
 * T is bounded by Saveable2 of itself, so each record type is stored as its own type.
 */
public abstract interface RecordStore3<T extends Saveable2<T>> {

    public abstract void close();

    public abstract boolean save();

    public abstract void saveDB();

    public abstract void loadDB();

    public abstract void markSave();

    public abstract int size();

    public abstract int getVersion();

    public abstract int add(T record);

    public abstract int add(T[] dataArray);

    public abstract int save(T record);

    public abstract String[] listAndClearErr(int startId, int maxSize);

    public abstract T[] list(int offset, int maxSize);

    public abstract int clear();

    public abstract int clearData(long startTime, long endTime);

    public abstract int removeAll(Saveable2<?>[] dataArray);

    public abstract T[] listAll();

    public abstract List<T> getDatas();

    public abstract T[] list(long startTime, long endTime);

    public abstract CloseableIterator<T> iterator(long startTime, long endTime, int priority);

}
