/*
 * Stores combo dishes in a locked data store and keeps three lookup maps over the same objects,
 * keyed by name, by string id and by numeric uuid. Reads take the store's read lock and writes
 * take its write lock, and every write path updates the store and all three maps inside one write
 * section. Before an add or an update, validateComponents and resolveComponent fill each component
 * from the food module. They also check that the component prices add up to the combo's prices.
 * Results come back as int codes, where 0 means success.
 */
package unnamed;

import java.util.HashMap;
import java.util.List;

public class ComboFoodManager extends BaseDataManager<DishInfo2>
{
    public final ModuleRegistry appRoot;
    /**
     * The three maps hold the same objects as the store, so a lookup returns the stored instance
     * itself, and a change made to it shows through every map.
     */
    public HashMap<String, DishInfo2> nameMap;
    public HashMap<String, DishInfo2> foodIdMap;
    public HashMap<Long,DishInfo2> idMap;


    /**
     * The maps can only be built after init, because initMap reads the data that init loads into
     * db.
     */
    public ComboFoodManager(ModuleRegistry appRoot, String path, String prefix) {

        this.appRoot=appRoot;
        init(appRoot, path, prefix, DishInfo2.PROTOTYPE);
        initMap();
    }

    /**
     * An empty or null id returns null without taking the lock.
     */
    public DishInfo2 findByFoodId(String id) {
        if (id == null || id.length() <= 0) {
            return null;
        }
        db.lockRead();
        try {
            DishInfo2 food = this.foodIdMap.get(id);
            return food;
        } finally {
            db.unLockRead();
        }
    }

    /**
     * Scans the list from the end instead of reading idMap, so if two entries share a uuid, the
     * one later in the list is returned.
     */
    public DishInfo2 findByIdScan(long id) {
        db.lockRead();
        try {
            List<DishInfo2> allData = db.getDatas();
            for (int i = allData.size() - 1; i >= 0; i--) {
                if (allData.get(i).getUuid() == id) {
                    return allData.get(i);
                }
            }
            return null;
        } finally {
            db.unLockRead();
        }
    }

    public DishInfo2 findByName(String name) {
        if (name == null || name.length() <= 0) {
            return null;
        }
        db.lockRead();
        try {
            DishInfo2 food = this.nameMap.get(name);
            return food;
        } finally {
            db.unLockRead();
        }
    }

    /**
     * Rebuilds all three maps from the store, with capacity set to twice the row count plus 64.
     * With 10 rows, for example, each map starts at 84.
     */
    @Override
    public final void initMap() {
        List<DishInfo2> allData = db.getDatas();
        this.nameMap = new HashMap((allData.size() << 1) + 64);
        this.foodIdMap = new HashMap((allData.size() << 1) + 64);
        this.idMap =new HashMap((allData.size() << 1) + 64);
        // The loop walks backward, so when keys repeat, the entry earlier in the list is put last
        // and wins. Repeated string ids and uuids are logged, while repeated names replace each
        // other without a log.
        for (int i = allData.size() - 1; i >= 0; i--) {
            DishInfo2 temp = allData.get(i);
            DishInfo2 v = this.nameMap.put(temp.getName(), temp);
            DishInfo2 v2 = this.foodIdMap.put(temp.getId(), temp);
            if (v2 != null) {
                AppLog.error("ComboFoodManager", "duoble comboFood id '" + v2.getId() + "'");
            }

            v2 = this.idMap.put(temp.getUuid(), temp);
            if (v2 != null) {
                AppLog.error("ComboFoodManager", "duoble comboFood id '" + v2.getId() + "'");
            }
        }
    }

    public DishInfo2 findByNumericId(long id) {
        db.lockRead();
        try {
            DishInfo2 food = this.idMap.get(id);
            return food;
        } finally {
            db.unLockRead();
        }

    }

    /**
     * Maps are cleared by the keys the object holds now, so the same instance must be passed in,
     * not a copy with changed fields.
     */
    public final void removeFood(DishInfo2 f) {
        db.lockWrite();
        try {
            db.remove(f);
            this.foodIdMap.remove(f.getId());
            this.nameMap.remove(f.getName());
            this.idMap.remove(f.getUuid());

        } finally {
            db.unLockWrite();
        }

    }

    /**
     * Returns 10084 if the name is taken, 10085 if the id is taken, a component error, or 0. The
     * new entry gets a fresh uuid from db.
     */
    public int addFood(DishInfo2 f) {
        if (findByName(f.getName()) != null) {
            return 10084;
        }
        if (findByFoodId(f.getId()) != null) {
            return 10085;
        }
        int error = validateComponents(f);
        if (error != 0) {
            return error;
        }
        db.lockWrite();
        try {
            // The checks are made again under the write lock, because another thread could add the
            // same name or id between the unlocked checks and taking the lock.
            if (f.getName() != null && f.getName().length() > 0 && this.nameMap.get(f.getName()) != null) {
                return 10084;
            }
            if (f.getId() != null && f.getId().length() > 0 && this.foodIdMap.get(f.getId()) != null) {
                return 10085;
            }
            f.setUuid(db.nextId());
            db.add(f);
            this.nameMap.put(f.getName(), f);
            this.foodIdMap.put(f.getId(), f);
            this.idMap.put(f.getUuid(),f);
        } finally {
            db.unLockWrite();
        }
        return 0;
    }

    // Resolves every component and checks that the summed component prices match the combo prices.
    public final int validateComponents(DishInfo2 f) {
        // Sums price times count over the top-level components only. Sub items are resolved but
        // not counted.
        int compTotal = 0;
        int vipCompTotal = 0;
        FoodItem8[] comps = f.getItems();
        IntValueHolder math = new IntValueHolder(1);
        if (comps != null) {
            for (int i = 0; i < comps.length; i++) {
                FoodItem8 e = comps[i];
                int error = resolveComponent(e, math);
                if (error != 0) {
                    return error;
                }
                if (e == null) {
                    return error;
                }
                compTotal += e.getPrice() * e.getNum();
                vipCompTotal += e.getAddPrice() * e.getNum();
            }
        }
        // The sums are divided by 100 with integer division. For example, a component priced 250
        // with a count of 2 gives 500, and 500 / 100 = 5, which must equal the combo price. A sum
        // of 599 also gives 5. With no components, both sums are 0, so the prices must be 0.
        if (compTotal / 100 == f.getPrice() && vipCompTotal / 100 == f.getVipPrice()) {
            return 0;
        }
        return 10166;
    }

    /**
     * A null list leaves the store empty. The id counter is reset only when rows are added, and
     * the maps are rebuilt in both cases.
     */
    public void replaceAll(List<DishInfo2> allData) {
        db.lockWrite();
        try {
            db.clear();
            if (allData != null) {
                db.add(allData.toArray(new DishInfo2[allData.size()]));
                db.initCurrentId();
            }
            initMap();
        } finally {
            db.unLockWrite();
        }
    }

    /**
     * Takes no lock, so the caller should hold the lock to get a consistent read.
     */
    @Override
    public DishInfo2 findByIdNoLock(String id) {
        return this.foodIdMap.get(id);
    }


    @Override
    public int getVersion() {
        return 24200;
    }

    public int removeByFoodId(String id) {
        DishInfo2 food = findByFoodId(id);
        if (food == null) {
            return 10087;
        }
        removeFood(food);
        return 0;
    }

    /**
     * Finds the entry by scanning the list and then removes it under a separate write section. The
     * lock is not held between the two steps.
     */
    public int removeById(long id) {
        DishInfo2 food = findByIdScan(id);
        if (food == null) {
            return 10087;
        }
        removeFood(food);
        return 0;
    }

    /**
     * Keeps the old instance and its uuid and copies the new data into it, so references held
     * elsewhere stay valid. Returns 10087 when updateId is unknown.
     */
    public int updateFood(String updateId, DishInfo2 newFoodInfo) {
        DishInfo2 oldFood = findByFoodId(updateId);
        if (oldFood == null) {
            return 10087;
        }
        int error = validateComponents(newFoodInfo);
        if (error != 0) {
            return error;
        }
        String newId = newFoodInfo.getId();
        String newName = newFoodInfo.getName();
        // An id or name is only checked for clashes when it changes, so keeping the current one
        // does not count as a duplicate of itself.
        if (!updateId.equals(newId) && findByFoodId(newId) != null) {
            return 10085;
        }
        if (!oldFood.getName().equals(newName) && findByName(newName) != null) {
            return 10084;
        }
        db.lockWrite();
        try {
            // Old keys are removed before copyData, because after the copy the instance reports
            // its new name.
            this.nameMap.remove(oldFood.getName());
            this.foodIdMap.remove(updateId);
            this.idMap.remove(oldFood.getUuid());
            newFoodInfo.setUuid(oldFood.getUuid());
            oldFood.copyData(newFoodInfo);

            db.save(oldFood);
            this.nameMap.put(newName, oldFood);
            this.foodIdMap.put(newId, oldFood);
            this.idMap.put(oldFood.getUuid(),oldFood);

        } finally {
            db.unLockWrite();
        }
        return 0;
    }

    /**
     * A null item gives -1.
     */
    @Override
    public long getId(DishInfo2 item) {
        return item == null ? -1 : item.getUuid();
    }

    // Fills a component and its sub items from the food module, numbering them in order.
    public final int resolveComponent(FoodItem8 comp, IntValueHolder math) {
        if (comp == null) {
            return 10166;
        }
        Dish foodUnit = this.appRoot.getFoodModule().findItem(comp.getFoodInfo().getItemId());
        if (foodUnit == null) {
            return 10087;
        }
        this.appRoot.getFoodModule().attachItem(comp.getFoodInfo(), foodUnit);
        // The counter is shared by the whole tree and numbers it depth first, starting at 1. If
        // the first component has two sub items, those three get 1, 2 and 3, and the next
        // component gets 4.
        comp.setItemId(math.value++);
        comp.getFoodInfo().copyData(foodUnit.getCommodity());
        FoodItem8[] children = comp.getSubItems();
        if (children != null) {
            for (int i = 0; i < children.length; i++) {
                int error = resolveComponent(children[i], math);
                if (error != 0) {
                    return error;
                }
            }
        }
        return 0;
    }

    /**
     * The result of removeById is ignored, so newFood is added and indexed by its current uuid
     * whether or not an old entry existed.
     */
    public void replaceFood(DishInfo2 newFood) {
        removeById(newFood.getUuid());
        db.lockWrite();
        try {
            db.add(newFood);
            this.foodIdMap.put(newFood.getId(), newFood);
            this.nameMap.put(newFood.getName(), newFood);
            this.idMap.put(newFood.getUuid(),newFood);
        } finally {
            db.unLockWrite();
        }

    }
}
