/*
 * Keeps the food additions that can be marked sold out, with a name index and an id-ordered list
 * for listing. initMap rebuilds both from db after construction, after a db clear and after
 * loadFromFoods; lookups read nameMap under db's read lock. updateAddition and cancelAll change
 * sold-out state, then upload it, push it as printer status and save the record. loadFromFoods
 * replaces the store with the option stocks of a dish list and carries over sold-out state from
 * existing entries of the same name.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FoodAdditionManager extends BaseDataManager<SoldOutFood> implements FoodSource {

    /**
     * Never mutated in place: initMap builds a new map and assigns it, and volatile lets readers
     * see the new map once assigned.
     */
    public volatile HashMap<String, SoldOutFood> nameMap;
    /**
     * Null when the store is empty; otherwise a fixed-size list, ordered by id, backed by an
     * array.
     */
    public List<SoldOutFood> sortedList;
    public final ModuleRegistry context;

    public FoodAdditionManager(ModuleRegistry context, String paths, String dbAddr) {
        // initMap reads db, so it runs only after init.
        init(context, paths, dbAddr, SoldOutFood.PROTOTYPE);
        this.context = context;
        initMap();
    }

    @Override
    public SoldOutFood[] listAll() {
        // Callers get a fresh array, and an empty or unbuilt list gives an empty array rather than
        // null.
        if (sortedList != null && !sortedList.isEmpty()) {
            return sortedList.toArray(new SoldOutFood[0]);
        }
        return new SoldOutFood[0];
    }

    public final void sortByIdString() {
        List<SoldOutFood> stList = db.getDatas();
        // The entries are sorted in an array copy, so stList keeps its order.
        SoldOutFood st2Array[] = stList.toArray(new SoldOutFood[stList.size()]);
        Arrays.sort(st2Array, new Comparator<SoldOutFood>() {

            @Override
            public int compare(SoldOutFood lhs, SoldOutFood rhs) {
                // Ids are compared numerically, so 9 sorts before 10.
                return Long.compare(lhs.getId(), rhs.getId());
            }
        });

        sortedList = Arrays.asList(st2Array);
    }

    @Override
    public void endDBclear() {
        initMap();
    }

    @Override
    public final void initMap() {
        List<SoldOutFood> stList = db.getDatas();
        // Capacity is twice the entry count plus 64; for example 10 entries give an initial
        // capacity of 84.
        HashMap<String, SoldOutFood> map = new HashMap<String, SoldOutFood>((stList.size() << 1) + 64);
        // Walking from the end means that, for two entries with the same name, the one earlier in
        // db order is put last and wins; each clash is logged with both ids.
        for (int i = stList.size() - 1; i >= 0; i--) {
            SoldOutFood st = stList.get(i);
            SoldOutFood fst = map.put(st.getAdditionName(), st);
            if (fst != null) {
                AppLog.error("FoodAdditionManager", "duoble foodAddition name '%s' %s %s", fst.getAdditionName(), fst.getId(), st.getId());
            }
        }
        // The map is published in one assignment only after it is fully built.
        nameMap = map;

        // An empty store sets sortedList to null, which listAll turns into an empty array.
        if (stList.isEmpty()) {
            sortedList = null;
            return;
        }
        sortByIdString();
    }

    public int updateAddition(PrintContext2 context, String name, boolean enabled, int num) {
        // A null, empty or unknown name returns 10283 before anything is recorded.
        SoldOutFood s = findByName(name);
        if (s == null) {
            return 10283;
        }

        // The operation is recorded before the count is checked, so a request rejected for a
        // negative num is still recorded.
        this.context.getOpModule().recordFullDetail(context, 82, "加料估清", Long.toString(s.getId()), s.getAdditionName());

        if (enabled) {
            // Count and remain are both set to num; for example num 5 sets both to 5, and num 0
            // marks it sold out with 0 left.
            if (num < 0) {
                return 10008;
            }
            s.setSoldOutState(true);
            s.setSoldOutCount(num);
            s.setSoldOutRemain(num);
            s.setSoldOutName(context.getRootNode().getDisplayName());
            s.setSoldOutTime(Clock.now());
        } else {
            // Turning it off changes only the state and operator name; count, remain and time keep
            // their last values.
            s.setSoldOutState(false);
            s.setSoldOutName("");
        }
        AppLog.infoFormat("FoodAdditionManager", "沽清-加料沽清 type：%d, name:%s, value：%s", 8, s.getAdditionName(), s.toRecord());
        this.context.getCloudUploadModule().upload(8, s.toSoldOutInfo());
        this.context.getEventModule().setPrinterStatus(s.toRecord());

        db.save(s);
        return 0;
    }

    public SoldOutFood findByName(String name) {
        // Null or empty names return null without taking the lock.
        if (TextUtils2.isNotEmpty(name)) {
            db.lockRead();
            try {
                return nameMap.get(name);
            } finally {
                db.unLockRead();
            }
        }

        return null;
    }

    @Override
    public long getId(SoldOutFood t) {
        return t == null ? 0 : t.getId();
    }

    /**
     * Builds the new list under the write lock, clears db, adds the list under a second write
     * lock, then rebuilds the index. A null or empty foods list leaves sstList empty, so the store
     * ends up empty.
     */
    public void loadFromFoods(List<Dish> foods) {
        db.lockWrite();
        ArrayList<SoldOutFood> sstList = new ArrayList<SoldOutFood>();
        try {
            if (foods != null) {
                int length = foods.size();
                if (length > 0) {
                    for (int i = 0; i < length; i++) {
                        Dish food = foods.get(i);
                        if (food != null) {
                            SoldOutFood[] programs = food.getOptionStocks();
                            if (programs != null && programs.length > 0) {
                                sstList.addAll(ArrayUtils3.toNonNullList(programs));
                            }
                        }
                    }

                    if (!sstList.isEmpty()) {
                        SoldOutFood[] array = sstList.toArray(new SoldOutFood[0]);
                        // Sorting by id first lets the LinkedHashMap below keep entries in id
                        // order.
                        Arrays.sort(array, new Comparator<SoldOutFood>() {
                            @Override
                            public int compare(SoldOutFood lhs, SoldOutFood rhs) {
                                return (int) (lhs.getId() - rhs.getId());
                            }
                        });

                        // For a repeated name, put keeps the first insertion position but replaces
                        // the value, so after the ascending sort the entry with the largest id is
                        // kept.
                        Map<String, SoldOutFood> tmpMap = new LinkedHashMap<String, SoldOutFood>(array.length);
                        for (SoldOutFood t : array) {
                            if (t != null) {
                                tmpMap.put(t.getAdditionName(), t);
                            }
                        }

                        sstList.clear();
                        if (!tmpMap.isEmpty()) {
                            for (Map.Entry<String, SoldOutFood> st : tmpMap.entrySet()) {
                                sstList.add(st.getValue());
                            }
                        }

                        // nameMap still holds the old index here, so each new entry takes over the
                        // count, remain, state, time and operator of the old entry with its name,
                        // and a reload does not reset sold-out status.
                        if (!sstList.isEmpty()) {
                            for (SoldOutFood stList : sstList) {
                                SoldOutFood filterFood = nameMap.get(stList.getAdditionName());
                                if (filterFood != null) {
                                    stList.setSoldOutCount(filterFood.getSoldOutCount());
                                    stList.setSoldOutRemain(filterFood.getSoldOutRemain());
                                    stList.setSoldOutState(filterFood.isSoldOut());
                                    stList.setSoldOutTime(filterFood.getSoldOutTime());
                                    stList.setSoldOutName(filterFood.getSoldOutName());
                                }
                            }
                        }
                    }
                }
            }
        } finally {
            db.unLockWrite();
        }

        // The old records are cleared only after the replacement list is complete.
        db.clear();
        db.lockWrite();
        try {
            db.add(sstList.toArray(new SoldOutFood[0]));
            db.initCurrentId();
        } finally {
            db.unLockWrite();
        }

        // Rebuilds nameMap and sortedList from the new contents.
        initMap();
    }

    /**
     * Clears the sold-out state of every flagged entry inside one database transaction under db's
     * write lock; entries not sold out are neither uploaded nor saved. The finally block releases
     * the lock, then commits.
     */
    public void cancelAll() {
        db.lockWrite();
        this.context.getDbManager().beginTransaction("取消全部加料估清");
        try {
            List<SoldOutFood> stList = db.getDatas();
            for (int i = 0, ln = stList.size(); i < ln; i++) {
                SoldOutFood stat = stList.get(i);
                if (stat != null && stat.isSoldOut()) {
                    stat.setSoldOutState(false);
                    stat.setSoldOutName("");

                    AppLog.infoFormat("FoodAdditionManager", "沽清-加菜清空沽清  type：%d， name：%s", 8, stat.getAdditionName());
                    context.getCloudUploadModule().upload(8, stat.toSoldOutInfo());
                    context.getEventModule().setPrinterStatus(stat.toRecord());
                    db.save(stat);
                }
            }
        } finally {
            db.unLockWrite();
            this.context.getDbManager().commitTransaction("取消全部加料估清");
        }
    }

    @Override
    public String transform(String name) {
        // Names are used unchanged.
        return name;
    }

    @Override
    public int getVersion() {
        return 80;
    }

}
