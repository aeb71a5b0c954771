/*
 * Wraps the inherited acquire so that a null result is replaced by a new object from the
 * subclass's createDefault.
 */
package unnamed;

public abstract class DefaultingHolder<T> extends SyncPool<T> {
   public DefaultingHolder(int capacity) {
      super(capacity);
   }

   @Override
   public T acquire() {
      T item = super.acquire();
      if (item == null) {
         item = createDefault();
      }
      return item;
   }

   public abstract T createDefault();
}
