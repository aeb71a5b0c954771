/*
 * Relays lifecycle calls to observers held only weakly, so an observer nobody else references can
 * drop out without removeObserver. resumeAll, pauseAll and destroyAll first set the state flags,
 * then call init, release or onDestroy on each observer. addObserver replays the current state to
 * the newcomer at once.
 */
package unnamed;

import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.WeakHashMap;

public class LifecycleDispatcher implements LifecycleProvider {
   public final Set<Lifecycle2> observers = Collections.newSetFromMap(new WeakHashMap<Lifecycle2, Boolean>());
   public boolean started;
   public boolean destroyed;

   @Override
   public void addObserver(Lifecycle2 observer) {
      this.observers.add(observer);
      // Destroyed is checked before started, and nothing here clears it; once destroyAll has run,
      // every new observer gets only onDestroy.
      if(this.destroyed) {
         observer.onDestroy();
      } else if(this.started) {
         observer.init();
      } else {
         observer.release();
      }

   }

   @Override
   public void removeObserver(Lifecycle2 observer) {
      this.observers.remove(observer);
   }

   public void pauseAll() {
      this.started = false;
      Iterator iterator = Utils.nonNullList(this.observers).iterator();

      while(iterator.hasNext()) {
         Lifecycle2 observer = (Lifecycle2)iterator.next();
         observer.release();
      }

   }

   public void resumeAll() {
      this.started = true;
      Iterator iterator = Utils.nonNullList(this.observers).iterator();

      while(iterator.hasNext()) {
         Lifecycle2 observer = (Lifecycle2)iterator.next();
         observer.init();
      }

   }

   public void destroyAll() {
      this.destroyed = true;
      Iterator iterator = Utils.nonNullList(this.observers).iterator();

      while(iterator.hasNext()) {
         Lifecycle2 observer = (Lifecycle2)iterator.next();
         observer.onDestroy();
      }

   }
}
