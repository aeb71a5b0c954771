/*
 * Keeps values and their expiry times together in one static map, with a read-write lock around
 * put and get. put stores a key only when it is not still alive, and get returns the value only
 * while its expiry has not passed. isAlive does the expiry check for both and deletes stale
 * entries as it finds them.
 */
package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Process-wide cache whose entries expire after a hold time.
 */
public final class TimedCache {

    /**
     * Each value's absolute expiry in milliseconds sits in this same map under key + "_HoldTime";
     * for example, put with holdTime 5000 at time 1000 stores 6000.
     */
    public static final Map<String, Object> cache = new ConcurrentHashMap<String, Object>();

    public static ReadWriteLock lock = new ReentrantReadWriteLock();

    public static void put(String key, Object value, long holdTime) {
        try {
            lock.writeLock().lock();
            // An unexpired entry is neither replaced nor extended.
            if (isAlive(key))
                return;
            cache.put(key, value);
            cache.put(key + "_HoldTime", System.currentTimeMillis() + holdTime);
        } catch (Exception e) {
        	AppLog.debugFormat("CachTool ", "putInto Cach error %s",
        			e.getCause() != null ? e.getCause().getMessage() : e.getMessage());
        } finally {
            lock.writeLock().unlock();
        }
    }

    public static Object get(String key) {
        lock.readLock().lock();
        try {
            if (isAlive(key))
                return cache.get(key);
            return null;
        } finally {
            lock.readLock().unlock();
        }
    }

    public static void remove(String key) {
        cache.remove(key);
        cache.remove(key + "_HoldTime");
    }

    public static boolean isAlive(String key) {
        Long holdTime = (Long) cache.get(key + "_HoldTime");

        // A missing or zero expiry counts as not alive.
        if (holdTime == null || holdTime == 0)
            return false;
        
        if (holdTime < System.currentTimeMillis()) {
            remove(key);
            return false;
        }
        return true;
    }
}
