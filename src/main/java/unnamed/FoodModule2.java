/*
 * Keeps the menu catalogue of single dishes, set meals and sold-out entries, with lookup maps
 * keyed by code, id and name, and answers translations between codes and names for other modules.
 * bind fills the arrays from a DataAccessor or, when it supplies no foods, from the order data
 * source, then rebuilds the maps from the new arrays. After init stores host, onAllModuleAdded
 * registers listeners on host's event bus. Sold-out updates change the cached Dish and SoldOutFood
 * objects in place, some events are passed on to ElementGroups, and a reload event queues a fresh
 * bind on the client task.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class FoodModule2 implements ItemSource {
    /**
     * Holds only the non-null foods whose isCommodityReady is true; rebuilt by buildAvailableFoods
     * and left as is when foods is null.
     */
    public Dish[] availableFoods;
    /**
     * Keyed by dish name but filled from every non-null entry of foods, not only the available
     * ones; only loadFromData rebuilds it.
     */
    public final HashMap<String, Dish> availableFoodsByName;
    public boolean enabled;
    public Dish[] foods;
    /**
     * Keyed by commodity code; when two dishes share a code, the later one in foods wins.
     */
    public final HashMap<String, Dish> foodsById;
    public ModuleRegistry2 host;
    public SoldOutFood[] tables;
    /**
     * A LinkedHashMap, so iteration follows the order of tables; keyed by each entry's addition
     * name.
     */
    public final HashMap<String, SoldOutFood> tablesByName;
    public DishInfo2[] setMeals;
    /**
     * Like availableFoodsByName, rebuilt only by loadFromData.
     */
    public final HashMap<String, DishInfo2> setMealsByName;
    public final HashMap<String, DishInfo2> setMealsById;

    /**
     * Static accessor the anonymous listeners use to reach host.
     */
    public static ModuleRegistry2 getHost(FoodModule2 foodModuleCRE) {
        return foodModuleCRE.host;
    }

    public FoodModule2() {
        this.foods = null;
        this.availableFoods = null;
        this.setMeals = null;
        this.foodsById = new HashMap<>(1024);
        this.setMealsById = new HashMap<>(1024);
        this.tables = null;
        this.tablesByName = new LinkedHashMap<>(1024);
        this.enabled = true;
        this.availableFoodsByName = new HashMap<>(1024);
        this.setMealsByName = new HashMap<>(1024);
    }

    /**
     * Every handler reads host, so init must have run before this.
     */
    @Override // unnamed.ItemSource
    public void onAllModuleAdded() {
        registerSoldOutHandler();
        registerReloadHandler();
        registerTableUpdateHandler();
        registerFoodStatusHandler();
        registerSellHandler();
        registerStockHandler();
    }

    @Override // unnamed.ItemSource
    public boolean isReady() {
        return this.enabled;
    }

    @Override // unnamed.ItemSource
    public void setReady(boolean z) {
        this.enabled = z;
    }

    /**
     * Event 315: the payload must be a DishInfo or the cast throws. The dish with the same name in
     * ElementGroups groups 2 and 3 is enabled wherever it is found, and a missing one is skipped.
     */
    public final void registerStockHandler() {
        this.host.getEvent().register(315, new DataChangeListener() {
            @Override // unnamed.DataChangeListener
            public void dataChanged(int i, int i2, int i3, Saveable2<? extends Saveable2<?>> saveableCRE) {
                DishInfo cartFood = (DishInfo) saveableCRE;
                DishInfo cartFootMom = ElementGroups.getInstance().findElement(cartFood.getDishName(), 2);
                DishInfo cartFootSon = ElementGroups.getInstance().findElement(cartFood.getDishName(), 3);
                if (cartFootMom != null) {
                    cartFootMom.setEnabled(true);
                }
                if (cartFootSon != null) {
                    cartFootSon.setEnabled(true);
                }
            }
        });
    }

    /**
     * Event 314: a PrinterConfig3 with wm type 2 sets ElementGroups' enabled state, and type 3
     * sets its visibility, both from isValid. For every type the host's food module is then marked
     * ready.
     */
    public final void registerSellHandler() {
        this.host.getEvent().register(314, new DataChangeListener() {
            @Override // unnamed.DataChangeListener
            public void dataChanged(int i, int i2, int i3, Saveable2<? extends Saveable2<?>> saveableCRE) {
                PrinterConfig3 printerConfig = (PrinterConfig3) saveableCRE;
                if (printerConfig.getWmType() == 2) {
                    ElementGroups.getInstance().setEnabled(printerConfig.isValid());
                }
                if (printerConfig.getWmType() == 3) {
                    ElementGroups.getInstance().setVisible(printerConfig.isValid());
                }
                getHost(FoodModule2.this).getFood().setReady(true);
            }
        });
    }

    /**
     * Event 312: the second int argument picks the target, 2 for header items and 3 for footer
     * items; any other value drops the data.
     */
    public final void registerFoodStatusHandler() {
        this.host.getEvent().register(312, new DataChangeListener() {
            @Override // unnamed.DataChangeListener
            public void dataChanged(int i, int i2, int i3, Saveable2<? extends Saveable2<?>> saveableCRE) {
                DishCategory[] hssVarArr = ((ResultResponse) saveableCRE).getData();
                if (i2 == 2) {
                    ElementGroups.getInstance().setHeaderItems(hssVarArr);
                }
                if (i2 == 3) {
                    ElementGroups.getInstance().setFooterItems(hssVarArr);
                }
            }
        });
    }

    /**
     * Null until buildAvailableFoods has run with non-null foods.
     */
    @Override // unnamed.ItemSource
    public Dish[] getExtraItems() {
        return this.availableFoods;
    }

    /**
     * Matches on commodity code; returns null before the first bind or for an unknown code.
     */
    @Override // unnamed.ItemSource
    public Dish findFood(String str) {
        return this.foodsById.get(str);
    }

    @Override // unnamed.ItemSource
    public DishInfo2 findSetMeal(String str) {
        return this.setMealsById.get(str);
    }

    /**
     * Falls back to the input itself when no dish has that code.
     */
    @Override // unnamed.ItemSource
    public String resolveKey(String str) {
        Dish foodItem = this.foodsById.get(str);
        return foodItem != null ? foodItem.getName() : str;
    }

    /**
     * Scans dictionary group 1 in order and returns the value of the first non-null pair whose key
     * equals str; a null list or no match returns str unchanged.
     */
    @Override // unnamed.ItemSource
    public String mapValue(String str) {
        NameValuePair[] tables = this.host.getDic().getItems(1);
        if (tables == null) {
            return str;
        }
        for (int i = 0; i < tables.length; i++) {
            if (!(tables[i] == null || !tables[i].getKey().equals(str))) {
                return tables[i].getValue();
            }
        }
        return str;
    }

    /**
     * Dishes are checked before set meals, so a code used by both resolves to the dish name; an
     * unknown code comes back as given.
     */
    @Override // unnamed.ItemSource
    public String decodeName(String str) {
        Dish foodItem = this.foodsById.get(str);
        if (foodItem != null) {
            return foodItem.getName();
        }
        DishInfo2 substitute = this.setMealsById.get(str);
        return substitute != null ? substitute.getName() : str;
    }

    /**
     * Reverse of decodeName, but an unknown name yields "" rather than the input. Both name maps
     * are filled only by loadFromData, so after a bind that took the query path they still hold
     * whatever an earlier load left.
     */
    @Override // unnamed.ItemSource
    public String encodeName(String str) {
        Dish foodItem = this.availableFoodsByName.get(str);
        if (foodItem != null) {
            return foodItem.getCommodityCode();
        }
        DishInfo2 substitute = this.setMealsByName.get(str);
        return substitute != null ? substitute.getId() : "";
    }

    @Override // unnamed.ItemSource
    public Dish[] getFoods() {
        return this.foods;
    }

    @Override // unnamed.ItemSource
    public DishInfo2[] getSetMeals() {
        return this.setMeals;
    }

    @Override // unnamed.ItemSource
    public SoldOutFood findEntry(String str) {
        return this.tablesByName.get(str);
    }

    @Override // unnamed.ItemSource
    public SoldOutFood[] getEntries() {
        return this.tables;
    }

    /**
     * Each index method clears its map first and skips null entries; with duplicate keys the last
     * one in the array wins.
     */
    public final void indexFoodsByName() {
        this.availableFoodsByName.clear();
        Dish[] singleFoods = this.foods;
        if (singleFoods != null) {
            for (int idx = 0; idx < singleFoods.length; idx++) {
                if (singleFoods[idx] != null) {
                    this.availableFoodsByName.put(singleFoods[idx].getName(), singleFoods[idx]);
                }
            }
        }
    }

    public final void indexSetMealsByName() {
        this.setMealsByName.clear();
        DishInfo2[] setMeals = this.setMeals;
        if (setMeals != null) {
            for (int idx = 0; idx < setMeals.length; idx++) {
                if (setMeals[idx] != null) {
                    this.setMealsByName.put(setMeals[idx].getName(), setMeals[idx]);
                }
            }
        }
    }

    public final void indexTablesByName() {
        this.tablesByName.clear();
        SoldOutFood[] tableItems = this.tables;
        if (ArrayUtils3.sizeOfObjects(tableItems) != 0) {
            for (SoldOutFood table : tableItems) {
                if (table != null) {
                    this.tablesByName.put(table.getAdditionName(), table);
                }
            }
        }
    }

    public final void indexSetMealsById() {
        this.setMealsById.clear();
        DishInfo2[] setMeals = this.setMeals;
        if (setMeals != null) {
            for (int idx = 0; idx < setMeals.length; idx++) {
                if (setMeals[idx] != null) {
                    this.setMealsById.put(setMeals[idx].getId(), setMeals[idx]);
                }
            }
        }
    }

    public final void indexFoodsById() {
        this.foodsById.clear();
        Dish[] singleFoods = this.foods;
        if (singleFoods != null) {
            for (int idx = 0; idx < singleFoods.length; idx++) {
                if (singleFoods[idx] != null) {
                    this.foodsById.put(singleFoods[idx].getCommodityCode(), singleFoods[idx]);
                }
            }
        }
    }

    /**
     * When foods is null the method does nothing, so availableFoods keeps its earlier value.
     */
    public void buildAvailableFoods() {
        if (this.foods != null) {
            ArrayList foodList = new ArrayList();
            Dish[] singleFoods = this.foods;
            for (Dish singleFood : singleFoods) {
                if (singleFood != null && singleFood.isCommodityReady()) {
                    foodList.add(singleFood);
                }
            }
            this.availableFoods = (Dish[]) foodList.toArray(new Dish[foodList.size()]);
        }
    }

    @Override // unnamed.ItemSource
    public void bind(ElementFactory pos, DataAccessor xmlReaderCRE) {
        // Data from the accessor takes priority. Without it, everything is queried from the data
        // source. This path rebuilds foodsById, availableFoods, setMealsById and tablesByName.
        if (!loadFromData(xmlReaderCRE)) {
            OrderDataSource naming = pos.getOrderDataSource();
            this.foods = naming.queryDetails(0, Integer.MAX_VALUE, 1);
            if (this.foods != null) {
                // If the query returns null, foodsById and availableFoods keep their earlier
                // contents instead of being cleared.
                indexFoodsById();
                buildAvailableFoods();
            }
            this.setMeals = naming.queryOrders(0, Integer.MAX_VALUE);
            // Runs even when setMeals is null, which leaves setMealsById empty.
            indexSetMealsById();
            // Linking looks up foodsById, so it must run after indexFoodsById.
            if (this.setMeals != null && pos.getFileIndex().size() < 26) {
                for (int i = 0; i < this.setMeals.length; i++) {
                    linkSetMealFoods(this.setMeals[i]);
                }
            }
            this.tables = naming.getFoodItems();
            // A null result leaves tablesByName with its earlier contents.
            if (this.tables != null) {
                indexTablesByName();
            }
        }
    }

    @Override // unnamed.ItemSource
    public void destroy(ModuleContext mCxt) {
    }

    @Override // unnamed.ItemSource
    public String getType() {
        return "Food";
    }

    @Override // unnamed.ItemSource
    public void setWrapModule(PluginModule wrapModule) {
    }

    @Override // unnamed.ItemSource
    public String getName() {
        return "菜品";
    }

    /**
     * The context must be a ModuleRegistry2 or the cast throws; the method always returns 0.
     */
    @Override // unnamed.ItemSource
    public int init(ModuleContext mCxt) {
        this.host = (ModuleRegistry2) mCxt;
        return 0;
    }

    /**
     * Event 144: the FoodRecord is matched to a dish by food id through foodsById. Its counts,
     * name, time and state are copied onto the dish, with flag 1 meaning sold out and any other
     * flag clearing that state. Unknown ids are only logged.
     */
    public final void registerSoldOutHandler() {
        this.host.getEvent().register(144, new DataChangeListener() {
            @Override // unnamed.DataChangeListener
            public void dataChanged(int i, int i2, int i3, Saveable2<? extends Saveable2<?>> saveableCRE) {
                FoodRecord soldOut = (FoodRecord) saveableCRE;
                AppLog.infoFormat("ClientFoodModuleImpl", "receive soldout message, soldout=%s", soldOut);
                String foodId = soldOut.getFoodId();
                Dish food = FoodModule2.this.findFood(foodId);
                AppLog.infoFormat("ClientFoodModuleImpl", "receive soldout message2, foodId=%s, soldout=%s, food=%s", foodId, soldOut, food);
                if (food != null) {
                    food.setSoldOutCount(soldOut.getSoldCount());
                    food.setSoldOutRemain(soldOut.getLimitCount());
                    food.setSoldOutName(soldOut.getSoldOutName());
                    food.setSoldOutTime(soldOut.getUpdateTime());
                    food.setSoldOutState(soldOut.getSoldOutFlag() == 1);
                }
            }
        });
    }

    /**
     * Event 308: the same copy as the sold-out handler, but the target is found in tablesByName by
     * the record's name instead of by food id.
     */
    public final void registerTableUpdateHandler() {
        this.host.getEvent().register(308, new DataChangeListener() {
            @Override // unnamed.DataChangeListener
            public void dataChanged(int i, int i2, int i3, Saveable2<? extends Saveable2<?>> saveableCRE) {
                FoodRecord soldOutFood = (FoodRecord) saveableCRE;
                SoldOutFood result = FoodModule2.this.findEntry(soldOutFood.getName());
                if (result != null) {
                    result.setSoldOutCount(soldOutFood.getSoldCount());
                    result.setSoldOutRemain(soldOutFood.getLimitCount());
                    result.setSoldOutName(soldOutFood.getSoldOutName());
                    result.setSoldOutTime(soldOutFood.getUpdateTime());
                    result.setSoldOutState(soldOutFood.getSoldOutFlag() == 1);
                }
            }
        });
    }

    /**
     * Event 134 does not reload at once; it queues a task that calls bind with a null accessor, so
     * the reload always queries the data source.
     */
    public final void registerReloadHandler() {
        this.host.getEvent().register(134, new DataChangeListener() {
            @Override // unnamed.DataChangeListener
            public void dataChanged(int i, int i2, int i3, Saveable2<? extends Saveable2<?>> saveableCRE) {
                getHost(FoodModule2.this).getClientTask().addListener(new TaskHandler() {
                    @Override // unnamed.TaskHandler
                    public void doTask(ElementFactory pos) {
                        FoodModule2.this.bind(pos, null);
                    }
                });
            }
        });
    }

    /**
     * Returns false without touching anything when the accessor is null or has no foods, which
     * sends bind to the query path. Otherwise foods is set before indexFoodsById and
     * buildAvailableFoods read it, and all five maps are rebuilt; set meals are not linked to
     * dishes on this path.
     */
    public final boolean loadFromData(DataAccessor xmlReaderCRE) {
        Dish[] foodItems;
        if (xmlReaderCRE == null || (foodItems = xmlReaderCRE.getFoodItems()) == null) {
            return false;
        }
        this.foods = foodItems;
        indexFoodsById();
        this.setMeals = xmlReaderCRE.getDiscounts();
        indexSetMealsById();
        buildAvailableFoods();
        this.tables = xmlReaderCRE.getStockItems();
        indexTablesByName();
        indexFoodsByName();
        indexSetMealsByName();
        return true;
    }

    public final void linkSetMealFoods(DishInfo2 resp) {
        if (resp != null) {
            linkFoodRefs(resp.getItems());
        }
    }

    /**
     * Walks detail rows and their sub-items depth first and skips null rows. Only a row's first
     * food id is used: when it names a known dish, that dish's commodity data is copied into the
     * row's food info. Rows with no match keep their data, but their children are still visited.
     */
    public final void linkFoodRefs(FoodItem8[] setMealDetailCREArr) {
        Dish foodItem;
        if (setMealDetailCREArr != null) {
            for (int i = 0; i < setMealDetailCREArr.length; i++) {
                if (setMealDetailCREArr[i] != null) {
                    String[] foodIds = setMealDetailCREArr[i].getFoodIds();
                    if (!(foodIds == null || foodIds.length <= 0 || (foodItem = findFood(foodIds[0])) == null)) {
                        setMealDetailCREArr[i].getFoodInfo().copyData(foodItem.getCommodity());
                    }
                    linkFoodRefs(setMealDetailCREArr[i].getSubItems());
                }
            }
        }
    }
}
