/*
 * Holds the dish table in memory with three lookup maps (by name, by commodity code string, by
 * numeric uuid) and a snapshot list sorted by commodity code. initMap rebuilds all of them, and
 * add, update, upsert and remove keep them in step with the table while holding its write lock.
 * Lookups take the read lock. Counts and paged queries scan either the sorted snapshot or the live
 * table list, chosen by a sort setting. Sold-out (cleanup) state is carried over when dishes are
 * imported or edited. Each sold-out change is logged, uploaded, sent to the event module and then
 * saved. Name or code clashes return numeric codes rather than throwing.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class FoodManager extends BaseDataManager<Dish> implements FoodSource, StringTransform {

    public final ModuleRegistry context;
    /**
     * Takes the entries for added, updated and imported (non-rebuild) dishes.
     */
    public final TableModule operationLog;

    /**
     * Orders by commodity code, not by name, despite its name.
     */
    public final Comparator<Dish> nameComparator;
    /**
     * Built by resortByName as a fixed-size list over a sorted copy, so it does not follow later
     * table changes until the next resort.
     */
    public List<Dish> sortedFoods;

    /**
     * All three maps are replaced as a whole by initMap and patched in place by the mutating
     * methods. A duplicate key keeps only one dish.
     */
    public HashMap<String, Dish> foodsById;
    public HashMap<String, Dish> foodsByName;
    public HashMap<Long, Dish> foodsByCode;

    public FoodManager(ModuleRegistry context, String tableName, String sortOrder) {
        this.nameComparator = new Comparator<Dish>() {
            @Override
            public int compare(Dish food1, Dish food2) {
                return food1.getCommodityCode().compareTo(food2.getCommodityCode());
            }
        };
        this.init(context, tableName, sortOrder, Dish.PROTOTYPE);
        this.context = context;
        this.operationLog = context.getDicModule();
        // Runs after init has set up the table and after nameComparator is assigned, because
        // initMap ends with a resort that uses the comparator.
        this.initMap();
    }

    /**
     * A null or empty code returns null at once, without taking the lock.
     */
    public Dish findById(String commodityCode) {
        if (commodityCode == null || commodityCode.length() <= 0) {
            return null;
        }
        db.lockRead();
        try {
            return foodsById.get(commodityCode);
        } finally {
            db.unLockRead();
        }
    }

    /**
     * Scans the table for the uuid instead of using foodsByCode. Walking from the end returns the
     * match nearest the end of the list.
     */
    public Dish findByCodeScan(long longCode) {
        db.lockRead();
        try {
            List<Dish> dataList = db.getDatas();
            for (int i = dataList.size() - 1; i >= 0; i--) {
                if (dataList.get(i).getCommodityUuid() == longCode) {
                    return dataList.get(i);
                }
            }
        } finally {
            db.unLockRead();
        }
        return null;
    }

    public Dish findByName(String name) {
        if (name == null || name.length() <= 0) {
            return null;
        }
        db.lockRead();
        try {
            return foodsByName.get(name);
        } finally {
            db.unLockRead();
        }
    }

    /**
     * category is compared with the food style and subCategory with the commodity type. category
     * must be non-null, since equals is called on it.
     */
    public int countByCategoryAndType(String category, String subCategory) {
        List<Dish> dataList = db.getDatas();
        int n = 0;
        db.lockRead();
        try {
            for (int i = 0; i < dataList.size(); i++) {
                if (category.equals(dataList.get(i).getFoodStyle())&& subCategory.equals(
                        dataList.get(i).getCommodityType())) {
                    n++;
                }
            }
            return n;
        } finally {
            db.unLockRead();
        }
    }

    @Override
    public void endDBclear() {
        this.initMap();
    }

    @Override
    public final void initMap() {
        List<Dish> dataList = db.getDatas();
        // Initial capacity is 64 plus twice the row count; for example, 100 rows gives 264, which
        // avoids rehashing while the maps fill.
        foodsByName = new HashMap<String, Dish>(64 + (dataList.size() << 1));
        foodsById = new HashMap<String, Dish>(64 + (dataList.size() << 1));
        foodsByCode = new HashMap<Long, Dish>(64 + (dataList.size() << 1));
        // The loop walks backwards, so for a repeated key the dish nearest the start of the list
        // is put last and stays in the map. Repeated names are replaced silently, while repeated
        // codes and uuids are logged.
        for (int i = dataList.size() - 1; i >= 0; i--) {
            Dish food = dataList.get(i);
            Dish previous = foodsByName.put(food.getName(), food);
            Dish previous2 = foodsById.put(food.getCommodityCode(), food);
            if (previous2 != null) {
                AppLog.error("FoodManager", "duoble food id \'" + previous2.getCommodityCode() + "\'");
            }
            Dish previous3 = foodsByCode.put(food.getCommodityUuid(), food);
            if (previous3 != null) {
                AppLog.error("FoodManager", "duoble food id \'" + previous3.getCommodityCode() + "\'");
            }
        }
        this.resortByName();
    }

    public Dish findByCode(long code) {
        db.lockRead();
        try {
            return foodsByCode.get(code);
        } finally {
            db.unLockRead();
        }
    }

    public int countByCategory(String subCategory) {
        List<Dish> dataList = db.getDatas();
        int n = 0;
        db.lockRead();
        try {
            for (int i = 0; i < dataList.size(); i++) {
                if (subCategory.equals(dataList.get(i).getFoodStyle())) {
                    n++;
                }
            }
            return n;
        } finally {
            db.unLockRead();
        }
    }

    /**
     * Returns 10087 when no dish has that code, and 0 after removal.
     */
    public int deleteById(String code) {
        Dish food = this.findById(code);
        if (food == null) {
            return 10087;
        }
        this.removeFood(food);
        return 0;
    }

    /**
     * Counts only dishes in state 0 whose name or code contains the keyword, or whose lower-case
     * code contains the lower-cased keyword. For example, keyword "AB" matches lower-case code
     * "xab1".
     */
    public int countByKeyword(String keyword) {
        List<Dish> dataList = db.getDatas();
        int n = 0;
        db.lockRead();
        try {
            for (int i = 0; i < dataList.size(); i++) {
                Dish food = dataList.get(i);
                if (food.getState() == 0 && (food.getName().contains(keyword) || food.getCommodityCode().contains(keyword)
                        || food.getCodeLowerCase().contains(keyword.toLowerCase()))) {
                    n++;
                }
            }
            return n;
        } finally {
            db.unLockRead();
        }
    }

    public int countByType(String subCategory) {
        List<Dish> dataList = db.getDatas();
        int n = 0;
        db.lockRead();
        try {
            for (int i = 0; i < dataList.size(); i++) {
                if (subCategory.equals(dataList.get(i).getCommodityType())) {
                    n++;
                }
            }
            return n;
        } finally {
            db.unLockRead();
        }
    }

    /**
     * Replaces the whole table with newFoods. Each incoming dish whose code already exists first
     * takes over that dish's sold-out count, remaining count, state, time, operator name and
     * recommend flag, so a reimport keeps cleanup state.
     */
    public void importFoods(ArrayList<Dish> newFoods, boolean isRebuild) {
        db.lockWrite();
        try {
            int size = newFoods.size();
            for (int i = 0; i < size; i++) {
                Dish newFood = newFoods.get(i);
                Dish existingFood = foodsById.get(newFood.getCommodityCode());
                if (existingFood != null) {
                    newFood.setSoldOutCount(existingFood.getEffectiveSoldOutCount());
                    newFood.setSoldOutRemain(existingFood.getSoldOutRemain());
                    newFood.setSoldOutState(existingFood.isSoldOut());
                    newFood.setSoldOutTime(existingFood.getSoldOutTime());
                    newFood.setSoldOutName(existingFood.getSoldOutName());
                    newFood.setRecommendSoldOut(existingFood.isRecommendSoldOut());
                }
            }
            // A rebuild skips the operation log, while a normal import logs every incoming dish.
            if (!isRebuild) {
                operationLog.addEntries(newFoods);
            }
        } finally {
            db.unLockWrite();
        }
        // The clear happens between the two write-locked sections. The new rows are then added in
        // one batch and the id counter is reset from them before the maps are rebuilt.
        db.clear();
        db.lockWrite();
        try {
            db.add(newFoods.toArray(new Dish[newFoods.size()]));
            db.initCurrentId();

        } finally {
            db.unLockWrite();
        }
        this.initMap();
    }

    /**
     * Makes a text report of sold-out dishes. A header line comes before the first one, then one
     * line per dish holds its name and remaining-count text, separated by CRLF. With none, only
     * the no-sold-out message is returned.
     */
    public String describeClearedFoods() {
        StringBuilder sb = new StringBuilder();
        this.db.lockRead();
        try {
            // Uses the visible list, so the report follows the sort setting.
            Dish[] foodsData = this.getAllFoods();
            int cnt = 0;
            for (int i = 0; i < foodsData.length; i++) {
                Dish food = foodsData[i];
                if (food.isSoldOut()) {
                    if (cnt == 0) {
                        sb.append("菜品名称");
                        sb.append("    ");
                        sb.append("剩余数量");
                        sb.append("\r\n");
                    }
                    sb.append(food.getName());
                    sb.append(" ");
                    sb.append(food.getSoldOutRemainText());
                    sb.append("\r\n");
                    cnt++;
                }
            }
            if (cnt == 0) {
                sb.append("无沽清菜品");
            }
        } finally {
            this.db.unLockRead();
        }
        return sb.toString();
    }

    /**
     * Looks up by uuid with a table scan, and returns 10087 when nothing matches.
     */
    public int deleteByCode(long code) {
        Dish f = this.findByCodeScan(code);
        if (f == null) {
            return 10087;
        }
        this.removeFood(f);
        return 0;
    }

    /**
     * The name clash is checked before the code clash, so a dish that clashes on both returns
     * 10084, not 10085.
     */
    public int addFood(Dish newFood) {
        if (this.findByName(newFood.getName()) != null) {
            return 10084;
        }
        if (this.findById(newFood.getCommodityCode()) != null) {
            return 10085;
        }
        newFood.syncStates();
        db.lockWrite();
        try {
            operationLog.addEntry(newFood);
            // The uuid comes from the table's id counter and is set before the dish is added and
            // entered into foodsByCode, which is keyed by it.
            newFood.setCommodityUuid(db.nextId());
            db.add(newFood);
            foodsByName.put(newFood.getName(), newFood);
            foodsById.put(newFood.getCommodityCode(), newFood);
            foodsByCode.put(newFood.getCommodityUuid(), newFood);
            this.resortByName();
        } finally {
            db.unLockWrite();
        }
        return 0;
    }

    /**
     * Updates the stored dish in place, so other references to it stay valid. The code clash is
     * checked before the name clash, the reverse of addFood. For example, changing code "A1" to an
     * existing "B2" returns 10085.
     */
    public int updateFood(String code, Dish updatedFood) {
        Dish food = this.findById(code);
        if (food == null) {
            return 10087;
        }
        String newId = updatedFood.getCommodityCode();
        String newName = updatedFood.getName();
        long newLongValue = updatedFood.getCommodityUuid();
        if (!code.equals(newId) && this.findById(newId) != null) {
            return 10085;
        }
        if (!food.getName().equals(newName) && this.findByName(newName) != null) {
            return 10084;
        }
        updatedFood.syncStates();
        db.lockWrite();
        try {
            // Old keys are removed before the new ones are put in, so an unchanged name or code is
            // simply re-added. The uuid key does not change.
            foodsByName.remove(food.getName());
            foodsById.remove(code);
            foodsByCode.remove(food.getCommodityUuid());
            foodsByName.put(newName, food);
            foodsById.put(newId, food);
            foodsByCode.put(food.getCommodityUuid(), food);
            operationLog.addEntry(updatedFood);
            // Sold-out fields and the uuid are copied from the stored dish into the incoming data,
            // so copyData does not reset them.
            updatedFood.setSoldOutCount(food.getEffectiveSoldOutCount());
            updatedFood.setSoldOutName(food.getSoldOutName());
            updatedFood.setSoldOutRemain(food.getSoldOutRemain());
            updatedFood.setSoldOutState(food.isSoldOut());
            updatedFood.setSoldOutTime(food.getSoldOutTime());
            updatedFood.setRecommendSoldOut(food.isRecommendSoldOut());
            updatedFood.setCommodityUuid(food.getCommodityUuid());
            food.copyData(updatedFood);
            db.save(food);
            this.resortByName();
        } finally {
            db.unLockWrite();
        }
        return 0;
    }

    /**
     * Replaces any dish with the same uuid, or adds the dish if none exists. Unlike addFood, it
     * keeps the incoming uuid, skips the name and code checks and does not log. Removal and
     * insertion hold the lock separately, so the dish is missing between the two steps.
     */
    public void upsertFood(Dish food) {
        Dish existing = this.findByCodeScan(food.getCommodityUuid());
        if (existing != null) {
            this.removeFood(existing);
        }
        db.lockWrite();
        try {
            db.add(food);
            foodsByName.put(food.getName(), food);
            foodsById.put(food.getCommodityCode(), food);
            foodsByCode.put(food.getCommodityUuid(), food);
            this.resortByName();
        } finally {
            db.unLockWrite();
        }
    }

    /**
     * Turns a string holding a numeric uuid into that dish's commodity code. The number is read
     * with parseLeadingLong, and the input comes back unchanged when no dish matches.
     */
    @Override
    public String transform(String commodityCode) {
        db.lockRead();
        try {
            List<Dish> dataList = db.getDatas();
            long lCommodityCode = NumericUtils.parseLeadingLong(commodityCode);
            for (int i = dataList.size() - 1; i >= 0; --i) {
                if (dataList.get(i).getCommodityUuid() == lCommodityCode) {
                    return dataList.get(i).getCommodityCode();
                }
            }
        } finally {
            db.unLockRead();
        }
        return commodityCode;
    }

    /**
     * Holds the write lock and wraps the loop in a database transaction. The commit runs in the
     * finally block, after the unlock, so it also runs if the loop throws.
     */
    public void cancelAllCleanup() {
        db.lockWrite();
        this.context.getDbManager().beginTransaction("取消全部估清");
        try {
            List<Dish> dataList = db.getDatas();
            int size = dataList.size();
            for (int i = 0; i < size; i++) {
                Dish food = dataList.get(i);
                // The recommend flag is cleared on every dish, but only dishes that were sold out
                // are logged, uploaded, sent on and saved here.
                food.setRecommendSoldOut(false);
                if (food != null && food.isSoldOut()) {
                    food.setSoldOutState(false);
                    food.setSoldOutName("");

                    AppLog.infoFormat("FoodManager", "沽清-菜品清空沽清  type：%d， name：%s", 5,
                            food.getCommodity() == null ? " " : food.getName());

                    this.context.getCloudUploadModule().upload(5, food.toSummary());
                    this.context.getEventModule().setPrinterConfig(food.toRecord());

                    db.save(food);
                }
            }
        } finally {
            db.unLockWrite();
            this.context.getDbManager().commitTransaction("取消全部估清");
        }
    }

    /**
     * Sets or clears sold-out state for one dish by code. Returns 10087 for an unknown code, 10008
     * for a negative count when setting, and 0 otherwise.
     */
    public int applyCleanup(PrintContext2 locker, String code, boolean isCleanUp, int cleanUpCount, boolean recommendSoldOut) {
        Dish food = this.findById(code);
        if (food == null) {
            return 10087;
        }
        if (!food.isCommodityWeighed()) {
            // Counts of non-weighed dishes are cut to a multiple of 100, toward zero. For example,
            // 250 gives 200 and -150 gives -100.
            cleanUpCount = (int)(cleanUpCount / 100.0) * 100;
        }
        // The operation is recorded before the count is checked, so a request rejected for a
        // negative count still leaves a record.
        this.context.getOpModule().recordFullDetail(locker, 23, "估清", food.getCommodityCode(), food.getName());
        if (isCleanUp) {
            if (cleanUpCount < 0) {
                return 10008;
            }
            food.setSoldOutState(true);
            // The total and the remaining count both start at the same value. The operator name
            // comes from the locker's root node.
            food.setSoldOutCount(cleanUpCount);
            food.setSoldOutRemain(cleanUpCount);
            food.setSoldOutName(locker.getRootNode().getDisplayName());
            food.setSoldOutTime(Clock.now());
            food.setRecommendSoldOut(recommendSoldOut);
        } else {
            // Clearing keeps the earlier count, remaining count and time, and resets only the
            // state, operator name and recommend flag.
            food.setSoldOutState(false);
            food.setSoldOutName("");
            food.setRecommendSoldOut(false);
        }

        AppLog.infoFormat("FoodManager", "沽清-菜品沽清  type：%d， name：%s value：%s", 5,
                food.getCommodity() == null ? " " : food.getName(), food.toRecord());
        this.context.getCloudUploadModule().upload(5, food.toSummary());
        this.context.getEventModule().setPrinterConfig(food.toRecord());
        db.save(food);
        return 0;
    }

    /**
     * Removes the dish from all three maps and the table, then resorts so the snapshot drops it.
     */
    public void removeFood(Dish food) {
        db.lockWrite();
        try {
            foodsById.remove(food.getCommodityCode());
            foodsByName.remove(food.getName());

            foodsByCode.remove(food.getCommodityUuid());
            db.remove(food);
            this.resortByName();
        } finally {
            db.unLockWrite();
        }
    }

    public Dish[] getAllFoods() {
        List<Dish> dataList = this.getVisibleFoods();
        return dataList.toArray(new Dish[dataList.size()]);
    }

    @Override
    public Dish[] listAll() {
        List<Dish> dataList = this.getVisibleFoods();
        return dataList.toArray(new Dish[dataList.size()]);
    }

    /**
     * The sort setting chooses between the snapshot sorted by commodity code and the table's live
     * list in stored order.
     */
    public final List<Dish> getVisibleFoods() {
        return this.context.getSetModule().getSet().getSortFood() ? this.sortedFoods : this.db.getDatas();
    }

    /**
     * Sorts a copy of the table rows, so sorting never reorders the table itself.
     */
    public final void resortByName() {
        List<Dish> dataList = db.getDatas();
        Dish[] foodArray = dataList.toArray(new Dish[dataList.size()]);
        Arrays.sort(foodArray, nameComparator);
        this.sortedFoods = Arrays.asList(foodArray);
    }

    /**
     * Filters by exact food style (subCategory) and exact commodity type (keyword), with no state
     * filter. With both empty it returns a direct slice: for 10 dishes, offset 8 and limit 5 give
     * indices 8 and 9. Otherwise it skips the first offset matches and stops after limit results.
     */
    public Dish[] queryFoods(String subCategory, String keyword, int offset, int limit) {
        List<Dish> dataList = this.getVisibleFoods();
        if (limit <= 0 || dataList.size() <= 0) {
            return new Dish[0];
        }
        ArrayList<Dish> result = new ArrayList<Dish>(Math.min(limit, dataList.size()));
        db.lockRead();
        try {
            if (subCategory.isEmpty() && keyword.isEmpty()) {
                int end = Math.min(dataList.size(), offset + limit);
                for (int i = offset; i < end; i++) {
                    result.add(dataList.get(i));
                }
            } else {
                int matchCount = 0;
                for (int i = 0; i < dataList.size(); i++) {
                    Dish food = dataList.get(i);
                    if ((subCategory.isEmpty() || subCategory.equals(food.getFoodStyle()))
                            && (keyword.isEmpty() || keyword
                            .equals(food.getCommodityType()))) {
                        if (matchCount >= offset) {
                            result.add(food);
                            if (result.size() == limit) {
                                break;
                            }
                        }
                        matchCount++;
                    }
                }
            }
        } finally {
            db.unLockRead();
        }
        return result.toArray(new Dish[result.size()]);
    }

    /**
     * Filters on the same style and pages the same way as queryFoods, but the filtered path keeps
     * only state-0 dishes and matches keyword as a substring of the name or code, or of the
     * lower-case code. The unfiltered slice includes dishes in every state.
     */
    public Dish[] searchFoods(String subCategory, String keyword, int offset, int limit) {
        List<Dish> dataList = this.getVisibleFoods();
        if (limit <= 0 || dataList.size() <= 0) {
            return new Dish[0];
        }
        ArrayList<Dish> result = new ArrayList<Dish>(Math.min(limit, dataList.size()));
        db.lockRead();
        try {
            if (subCategory.isEmpty() && keyword.isEmpty()) {
                int end = Math.min(dataList.size(), offset + limit);
                for (int i = offset; i < end; i++) {
                    result.add(dataList.get(i));
                }
            } else {
                int matchCount = 0;
                for (int i = 0; i < dataList.size(); i++) {
                    Dish food = dataList.get(i);
                    if (food.getState() == 0) {
                        if (
                            (subCategory.isEmpty() || subCategory.equals(food.getFoodStyle())) &&
                            (keyword.isEmpty() ||
                                (food.getName().contains(keyword) || food.getCommodityCode().contains(keyword) || food.getCodeLowerCase().contains(keyword.toLowerCase()))
                        )) {
                            if (matchCount >= offset) {
                                result.add(food);
                                if (result.size() == limit) {
                                    break;
                                }
                            }
                            matchCount++;
                        }
                    }
                }
            }
        } finally {
            db.unLockRead();
        }
        return result.toArray(new Dish[result.size()]);
    }

    /**
     * Returns null for an offset at or past the list end or for a non-positive limit. count is
     * 1-based, so offset 0 and offset 1 both start at the first eligible dish, and offset 3 starts
     * at the third.
     */
    public Dish[] fetchPage(int offset, int limit, int active) {
        List<Dish> dataList = this.getVisibleFoods();
        if (offset >= dataList.size() || limit <= 0) {
            return null;
        }
        db.lockRead();
        try {
            int listSize = dataList.size();
            if (offset >= listSize || limit <= 0) {
                return null;
            }
            List<Dish> result = new ArrayList<Dish>();
            int count = 0;
            for (int i = 0; i < listSize; i++) {
                Dish food = dataList.get(i);
                if (active != 0 && food.getState() != 0) {
                    continue; // 计算过程忽略停用的菜品
                }
                count++;
                if (offset > count) {
                    continue;
                }
                result.add(food);
                if (result.size() >= limit) {
                    break;
                }
            }
            return result.toArray(new Dish[result.size()]);
        } finally {
            db.unLockRead();
        }
    }

    /**
     * Uses the same filters as queryFoods (keyword against commodity type), so it gives the total
     * for that pager.
     */
    public int countFilteredFoods(String subCategory, String keyword) {
        if (subCategory.isEmpty()) {
            if (keyword.isEmpty()) {
                return this.size();
            } else {
                return this.countByType(keyword);
            }
        } else {
            if (keyword.isEmpty()) {
                return this.countByCategory(subCategory);
            } else {
                return this.countByCategoryAndType(subCategory, keyword);
            }
        }
    }

    /**
     * Needs a non-empty style and keyword to match the filtered path of searchFoods.
     */
    public int countSearchResults(String subCategory, String keyword) {
        List<Dish> dataList = db.getDatas();
        int n = 0;
        db.lockRead();
        try {
            for (int i = 0; i < dataList.size(); i++) {
                Dish food = dataList.get(i);
                if (food.getState() == 0 && subCategory.equals(dataList.get(i).getFoodStyle())
                        && (food.getName().contains(keyword) || food.getCommodityCode().contains(keyword)
                        || food.getCodeLowerCase().contains(keyword.toLowerCase()))) {
                    n++;
                }
            }
            return n;
        } finally {
            db.unLockRead();
        }
    }

    /**
     * Uses the same filters as searchFoods. With both filters empty it returns the full size,
     * which fits that method's unfiltered slice including every state.
     */
    public int countFoods(String subCategory, String keyword) {
        if (subCategory.isEmpty()) {
            if (keyword.isEmpty()) {
                return this.size();
            } else {
                return this.countByKeyword(keyword);
            }
        } else {
            if (keyword.isEmpty()) {
                return this.countByCategory(subCategory);
            } else {
                return this.countSearchResults(subCategory, keyword);
            }
        }
    }

    @Override
    public long getId(Dish dish) {
        return dish == null ? 0 : dish.getCommodityUuid();
    }

    /**
     * Reads the map without taking the read lock; an empty or null code gives null.
     */
    @Override
    public Dish findByIdNoLock(String code) {
        if (StringUtils.isNotEmpty(code)) {
            return this.foodsById.get(code);
        }
        return null;
    }

    @Override
    public int getVersion() {
        return 24200;
    }
}
