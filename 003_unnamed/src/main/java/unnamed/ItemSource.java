package unnamed;

public interface ItemSource extends PluginModule {
    void bind(ElementFactory elementFactory, DataAccessor dataAccessor);

    DishInfo2[] getRules();

    Dish[] getSubItems();

    String resolveKey(String key);

    /**
     * Each find method looks up one element by key, of the same type its matching array getter
     * returns.
     */
    DishInfo2 findRule(String key);

    SoldOutFood findEntry(String key);

    Dish findSubItem(String key);

    SoldOutFood[] getEntries();

    String mapValue(String key);

    Dish[] getExtraItems();

    String encodeName(String name);

    String decodeName(String name);

    boolean isReady();

    void setReady(boolean isReady);

    /** The dish with this food id, or null (findSubItem). */
    default Dish findDish(String foodId) {
        return findSubItem(foodId);
    }

    /** Every dish of the menu (getSubItems). */
    default Dish[] getFoodItems() {
        return getSubItems();
    }
}
