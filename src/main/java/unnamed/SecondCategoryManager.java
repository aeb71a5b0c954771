/*
 * Keeps secondary categories in the base data store and indexes them two ways. One map goes from
 * "categoryCode-secondaryCode" to a category, and the other from a parent category code to its
 * categories. initMap rebuilds both maps from the stored data. setCategories replaces the stored
 * data under the write lock, numbers the entries in list order and then rebuilds the maps. find
 * reads only the key map.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SecondCategoryManager extends BaseDataManager<SecondaryCategory> {

    /**
     * Each list is filled while the data is walked from last to first, so categories appear in
     * reverse of their stored order.
     */
    public HashMap<String, ArrayList<SecondaryCategory>> categoriesByParent;

    public HashMap<String, SecondaryCategory> categoriesByKey;

    public SecondCategoryManager(ModuleRegistry moduleRegistry, String dbVersion, String itemTypeName) {
        super.init(moduleRegistry, dbVersion, itemTypeName, SecondaryCategory.PROTOTYPE);
        initMap();
    }

    @Override
    public long getId(SecondaryCategory secondaryCategory) {
        return secondaryCategory.getId();
    }

    @Override
    public void initMap() {
        List<SecondaryCategory> secondaryCategories = this.db.getDatas();
        // For a null or empty list the maps are reset to empty.
        if (secondaryCategories != null && secondaryCategories.size() != 0) {
            // Initial capacity is twice the count plus 64; for example 100 categories give 264.
            this.categoriesByKey = new HashMap<>((secondaryCategories.size() << 1) + 64);
            this.categoriesByParent = new HashMap<>();
            for (int sourceIndex = secondaryCategories.size() - 1; sourceIndex >= 0; sourceIndex--) {
                SecondaryCategory currentSecondaryCategory = secondaryCategories.get(sourceIndex);
                String categoryKey = buildKey(currentSecondaryCategory.getCategoryCode(), currentSecondaryCategory.getSecondaryCode());
                // On a duplicate key the earlier-listed category replaces the later one in the key
                // map, and the later one's secondary id is logged. The duplicate is not added to
                // the parent list, which keeps the first one seen, the later-listed one.
                SecondaryCategory previousSecondaryCategory = this.categoriesByKey.put(categoryKey, currentSecondaryCategory);
                if (previousSecondaryCategory != null) {
                    AppLog.error("SecondCategoryManager", "double secondaryCategory secondaryId '" + previousSecondaryCategory.getSecondaryId() + "'");
                } else {
                    ArrayList<SecondaryCategory> categoryList = this.categoriesByParent.get(currentSecondaryCategory.getCategoryCode());
                    if (categoryList == null) {
                        categoryList = new ArrayList<>();
                        this.categoriesByParent.put(currentSecondaryCategory.getCategoryCode(), categoryList);
                    }
                    categoryList.add(currentSecondaryCategory);
                }
            }
        } else {
            this.categoriesByKey = new HashMap<>();
            this.categoriesByParent = new HashMap<>();
        }
    }

    public SecondaryCategory find(String primaryCode, String secondaryCode) {
        // Returns null when no map exists or no category has that code pair.
        if (this.categoriesByKey != null) {
            return this.categoriesByKey.get(buildKey(primaryCode, secondaryCode));
        }
        return null;
    }

    public final void setCategories(List<SecondaryCategory> secondaryCategories) {
        lockWrite();
        try {
            this.db.clear();
            if (secondaryCategories != null) {
                for (int index = 0; index < secondaryCategories.size(); index++) {
                    // The sort index is the position in the given list, starting at 0.
                    secondaryCategories.get(index).setSortIndex(index);
                }
                // A null list leaves the store empty, and initMap then resets both maps to empty.
                this.db.add(secondaryCategories.toArray(new SecondaryCategory[secondaryCategories.size()]));
            }
            initMap();
        } finally {
            unLockWrite();
        }
    }

    @Override
    public int getVersion() {
        return 24200;
    }

    public final String buildKey(String str, String str2) {
        // Joins the two codes with a hyphen; for example "01" and "05" give "01-05".
        return str + "-" + str2;
    }
}
