/*
 * Counts re-entrant holds per thread under a name, without blocking any thread. lock adds a count
 * for the calling thread, unlock takes one away, and isHeldBy reports whether a thread has an
 * entry. Each thread has at most one LockCount in the list, and every access to the list is
 * synchronized on it. Calling unlock with no hold only logs an error that names the current
 * holders.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class LockTracker {
    public final String lockName;
    public final List<LockCount> locks = new ArrayList<>();

    public LockTracker(String locker) {
        this.lockName = locker;
    }

    public void unlock() {
        Thread current = Thread.currentThread();
        String holders;
        synchronized(locks) {
            // Searches from the newest entry. A count above 1 drops by one, and a count of 1
            // removes the entry. Example: two lock calls give count 2, the first unlock leaves 1,
            // and the second removes the entry.
            for(int i = locks.size() - 1; i >= 0; --i) {
                LockCount temp = locks.get(i);
                if(LockCount.getOwner(temp) == current) {
                    if(LockCount.getCount(temp) > 1) {
                        LockCount.decrement(temp);
                    } else {
                        this.locks.remove(temp);
                    }

                    return;
                }
            }
            // The holder list is turned into text inside the synchronized block, so the error can
            // be built and logged outside it.
            holders = String.valueOf(this.locks);
        }

        AppLog.error("LockInfo", new Exception("unLock" + this.lockName + " with noLock lockThreads=" + holders));
    }

    public void lock() {
        Thread current = Thread.currentThread();
        synchronized(locks) {
            Iterator iterator = locks.iterator();

            LockCount temp;
            // If the calling thread already has an entry, its count rises by one. Reaching the end
            // of the list adds a fresh entry with count 1.
            do {
                if(!iterator.hasNext()) {
                    locks.add(new LockCount(current));
                    return;
                }

                temp = (LockCount)iterator.next();
            } while(LockCount.getOwner(temp) != current);

            LockCount.increment(temp);
        }
    }

    public boolean isHeldBy(Thread current) {
        synchronized(locks) {
            Iterator iterator = locks.iterator();

            LockCount temp;
            do {
                if(!iterator.hasNext()) {
                    return false;
                }

                temp = (LockCount)iterator.next();
            } while(LockCount.getOwner(temp) != current);

            return true;
        }
    }

    public static class LockCount {
        public int count;
        public final Thread owner;

        public LockCount(Thread owner) {
            this.owner = owner;
            this.count = 1;
        }

        public static Thread getOwner(LockCount owner) {
            return owner.owner;
        }

        /**
         * Returns the count from before the change, and decrement does the same.
         */
        public static int increment(LockCount lockCount) {
            return lockCount.count++;
        }

        public static int decrement(LockCount lockCount) {
            return lockCount.count--;
        }

        @Override
        public String toString() {
            return "LockInfo.LockCount(thread=" + this.owner + ", count=" + this.count + ")";
        }

        public static int getCount(LockCount lockCount) {
            return lockCount.count;
        }
    }
}
