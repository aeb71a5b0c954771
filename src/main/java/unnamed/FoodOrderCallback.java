package unnamed;

import java.util.List;

/**
 * Callback to the page that shows a combo's added dishes, used to refresh, add or remove them,
 * and toggle loading.
 */
public interface FoodOrderCallback
{
    ModuleRegistry2 getPageContext();
    void onRefresh();
    void removeItems(List<ComboFoodItemWithNum> dishes);
    void addItem(ComboFoodItemWithNum dish);
    void setLoading(boolean loading);
    void removeItem(ComboFoodItemWithNum item);
}
