/*
 * Indexes secondary food categories by primary category and serves them as name lists and filtered
 * entry lists. applyConfig clears every cache and takes the category array from the data accessor,
 * or from the factory's order data source as a fallback. It then runs indexSecondaryCategories,
 * loadFoodTypes and buildCategoryLists in that order, because the list builder walks the
 * per-primary index that the first step fills. init must have stored the module context before
 * this, since the loader and the builder read the dictionary and the dish arrays through it.
 * isReady is true only after a non-empty array was indexed.
 */
package unnamed;

import com.sankuai.erp.core.utils.CollectionsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ClientFoodCategoryModule implements PrintRepository {

    public ModuleRegistry2 moduleContext;
    public boolean initialized;

    // 原始数据缓存
    public SecondaryCategory[] categories;
    /**
     * Keyed by joinKey(primary, code); for example, primary "1" and code "S1" give "1-S1".
     */
    public HashMap<String, SecondaryCategory> categoryById = new HashMap<String, SecondaryCategory>();
    public HashMap<String, ArrayList<SecondaryCategory>> categoriesByPrimary = new HashMap<String, ArrayList<SecondaryCategory>>();
    /**
     * Maps each dictionary entry's value to its key, and hasKey uses the result as a primary id.
     */
    public HashMap<String, String> primaryNames = new HashMap<String, String>();

    /**
     * Filled only by buildCategoryLists: a leading "全部" entry followed by the categories it kept.
     * A primary appears here only when at least one of its categories matched a dish.
     */
    public HashMap<String, List<SecondaryCategory>> sortedCategoryLists = new HashMap();

    /**
     * applyConfig calls this first, so a reload never mixes old and new entries, and the module
     * reads as not ready until indexing succeeds.
     */
    public final void clearCache() {
        this.initialized = false;
        this.categories = null;
        categoryById.clear();
        categoriesByPrimary.clear();
        primaryNames.clear();
        sortedCategoryLists.clear();
    }

    public final void loadFoodTypes() {
        // An empty result from dictionary type 3 is only logged, which leaves hasKey and
        // getValueFor finding nothing.
        NameValuePair[] foodTypeDics = this.moduleContext.getDic().getDutyShifts(3);
        if (ArrayUtils3.isEmptyArray(foodTypeDics)) {
            AppLog.error(TAG, "foodTypeDics from ClientDicModule is null");
        } else {
            for (NameValuePair entry : foodTypeDics) {
                primaryNames.put(entry.getValue(), entry.getKey());
            }
        }
    }

    /**
     * For each primary, keeps the placeholder NONE/0 category unconditionally and keeps every
     * other category only if its code appears on a dish or a set meal. Example: a raw list
     * [NONE/0, S1, S2] with one dish coded S1 yields [全部, NONE, S1]; if neither S1 nor S2 matched,
     * the primary gets no list.
     */
    public final void buildCategoryLists() {
        for (String primaryId : categoriesByPrimary.keySet()) {
            ArrayList<SecondaryCategory> rawList = categoriesByPrimary.get(primaryId);
            List<SecondaryCategory> list = (List)this.sortedCategoryLists.get(primaryId);
            // After clearCache no list exists, so each rebuild starts with the synthetic entry
            // that has id -1 and an empty code.
            if (CollectionsUtil.isEmpty(list)) {
                list = new ArrayList(rawList.size());
                SecondaryCategory people = new SecondaryCategory();
                people.setSecondaryId(-1L);
                people.setSecondaryCode("");
                people.setName("全部");
                people.setPrimaryCategory(primaryId);
                list.add(people);
            }

            // Only a dish match sets this; the placeholder alone does not get the list stored.
            boolean hasProduct = false;


            for (Iterator<SecondaryCategory> it = rawList.iterator(); it.hasNext(); ) {
                SecondaryCategory secondary = it.next();
                String secondaryCode = secondary.getSecondaryCode();
                // The placeholder is the entry with code "NONE" and id 0; both dish arrays are
                // re-read for every other category.
                if (!"NONE".equals(secondaryCode) || secondary.getSecondaryId() != 0L) {
                    Dish[] foods = this.moduleContext.getFood().getFoods();
                    DishInfo2[] dishes = this.moduleContext.getFood().getSetMeals();
                    boolean b = false;
                    if (ArrayUtils3.isNotEmptyArray(foods)) {
                        for (Dish food : foods) {
                            if (secondaryCode.equals(food.getSecondaryCategoryCode())) {
                                b = true;
                                break;
                            }
                        }
                    }

                    if (ArrayUtils3.isNotEmptyArray(dishes)) {
                        for (DishInfo2 dish : dishes) {
                            if (secondaryCode.equals(dish.getSecondaryCategoryCode())) {
                                b = true;
                                break;
                            }
                        }
                    }

                    if (b) {
                        list.add(secondary);
                        if (!hasProduct) {
                            hasProduct = true;
                        }
                    }
                } else {
                    list.add(secondary);
                }
            }

            // Unmatched primaries stay out, so listEntries returns null for them.
            if (hasProduct) {
                this.sortedCategoryLists.put(primaryId, list);
            }
        }
    }

    /**
     * Renames the NONE/0 placeholder to "其它", then indexes each category. A repeated primary-code
     * pair is logged and left out of the per-primary list, although put has already replaced the
     * earlier entry in categoryById.
     */
    public final void indexSecondaryCategories() {
        for (SecondaryCategory secondaryCategory : categories) {
            String key = secondaryCategory.getPrimaryCategory();
            String code = secondaryCategory.getSecondaryCode();
            if ("NONE".equals(code) && secondaryCategory.getSecondaryId() == 0L) {
                secondaryCategory.setName("其它");
            }

            SecondaryCategory r = categoryById.put(joinKey(key, code), secondaryCategory);
            if (r != null) {
                AppLog.error(TAG, "double secondaryCategory secondaryId '" + r.getSecondaryId() + "'");
                continue;
            }

            ArrayList<SecondaryCategory> list = categoriesByPrimary.get(secondaryCategory.getPrimaryCategory());
            if (list == null) {
                list = new ArrayList<SecondaryCategory>();
                categoriesByPrimary.put(secondaryCategory.getPrimaryCategory(), list);
            }
            list.add(secondaryCategory);
        }
    }

    // API

    @Override
    public boolean hasKey(String name) {
        // The name is translated to a primary id through primaryNames, and the result is true only
        // if that id has indexed categories.
        String key = primaryNames.get(name);
        return ArrayUtils3.isNotEmptyCollection(categoriesByPrimary.get(key));
    }

    @Override
    public void applyConfig(ElementFactory factory, DataAccessor dataSource) {
        clearCache();
        // The fallback is used only when the accessor returns null; an empty array from it is
        // kept.
        categories = dataSource.getShiftRecords();
        if (this.categories == null) {
            categories = factory.getOrderDataSource().getTables();
        }

        if (categories != null && categories.length != 0) {
            initialized = true;

            indexSecondaryCategories();
            loadFoodTypes();
            buildCategoryLists();
        }
    }

    @Override
    public int init(ModuleContext moduleContext) {
        // The cast throws ClassCastException for any other context type.
        this.moduleContext = (ModuleRegistry2) moduleContext;
        return 0;
    }

    @Override
    public boolean isReady() {
        return initialized;
    }

    @Override
    public void setWrapModule(PluginModule plugin) {
        plugin.setWrapModule(this);
    }

    public final String joinKey(String primary, String secondary) {
        return primary + "-" + secondary;
    }

    @Override
    public void onAllModuleAdded() {
    }

    @Override
    public List<String> listItems(String id) {
        // Returns the names of every indexed secondary under the id, including those without
        // dishes, but not the synthetic "全部" entry. Entries with an empty code are skipped, and
        // NONE shows as "其它". Returns null for an unknown id.
        if (this.categoriesByPrimary != null) {
            ArrayList<SecondaryCategory> categories = this.categoriesByPrimary.get(id);
            if (categories != null) {
                List<String> results = new ArrayList();
                Iterator it = categories.iterator();

                while (it.hasNext()) {
                    SecondaryCategory category = (SecondaryCategory) it.next();
                    String secondaryCode = category.getSecondaryCode();
                    if (!TextUtils2.isNullOrEmpty(secondaryCode)) {
                        if ("NONE".equals(secondaryCode)) {
                            results.add("其它");
                        } else {
                            results.add(category.getName());
                        }
                    }
                }

                return results;
            }
        }

        return null;
    }

    @Override
    public String getValueFor(String key) {
        return primaryNames.get(key);
    }

    @Override
    public List<SecondaryCategory> listEntries(String key) {
        // Returns null for an empty key, an empty cache or an absent key. Otherwise it returns the
        // cached list object itself, so any changes a caller makes alter the cache.
        if (TextUtils2.isNullOrEmpty(key)) {
            return null;
        } else if (CollectionsUtil.isEmpty(this.sortedCategoryLists)) {
            return null;
        } else {
            return this.sortedCategoryLists.containsKey(key) ? this.sortedCategoryLists.get(key) : null;
        }
    }

    @Override
    public void destroy(ModuleContext moduleContext) {
    }

    @Override
    public String getType() {
        return moduleType;
    }

    @Override
    public String getName() {
        return moduleName;
    }

    private static final String TAG = "ClientFoodCategoryModuleImpl";
    public static final String moduleType = "ClientFoodCategory";
    public static final String moduleName = "菜品分类相关";

}
