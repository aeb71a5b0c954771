/*
 * Keeps a chain of FinishFoodItem tasks reached from tail through getNext, plus a separate head
 * slot. It also tracks whether the tail task's start time has passed. refreshDelay reports the
 * wait until that start and, when the state flips, collects every chained order.
 */
package unnamed;

import java.util.ArrayList;

public class TaskBucket {
   public FinishFoodItem head;
   public FinishFoodItem tail;
   /**
    * Set on the first insert into an empty chain and updated by refreshDelay; once true, only a
    * fresh refresh rechecks it.
    */
   public boolean startsBefore = false;

   public FinishFoodItem getHead() {
      return this.head;
   }

   public void setHead(FinishFoodItem t) {
      this.head = t;
   }

   public void setTail(FinishFoodItem t) {
      this.tail = t;
   }

   public void insert(FinishFoodItem t, boolean head, long now) {
      if (head) {
         this.head = t;
      } else if (this.tail == null) {
         this.startsBefore = t.getQuickItem().getStartTime() < now;
         this.tail = t;
      } else {
         this.tail.appendNext(t);
      }

   }

   public FinishFoodItem getTail() {
      return this.tail;
   }

   // Returns the delay until the first queued task starts (one hour by default) and collects
   // the orders of all queued tasks when the started state flips.
   public long refreshDelay(long now, boolean fresh, ArrayList<ServerOrder> tempOrders) {
      long delay = 3600000L;
      if (this.tail != null && (fresh || !this.startsBefore)) {
         long startTime = this.tail.getQuickItem().getStartTime();
         boolean newState;
         // Example: startTime 5000 and now 3000 give delay 2000 and not started; with now 6000 the
         // state becomes started and the one-hour default stays.
         if (startTime >= now) {
            newState = false;
            delay = startTime - now;
         } else {
            newState = true;
         }

         if (newState != this.startsBefore) {
            this.startsBefore = newState;

            for(FinishFoodItem t = this.tail; t != null; t = t.getNext()) {
               ServerOrder o = t.getFood();
               // The contains check stops an order shared by several tasks, or already in the
               // list, from being added twice.
               if (!tempOrders.contains(o)) {
                  tempOrders.add(o);
               }
            }
         }
      }

      return delay;
   }

   public void remove(FinishFoodItem t) {
      if (t != null) {
         FinishFoodItem prev = this.tail;
         if (prev != null) {
            if (t == prev) {
               // Removing the first task makes its successor the new start of the chain.
               this.tail = t.getNext();
            } else {
               for(; prev != null; prev = prev.getNext()) {
                  if (prev.getNext() == t) {
                     prev.setNext(t.getNext());
                     return;
                  }
               }

            }
         }
      }
   }
}
