/*
 * Yields every element of first, then every element of second, without copying either; remove is
 * not supported and always throws.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class ChainedIterator<T> implements Iterator<T> {
   public final Iterator<T> first;
   public final Iterator<T> second;

   public ChainedIterator(Iterator<T> first, Iterator<T> second) {
      this.first = first;
      this.second = second;
   }

   @Override
   public boolean hasNext() {
      return this.first.hasNext() || this.second.hasNext();
   }

   @Override
   public T next() {
      // first.hasNext is checked again on every call, so first takes priority again if it gains
      // elements after second has started.
      if (this.first.hasNext()) {
         return this.first.next();
      } else if (this.second.hasNext()) {
         return this.second.next();
      } else {
         throw new NoSuchElementException();
      }
   }

   @Override
   public void remove() {
      throw new RuntimeException("Not supported.");
   }
}
