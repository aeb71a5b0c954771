package unnamed;

import java.util.List;

/**
 * Callback to the page that shows a combo's added dishes, used to refresh, show or remove them,
 * and toggle loading.
 */
public interface FoodOrderCallback
{
    ModuleRegistry2 getPageContext();
    void onRefresh();
    void showItems(List<ComboFoodItemWithNum> mAddedDishes);
    void showItem(ComboFoodItemWithNum added);
    void setLoading(boolean loading);
    void removeItem(ComboFoodItemWithNum item);
}
