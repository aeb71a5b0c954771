/*
 * Keeps food activities in a backing store plus a foodIndex from food id to range filters, each
 * pairing an activity with one of its meal slots. Add, update, reset and remove change the store
 * under the write lock and then rebuild the whole index with initMap, and the lookups take the
 * store's read lock. Add and update return 0 on success, 10205 when the name is taken and 10206
 * when the id is unknown.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MenuSetRepository extends BaseDataManager<FoodActivity> {
   /**
    * Filled in store order; a food used by several activities or slots gets one filter per slot.
    */
   public final HashMap<String, ArrayList<RangeFilter>> foodIndex;

   public MenuSetRepository(ModuleRegistry ic, String tableName, String odbItemName) {
      super.init(ic, tableName, odbItemName, FoodActivity.PROTOTYPE);
      this.foodIndex = new HashMap(64);
      this.initMap();
   }

   @Override
   public long getId(FoodActivity FoodActivity) {
      return FoodActivity.getId();
   }

   /**
    * Scans from the last stored item backwards and returns the first match, or null.
    */
   public FoodActivity findById(long id) {
      this.db.lockRead();

      try {
         List repo = this.db.getDatas();

         for(int e = repo.size() - 1; e >= 0; --e) {
            if(((FoodActivity)repo.get(e)).getId() == id) {
               return (FoodActivity)repo.get(e);
            }
         }

         return null;
      } finally {
         this.db.unLockRead();
      }
   }

   public int updateItem(FoodActivity item) {
      FoodActivity old = this.findById(item.getId());
      if(old == null) {
         return 10206;
      } else {
         String name = item.getName();
         // The name check is skipped when the name is unchanged, so keeping one's own name is
         // allowed but taking another activity's name is refused.
         if(!old.getName().equals(name) && this.findByName(name) != null) {
            return 10205;
         } else {
            this.lockWrite();

            try {
               // The stored instance takes the item's data, is saved, and then the index is
               // rebuilt.
               old.copyData(item);
               this.db.save(old);
               this.initMap();
            } finally {
               this.unLockWrite();
            }

            return 0;
         }
      }
   }

   @Override
   public final void initMap() {
      List repo = this.db.getDatas();
      int repoSize = repo.size();
      HashMap foodIndex = this.foodIndex;
      foodIndex.clear();

      for(int i = 0; i < repoSize; ++i) {
         FoodActivity activity = (FoodActivity)repo.get(i);
         MealSlot[] details = activity.getDetails();
         if(details != null) {
            for(int j = 0; j < details.length; ++j) {
               MealSlot item = details[j];
               if(item != null) {
                  ArrayList list = (ArrayList)foodIndex.get(item.getFoodId());
                  if(list == null) {
                     list = new ArrayList();
                     foodIndex.put(item.getFoodId(), list);
                  }

                  RangeFilter filter = new RangeFilter(activity, item);
                  list.add(filter);
               }
            }
         }
      }

   }

   public FoodActivity findByName(String name) {
      this.db.lockRead();

      try {
         List repo = this.db.getDatas();

         for(int set = repo.size() - 1; set >= 0; --set) {
            if(name.equals(((FoodActivity)repo.get(set)).getName())) {
               return (FoodActivity)repo.get(set);
            }
         }

         return null;
      } finally {
         this.db.unLockRead();
      }
   }

   public int addItem(FoodActivity item) {
      this.lockWrite();

      try {
         if(this.findByName(item.getName()) != null) {
            return 10205;
         }
         // An id is drawn from the store only after the name check passes.
         item.setId(this.db.nextId());
         this.db.add(item);
         this.initMap();
      } finally {
         this.unLockWrite();
      }

      return 0;
   }

   /**
    * Replaces all items and rebuilds the index, with no name or id checks.
    */
   public void resetItems(FoodActivity[] items) {
      this.lockWrite();

      try {
         this.db.clear();
         this.db.add(items);
         this.initMap();
      } finally {
         this.unLockWrite();
      }

   }

   public int removeById(long id) {
      FoodActivity item = this.findById(id);
      if(item == null) {
         return 10206;
      } else {
         this.removeItem(item);
         return 0;
      }
   }

   public final void removeItem(FoodActivity item) {
      this.lockWrite();

      try {
         this.db.remove(item);
         this.initMap();
      } finally {
         this.unLockWrite();
      }

   }

   @Override
   public int getVersion() {
      return 1;
   }

   /**
    * Returns the first indexed slot for the food whose special flag equals the requested one and
    * whose filter range contains id, or null when the food has no entries or none match.
    */
   public MealSlot findItemByFood(long id, String foodId, boolean special) {
      this.db.lockRead();

      try {
         ArrayList list = (ArrayList)this.foodIndex.get(foodId);
         if(list != null) {
            int size = list.size();

            for(int i = 0; i < size; ++i) {
               RangeFilter item = (RangeFilter)list.get(i);
               if(item.getSecondary().hasSpecialFlag() == special && item.isInRange(id)) {
                  return item.getSecondary();
               }
            }
         }

         return null;
      } finally {
         this.db.unLockRead();
      }
   }

   /**
    * Returns the smallest remaining time over all activities, capped at 120000; an empty store
    * returns 120000.
    */
   public long getMinTimeDelta(long time) {
      this.db.lockRead();

      long result;
      try {
         List repo = this.db.getDatas();
         long min = 120000L;

         for(int i = repo.size() - 1; i >= 0; --i) {
            FoodActivity item = (FoodActivity)repo.get(i);
            long tmp = item.getRemainingTime(time);
            if(tmp < min) {
               min = tmp;
            }
         }

         result = min;
      } finally {
         this.db.unLockRead();
      }

      return result;
   }
}
