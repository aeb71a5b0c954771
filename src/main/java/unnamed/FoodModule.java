/*
 * Bundles the dish, combo, menu-activity, addition and secondary-category stores into one storage
 * module, and forwards most interface calls straight to the matching manager. init must run first:
 * it builds the five managers over their database files, registers an observed DbTable for each in
 * the databases slots, installs the dish command channel and starts a background updater. destroy
 * flushes and closes those tables and unregisters them. Sold-out stock is deducted for dishes and
 * their additions, and activity changes signal the updater. A practice name map is kept in memory,
 * mirrored as a reverse map and persisted in preferences.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FoodModule implements StorageModule {
    /**
     * Set in init from the context; every later call reaches the other modules (server,
     * dictionary, events, cloud upload, settings, runtime) through it.
     */
    public ModuleRegistry host;
    
    //菜品相关
    public FoodManager food;
    /**
     * Background task given the dish, combo and activity managers; it starts with
     * reportChanges(false), and reportChanges(true) is called after a dish import or an accepted
     * activity change.
     */
    public FoodAutoUpdateThread updater;

    public FoodAdditionManager addition;
    public ComboFoodManager comboFood;
    public MenuSetRepository activity;

    /**
     * Fixed slots 0 to 4 hold the Food, ComboFood, FoodActivity, FoodAddition and SecondCategory
     * tables, in the order init fills them; destroy walks all five.
     */
    public final DbTable[] databases = new DbTable[5];

    //口味做法相关
    public final Map<String, String> practiceMap = new HashMap<>();        //口味做法对照数据
    /**
     * Inverse of practiceMap (value to key), rebuilt by rebuildReverseMap whenever practiceMap is
     * replaced; if two keys share a value, the entry iterated last wins.
     */
    public final Map<String, String> reversePracticeMap = new HashMap<>();


    public SecondCategoryManager secondCategory;

    public TableModule idMapper;

    @Override
    public int init(ModuleContext context) {
        this.host = (ModuleRegistry) context;
        SqliteDbManager dbManager = context.getDbManager();

        this.food = new FoodManager(this.host,
                dbManager.resolvePath("food.db"), "food");
        this.comboFood = new ComboFoodManager(this.host,
                dbManager.resolvePath("comboFood.db"), "comboFood");

        this.activity = new MenuSetRepository(this.host,
                dbManager.resolvePath("foodActivity.db"), "foodActivity");

        this.addition = new FoodAdditionManager(this.host,
                dbManager.resolvePath("foodAddition.db"), "foodAddition");
        this.secondCategory = new SecondCategoryManager(this.host,
                dbManager.resolvePath("secondCategory.db"), "secondCategory");

        DbTable table = new DbTable("Food", food.getDB());
        this.databases[0] = table;
        dbManager.addObserver(table);
        table = new DbTable("ComboFood", comboFood.getDB());
        this.databases[1] = table;
        dbManager.addObserver(table);
        table = new DbTable("FoodActivity", this.activity.getDB());
        this.databases[2] = table;
        dbManager.addObserver(table);
        table = new DbTable("FoodAddition", this.addition.getDB());
        this.databases[3] = table;
        dbManager.addObserver(table);
        table = new DbTable("SecondCategory", this.secondCategory.getDB());
        this.databases[4] = table;
        dbManager.addObserver(table);

        // The server module is only used here, to install the channel that handles dish commands.
        NetworkSession networkSession = this.host.getServerModule();
        this.idMapper = this.host.getDicModule();

        networkSession.setChannel(new DishCommandModule(this.host));

        // The updater is created after all stores exist because it takes the dish, combo and
        // activity managers, then it is passed to the runtime module's newThread.
        this.updater = new FoodAutoUpdateThread(this.host, this.food, this.comboFood, this.activity);
        this.updater.reportChanges(false);
        this.host.getRuntimeModule().newThread(this.updater);
        return 0;
    }

    @Override
    public void destroy(ModuleContext context)
    {
        SqliteDbManager dbManager = context.getDbManager();
        int i = 0;
        while (true)
        {
            // Every slot is visited even if an earlier one fails. flush/close errors are logged
            // and swallowed, and the observer is still removed afterwards.
            DbTable[] tables = this.databases;
            if (i >= tables.length) {
                break;
            }
            DbTable table = tables[i];
            if (table != null)
            {
                try
                {
                    table.flush();
                    table.close();
                }
                catch (Throwable e)
                {
                    AppLog.error("FoodModuleImpl", e);
                }
                dbManager.removeObserver(table);
            }
            i += 1;
        }
    }


    /**
     * 获取菜品的数目
     * @return  菜品条数
     */
    @Override
    public int size() {
        return this.food.size();
    }


    @Override
    public RecordStore3<Dish> getItems() {
        return this.food.getDB();
    }

    @Override
    public Dish getItemByName(String name) {
        // Goes through findById, while findItem below uses findByIdNoLock for the same string
        // lookup.
        return this.food.findById(name);
    }

    @Override
    public Dish getItemById(long id) {
        // Looks the dish up by its numeric code.
        return this.food.findByCode(id);
    }

    @Override
    public Dish[] getItemArray() {
        return this.food.getAllFoods();
    }

    @Override
    public String getName2() {
        return this.food.describeClearedFoods();
    }

    @Override
    public StringTransform getHeaderInfo() {
        return this.food;
    }

    @Override
    public Dish[] getItemRange(int start, int end, int itemCount)
    {
        return this.food.fetchPage(start, end, itemCount);
    }

    @Override
    public Dish[] queryItems(String key, String key2, int page, int size) {
        return this.food.queryFoods(key, key2, page, size);
    }
    @Override
    public Dish[] queryItemsPage(String key, String key2, int page, int size) { return this.food.searchFoods(key, key2, page, size); }


    @Override
    public int indexOfItem(Dish food) {
        int result = this.food.addFood(food);
        if (result == 0)
            food.setActivityDetail(this.activity.findItemByFood(Clock.now(), food.getCommodityCode(), false));
        return result;
    }

    @Override
    public int findByNameAndItem(String key, Dish food) {
        return this.food.updateFood(key, food);
    }

    @Override
    public void removeItem(Dish food) {
        this.food.upsertFood(food);
        if (food != null)
            food.setActivityDetail(this.activity.findItemByFood(Clock.now(), food.getCommodityCode(), false));
    }

    @Override
    public int countByName(String name) {
        return this.food.deleteById(name);
    }

    @Override
    public int countById(long id) {
        return this.food.deleteByCode(id);
    }

    @Override
    public int resolveKeyPair(String key, String key2){
        return this.food.countFilteredFoods(key, key2);
    }

    @Override
    public int countByPair(String key, String key2) {
        return this.food.countFoods(key, key2);
    }

    @Override
    public int countItemsFiltered(String category, String type) {
        return this.food.countFilteredFoods(category, type);
    }

    @Override
    public void addItems(ArrayList<Dish> localArrayList, boolean isMicroMarkFoodUseDb) {
        this.food.importFoods(localArrayList, isMicroMarkFoodUseDb);
        this.updater.reportChanges(true);
        this.addition.loadFromFoods(localArrayList);
    }

    @Override
    public String getName() {
        return "菜品，套餐";
    }

    @Override
    public String getType() {
        return "Food";
    }

    @Override
    public void flush() {
        this.food.cancelAllCleanup();
        this.addition.cancelAll();
    }

    @Override
    public void lockWrite() {
        AppLog.info("FoodModuleImpl", "菜品锁获取 lockWrite");
        this.food.lockWrite();
    }

    @Override
    public void unLockWrite() {
        AppLog.info("FoodModuleImpl", "菜品锁释放 unLockWrite");
        this.food.unLockWrite();
    }


    @Override
    public Dish findItem(String name) {
        return this.food.findByIdNoLock(name);
    }

    @Override
    public void attachItem(ProductItem destItem, Dish dish) {
        if (dish != null) {
            ProductItem sourceItem = dish.getCommodity();
            destItem.copyData(sourceItem);
            String codeId = dish.getCommodityType();
            destItem.setType(this.idMapper.getDisplayName(3, codeId));
            String unitId = dish.getUnit();
            destItem.setUnit(this.idMapper.getDisplayName(1, unitId));
        }
    }

    /**
     * 菜品沽清
     */
    @Override
    public boolean advanceItem(Dish dish, float qty, OrderDetail2 orderDetail2) {
        // Additions on the order line come first, each scaled by calcAdditionValue and deducted by
        // consumeAddition, whose result is ignored. The dish itself is deducted only if it is
        // marked sold out; otherwise the method just returns true. False means a null dish or a
        // failed dish deduction.
        if (dish != null) {
            if (orderDetail2 != null) {
                SoldOutFood[] foodAdds = orderDetail2.getFoodAdditions();
                if (ArrayUtils3.sizeOfObjects(foodAdds) > 0) {
                    for (SoldOutFood records : foodAdds) {
                        // Order additions are matched by name through the host's food module, and
                        // names with no stored entry are skipped.
                        SoldOutFood soldOutFood = this.host.getFoodModule().lookupEntry(records.getAdditionName());
                        if (soldOutFood != null) {
                            float val = this.calcAdditionValue(orderDetail2, records, qty);
                            this.consumeAddition(soldOutFood, val);
                        }
                    }
                }
            }
            if (dish.isSoldOut()) {
                // Deduction, log, printer event, cloud upload and save all run under the dish
                // write lock; the finally block releases it on the early false return too.
                this.food.lockWrite();
                try {
                    if (!dish.reduceSoldOutRemain(qty)) {
                        return false;
                    }
                    AppLog.infoFormat("FoodModuleImpl", "沽清-菜品沽清使用  type：%d， name：%s value：%s", 5, dish.getCommodity() == null ? " " : dish.getName(), dish.toRecord());
                    host.getEventModule().setPrinterConfig(dish.toRecord());
                    host.getCloudUploadModule().upload(5, dish.toSummary());
                    this.food.save(dish);
                } finally {
                    this.food.unLockWrite();
                }
            }
            return true;
        }
        return false;

    }


    @Override
    public boolean retreatItem(Dish dish, float ratio, OrderDetail2 orderDetail) {
        if (dish != null) {
            if (orderDetail != null) {
                SoldOutFood[] additions = orderDetail.getFoodAdditions();
                if (additions != null) {
                    for (SoldOutFood item : additions) {
                        SoldOutFood soldOutFood = this.host.getFoodModule().lookupEntry(item.getAdditionName());
                        if (soldOutFood != null) {
                            float val = this.calcAdditionValue(orderDetail, item, ratio);
                            this.consumeAdditionUnlocked(soldOutFood, val);
                        }
                    }
                }
            }
            if (dish.isSoldOut()) {
                if (!dish.reduceSoldOutRemain(ratio)) {
                    return false;
                }
                AppLog.infoFormat("FoodModuleImpl", "沽清-菜品沽清使用  type：%d, name：%s, value：%s", 5, dish.getCommodity() == null ? " " : dish.getName(), dish.toRecord());
                this.host.getEventModule().setPrinterConfig(dish.toRecord());
                this.host.getCloudUploadModule().upload(5, dish.toSummary());
                this.food.save(dish);
            }
            return true;
        }
        return false;
    }

    @Override
    public int countEntry(FoodActivity activity) {
        // Activity writes share one pattern: a 0 result from the activity manager tells the
        // updater that data changed; addEntries signals it unconditionally.
        int result = this.activity.addItem(activity);
        if (result == 0)
            updater.reportChanges(true);
        return result;
    }

    @Override
    public int indexOfEntry(FoodActivity activity) {
        int result = this.activity.updateItem(activity);
        if (result == 0)
            this.updater.reportChanges(true);
        return result;
    }

    @Override
    public void addEntries(FoodActivity[] data) {
        this.activity.resetItems(data);
        this.updater.reportChanges(true);
    }

    @Override
    public int countAll() {
        return this.activity.size();
    }

    @Override
    public RecordStore3<FoodActivity> getEntries() {
        return this.activity.getDB();
    }


    @Override
    public FoodActivity[] getEntryRange(int start, int size) {
        return this.activity.list(start, size);
    }


    @Override
    public int countItemsById(long id) {
        // Removes an activity by id; a 0 result signals the updater, as for other activity writes.
        int n = this.activity.removeById(id);
        if(n == 0){
            this.updater.reportChanges(true);
        }
        return n;
    }

    @Override
    public int countItemsByName(String key) {
        // Removes combo entries by food id, and countRefsById below removes them by numeric id;
        // neither signals the updater.
        return this.comboFood.removeByFoodId(key);

    }

    @Override
    public int countRefsById(long id) {
        return this.comboFood.removeById(id);

    }

    /** 计算加菜沽清需要扣减的数量，称重菜品按实际数量计算 */
    public final float calcAdditionValue(OrderDetail2 orderDetail, SoldOutFood soldOutFood, float qty) {
        // Weighed lines with a recorded real amount use that amount, negated for refunds, and
        // ignore qty. Otherwise the per-unit num is multiplied by qty, or by 1 for weighed lines.
        // Example: num 2 and qty 3, not weighed, gives 6; weighed without a real amount gives 2;
        // weighed with real 1.5 on a refund gives -1.5. Null inputs give 0.
        float value = 0.0F;
        if ((orderDetail != null) && (soldOutFood != null)) {
            boolean isByWeight = orderDetail.isByWeight();
            if ((isByWeight) && (soldOutFood.hasRealNum())) {
                double tmpVal = soldOutFood.getRealNum();
                value = (float)(orderDetail.isRefund() ? -tmpVal : tmpVal);
            } else {
                value = soldOutFood.getNum() * (isByWeight ? 1.0F : qty);
            }
        }
        return value;
    }
    /**
     * 加菜沽清-使用
     */
    public boolean consumeAddition(SoldOutFood foodAddition, float value) {
        // Only additions flagged sold out are deducted; others return true unchanged. Under the
        // addition write lock, a failed reduceRemain returns false with nothing logged or saved;
        // otherwise the change is logged, sent to the event module and cloud upload, and saved.
        if (foodAddition != null) {
            if (foodAddition.isSoldOut()) {
                this.addition.lockWrite();
                try {
                    if (!foodAddition.reduceRemain(value)) {
                        return false;
                    }
                    AppLog.infoFormat("FoodModuleImpl", "沽清-加菜沽清使用  type：%d， name：%s value：%s", 8, foodAddition.getAdditionName(), foodAddition.toRecord());
                    this.host.getEventModule().setPrinterStatus(foodAddition.toRecord());
                    this.host.getCloudUploadModule().upload(8, foodAddition.toSoldOutInfo());
                    this.addition.save(foodAddition);
                } finally {
                    this.addition.unLockWrite();
                }
            }
            return true;
        }
        return false;
    }

    public boolean consumeAdditionUnlocked(SoldOutFood foodAddition, float value) {
        // Variant of consumeAddition used by retreatItem; it runs the same steps without taking
        // the addition write lock.
        if (foodAddition != null) {
            if (foodAddition.isSoldOut()) {
                if (!foodAddition.reduceRemain(value)) {
                    return false;
                }
                AppLog.infoFormat("FoodModuleImpl", "沽清-加菜沽清使用  type：%d， name：%s value：%s,", 8, foodAddition.getAdditionName(), foodAddition.toRecord());
                this.host.getEventModule().setPrinterStatus(foodAddition.toRecord());
                this.host.getCloudUploadModule().upload(8, foodAddition.toSoldOutInfo());
                this.addition.save(foodAddition);
            }
            return true;
        }
        return false;
    }

    @Override
    public SoldOutFood lookupEntry(String name) {
        return this.addition.findByName(name);
    }

    @Override
    public SoldOutFood[] getEntryArray() {
        return this.addition.listAll();
    }

    @Override
    public void removeRef(DishInfo2 item) {
        this.comboFood.replaceFood(item);

    }

    @Override
    public int indexOfRef(DishInfo2 item) {
        return this.comboFood.addFood(item);

    }

    @Override
    public int findByNameAndRef(String key, DishInfo2 item) {
        return this.comboFood.updateFood(key, item);

    }

    @Override
    public DishInfo2 getRefById(long id) {
        return this.comboFood.findByNumericId(id);
    }

    @Override
    public DishInfo2 getRefByName(String key) {
        return this.comboFood.findByFoodId(key);

    }

    @Override
    public void removeRefs(List<DishInfo2> list) {
        this.comboFood.replaceAll(list);

    }

    @Override
    public int count() {
        return this.comboFood.size();

    }

    @Override
    public RecordStore3<DishInfo2> getRefs() {
        return this.comboFood.getDB();

    }

    @Override
    public DishInfo2[] getRefArray() {
	return this.comboFood.listAll();
    }

    @Override
    public DishInfo2[] getRefRange(int start, int size) {
        return this.comboFood.list(start, size);
    }

    @Override
    public void addPairs(List<SecondaryCategory> list){
        this.secondCategory.setCategories(list);

    }

    @Override
    public SecondaryCategory lookupPair(String key, String key2){
        return this.secondCategory.find(key, key2);
    }

    @Override
    public SecondaryCategory[] getPairs(){
        RecordStore3<SecondaryCategory> secondCategoryDB = this.getSecondCategoryDB();
        if (secondCategoryDB != null) {
            return secondCategoryDB.listAll();
        }
        return null;
    }


    public RecordStore3<SecondaryCategory> getSecondCategoryDB() {
        return this.secondCategory.getDB();
    }

    @Override
    public void swapRefs(DishInfo2 item, DishInfo2 payload) {
        // Copies payload into item in place; a null payload leaves item unchanged.
        if (payload != null) {
            item.copyData(payload);
        }
    }

    @Override
    public int applyOptions(PrintContext2 context, String key, boolean useReplace, int query, boolean ignoreCleanup, boolean autoClear) {
        // ignoreCleanup sends the request to the addition manager's updateAddition, which is not
        // given autoClear; otherwise the dish manager's applyCleanup receives every flag.
        if(ignoreCleanup){
            return this.addition.updateAddition(context, key, useReplace, query);
        }else {
            return this.food.applyCleanup(context, key, useReplace, query, autoClear);
        }
    }

    @Override
    public void putProperties(Map<String,String> keyValues) {
        // Replaces practiceMap with the entries of keyValues, persists them under practiceMapKey,
        // then rebuilds the reverse map. A null map changes nothing.
        if (keyValues != null) {
            this.practiceMap.clear();
            practiceMap.putAll(keyValues);

            //写入存储
            String[] keyValueStrs = new String[keyValues.size() * 2];
            int index = 0;
            for (Map.Entry<String, String> entry : keyValues.entrySet()) {
                keyValueStrs[index++] = entry.getKey();
                keyValueStrs[index++] = entry.getValue();
            }
            PreferenceStore pref = this.host.getSetModule().getMenuInfo();
            pref.putStringArray("practiceMapKey", keyValueStrs);
            pref.apply();

            this.rebuildReverseMap();
        }
    }

    public final void rebuildReverseMap() {
        Map<String, String> localMap = practiceMap;
        Map<String,String> reverseMap = this.reversePracticeMap;
        reverseMap.clear();
        if (!localMap.isEmpty()) {
            for (Map.Entry<String, String> entryItem : localMap.entrySet()) {
                String key = entryItem.getKey();
                String value = entryItem.getValue();
                reverseMap.put(value, key);
            }
        }
    }

    public final void loadPracticeMap() {
        // Reverses putProperties by pairing element i-1 with element i for each odd i. A trailing
        // unpaired key is dropped, and a missing or one-element array leaves the map empty.
        // Example: [a, x, b] yields {a=x}. The reverse map is rebuilt afterwards in every case.
        PreferenceStore pref = this.host.getSetModule().getMenuInfo();
        String[] kVs = pref.getStringArray("practiceMapKey", (String[]) null);
        Map<String,String> localMap = this.practiceMap;
        localMap.clear();
        int len;
        if (kVs != null && (len = kVs.length) > 1) {
            for (int i = 1; i < kVs.length; i += 2) {
                localMap.put(kVs[i - 1], kVs[i]);
            }
        }
        this.rebuildReverseMap();
    }

    @Override
    public Map<String,String> getProperties() {
        // Returns the live internal map; edits made through it are not persisted and do not update
        // reversePracticeMap.
        return this.practiceMap;
    }

    @Override
    public Map<String,String> snapshotProperties() {
        // Returns the live reverse map (value to key), not a snapshot copy.
        return this.reversePracticeMap;
    }

    @Override
    public void setWrapModule(PluginModule plugin) {

    }

    @Override
    public void onAllModuleAdded() {
        this.loadPracticeMap();
    }


    @Override
    public ServerOrder transformRequest(ServerOrder srcOrder) {
        // Works on srcOrder.copy(). Each dish line goes through resolveFoodId; each combo resolves
        // its sub-dishes the same way, then fills its own food type id and secondary category.
        ServerOrder  result = srcOrder.copy();
        OrderDetail2[] orderDetail2s = result.getFoods();
        ComboFood[] comboFoods = result.getComboFoods();
        if (orderDetail2s != null) {
            for (OrderDetail2 item : orderDetail2s) {
                this.resolveFoodId(item);
            }
        }

        if (comboFoods != null) {
            for(int i = 0;i < comboFoods.length;i++) {
                ComboFood foodItem = comboFoods[i];
                OrderDetail2[] orderDetail2s_ = foodItem.getSubFoods();
                for (OrderDetail2 item : orderDetail2s_) {
                    this.resolveFoodId(item);
                }
                String unit;
                if (!foodItem.isRefund()) {
                    ProductItem commodity = foodItem.getFoodInfo();
                    // For combos the type code comes from the combo info rather than from the
                    // commodity's own type.
                    unit = foodItem.getComboInfo().getFoodType();
                    String title = this.host.getDicModule().getTitle(3, unit);
                    Category2 dictItem = this.host.getDicModule().findItem(3, title);
                    if (dictItem != null) {
                        commodity.setFoodTypeId(dictItem.getId());
                    }
                    String ItemId = commodity.getItemId();
                    // Secondary id and name are copied only when the dish exists locally, has a
                    // secondary category code, and the pair (commodity type, code) matches a
                    // stored category.
                    if(this.getItemByName(ItemId) != null){
                        Dish dish = this.getItemByName(ItemId);
                        String CommodityUnit = dish.getCommodityType();
                        String activityId = dish.getSecondaryCategoryCode();
                        if (activityId != null) {
                            SecondaryCategory localMode = this.secondCategory.find(CommodityUnit, activityId);
                            if (localMode != null) {
                                String code = localMode.getCode();
                                String name = localMode.getName();
                                foodItem.setSecondaryId(localMode.getSecondaryId());
                                foodItem.setSecondaryName(name);
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    public final void resolveFoodId(OrderDetail2 item) {
        // Refund lines are left unchanged.
        if (item.isRefund()) {
            return;
        }
        ProductItem commodity = item.getFoodInfo();
        String typeCode = commodity.getType();
        // Maps the type code to a title in dictionary group 3, then that title back to an entry
        // whose id becomes the food type id; an unknown title leaves the id unchanged.
        String title = this.host.getDicModule().getTitle(3, typeCode);
        Category2 dictItem = this.host.getDicModule().findItem(3, title);
        if (dictItem != null) {
            commodity.setFoodTypeId(dictItem.getId());
        }
        String foodItemId = commodity.getItemId();
        Dish dish = getItemByName(foodItemId);
        // Lines whose dish is not stored locally keep whatever secondary fields they already had.
        if(dish == null){
            return ;
        }
        String CommodityUnit = dish.getCommodityType();
        String activityId = dish.getSecondaryCategoryCode();
        if (activityId != null) {
            SecondaryCategory localMode = this.secondCategory.find(CommodityUnit, activityId);
            if (localMode != null) {
                String code = localMode.getCode();
                String name = localMode.getName();
                item.setSecondaryId(localMode.getSecondaryId());
                item.setSecondaryName(name);
            }
        }
    }
}
