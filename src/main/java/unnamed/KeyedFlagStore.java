/*
 * Keeps one Boolean flag per integer key, with a single lock around both methods, so the
 * read-check-write in tryAcquire cannot interleave with setFlag. A key can be acquired only after
 * setFlag has stored a non-true value for it.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 可根据key获取标志位
 *
 */
public class KeyedFlagStore {
    public Lock lock = new ReentrantLock();
    public Map<Integer, Boolean> flags = new HashMap<>();
    /**
     *原子性、get/put分别由于在获得锁与释放锁之间
     * 获得key对应的对象，如果获取成功，则将对应的key标志位置为true，失败则标志位不变。
     */
    public boolean tryAcquire(Integer key) {
        lock.lock();
        try {
            // Example: setFlag(5, false), then tryAcquire(5) returns true and stores true; a
            // second tryAcquire(5) returns false; an unknown key, or one set to null, also returns
            // false.
            Boolean flag = flags.get(key);
            // 只有key存在且其值不为true时，才可以获取该key，并且将其置为true
            if (flag == null || Boolean.TRUE.equals(flag)) {
                return false;
            }
            flags.put(key, true);
            return true;
        } finally {
            lock.unlock();
        }
    }

    /**
     * 设置一个key的value
     */
    public void setFlag(Integer key, Boolean value) {
        lock.lock();
        try {
            flags.put(key, value);
        } finally {
            lock.unlock();
        }
    }
}
