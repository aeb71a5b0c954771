/*
 * Base for record managers that guard their data with one read-write lock, taken and released in
 * pairs through lockRead/unLockRead and lockWrite/unLockWrite. When enableLockCheck is true at
 * construction, each mode also records holders in a LockTracker, which lets lockWrite refuse a
 * thread already holding the read lock. The other methods are fixed defaults.
 */
package unnamed;

import java.util.concurrent.locks.ReentrantReadWriteLock;

public abstract class BaseManager<T extends Saveable2<T>> implements RecordStore3<T> {
    public static final String TAG = "BaseManager";
    /**
     * Read only by the field initializers below, so it must be set before a manager is created;
     * changing it later leaves existing managers as they are.
     */
    public static boolean enableLockCheck = false;
    public final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    public final LockTracker readLockInfo = enableLockCheck ? new LockTracker("Read") : null;
    public final LockTracker writeLockInfo = enableLockCheck ? new LockTracker("Write") : null;

    public static void setEnableLockCheck(boolean enableLockCheck) {
        BaseManager.enableLockCheck = enableLockCheck;
    }

    public final void lockRead() {
        lock.readLock().lock();
        if (readLockInfo != null) {
            readLockInfo.lock();
        }
    }

    public final void lockWrite() {
        // 不推荐嵌套锁
        if (readLockInfo != null && readLockInfo.isHeldBy(Thread.currentThread())) {
            AppLog.error(TAG, new Exception("Lock write when have readLock"));
            throw new IllegalStateException("Lock write when have readLock");
        }
        lock.writeLock().lock();
        if (writeLockInfo != null) {
            writeLockInfo.lock();
        }
    }

    public final void unLockRead() {
        if (readLockInfo != null) {
            readLockInfo.unlock();
        }
        lock.readLock().unlock();
    }

    public final void unLockWrite() {
        if (writeLockInfo != null) {
            writeLockInfo.unlock();
        }
        lock.writeLock().unlock();
    }

    public void recoverData() {
    }

    @Override
    public int getVersion() {
        return 0;
    }

    /**
     * Accepts every record whatever the range.
     */
    public boolean isCheckTime(T saveable, long start, long end) {
        return true;
    }

    public CloseableIterator<T> iterator(long startTime, long endTime) {
        return null;
    }

    @Override
    public CloseableIterator<T> iterator(long startTime, long endTime, int checkStatus) {
        return null;
    }

    @Override
    public String[] listAndClearErr(int listType, int closeCode) {
        return null;
    }
}
