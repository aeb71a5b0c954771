/*
 * Hands out items from a fixed array of Toggle slots, where an enabled item counts as in use and a
 * disabled one as free. acquire scans the slots in order under a lock, filling the first empty
 * slot through createItem or reusing the first disabled item, and enables what it returns. close,
 * which run also calls, closes and clears every slot under the same lock.
 */
package unnamed;

import java.io.Closeable;
import java.util.concurrent.locks.ReentrantLock;

public abstract class ObjectPool2<T extends Toggle> implements Closeable, Runnable {
   public final T[] items;
   public final int size;
   public final boolean growWhenBusy;
   public final String poolName;
   public final ReentrantLock lock;

   public ObjectPool2(String poolName, boolean growWhenBusy, T[] items) {
      this.size = items.length;
      this.items = items;
      this.poolName = poolName;
      this.growWhenBusy = growWhenBusy;
      this.lock = new ReentrantLock();
   }

   public T acquire() {
      this.lock.lock();

      try {
         for(int i = 0; i < this.size; ++i) {
            Toggle item = this.items[i];
            if(item == null) {
               AppLog.debugFormat("DataPool", "add %s i=%d", new Object[]{this.poolName, Integer.valueOf(i)});
               T newItem = this.createItem();
               this.items[i] = newItem;
               newItem.setEnabled(true);
               return (T)newItem;
            }

            if(!item.isEnabled()) {
               item.setEnabled(true);
               return (T)item;
            }
         }
      } finally {
         this.lock.unlock();
      }

      AppLog.error("DataPool", "%s all busy", new Object[]{this.poolName});
      // When every slot is busy the pool either creates an extra item or returns null; the extra
      // item is not stored in any slot, so close never reaches it and acquire never hands it out
      // again.
      return this.growWhenBusy?(T)this.createItem():null;
   }

   public abstract T createItem();

   public void close() {
      this.lock.lock();

      try {
         for(int i = 0; i < this.size; ++i) {
            IoUtils.closeQuietly(this.items[i]);
            this.items[i] = null;
         }
      } finally {
         this.lock.unlock();
      }

   }

   public void run() {
      this.close();
   }
}
