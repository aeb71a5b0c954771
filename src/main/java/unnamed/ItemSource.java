package unnamed;

public interface ItemSource extends PluginModule {
    void bind(ElementFactory elementFactory, DataAccessor dataAccessor);

    DishInfo2[] getSetMeals();

    Dish[] getFoods();

    String resolveKey(String key);

    /**
     * Each find method looks up one element by key, of the same type its matching array getter
     * returns.
     */
    DishInfo2 findSetMeal(String key);

    SoldOutFood findEntry(String key);

    Dish findFood(String key);

    SoldOutFood[] getEntries();

    String mapValue(String key);

    Dish[] getExtraItems();

    String encodeName(String name);

    String decodeName(String name);

    boolean isReady();

    void setReady(boolean isReady);

    /** The dish with this food id, or null (findFood). */
    default Dish findDish(String foodId) {
        return findFood(foodId);
    }

    /** The must-select dishes (getExtraItems), which a joined table's page adds as a single table's does. */
    default Dish[] getFoodItems() {
        return getExtraItems();
    }

    /** The dish with this food id, or null (findFood). */
    default Dish findFoodItem(String foodId) {
        return findFood(foodId);
    }

    /** The set meal with this id, or null (findSetMeal). */
    default DishInfo2 findDishById(String id) {
        return findSetMeal(id);
    }

    /** The sold-out entry of this food id, or null (findEntry). */
    default SoldOutFood findSoldOutFood(String foodId) {
        return findEntry(foodId);
    }

    /** The name of the food or set meal with this id; the id itself when unknown (decodeName). */
    default String getFoodName(String id) {
        return decodeName(id);
    }

    /** The name of the food or set meal with this id; the id itself when unknown (decodeName). */
    default String findFoodName(String id) {
        return decodeName(id);
    }

    /** The code of the food or set meal with this name; "" when unknown (encodeName). */
    default String findFoodId(String name) {
        return encodeName(name);
    }
}
