/*
 * Forwards every ItemSource call to the module handed over by setWrapModule, so callers can hold
 * this wrapper before the real module exists. Until a module is set, lookups and list getters
 * return null, isReady returns false, setReady and bind do nothing, and encodeName logs an error
 * and returns an empty string. onAllModuleAdded does nothing, whether or not a module is set.
 */
package unnamed;

public class ModuleWrapper6 extends BaseModule implements ItemSource {

    /**
     * Set only through setWrapModule or by direct assignment; null means no module yet.
     */
    public ItemSource wrappedModule = null;

    public final ItemSource getWrappedModule() {
        return wrappedModule;
    }

    @Override
    public Dish findFood(String entryName) {
        // Each method reads the field once into a local variable, so the null check and the call
        // use the same reference even if the field changes in between.
        ItemSource wrap = getWrappedModule();
        if (wrap != null)
            return wrap.findFood(entryName);
        return null;
    }

    @Override
    public String mapValue(String Name) {
        ItemSource wrap = getWrappedModule();
        if (wrap != null)
            return wrap.mapValue(Name);
        return null;
    }

    @Override
    public String encodeName(String Name) {
        ItemSource wrap = getWrappedModule();
        if (wrap != null) {
            return wrap.encodeName(Name);
        } else {
            // encodeName is the only method that logs when no module is set, and it returns an
            // empty string, not null.
            AppLog.error("ClientFoodModuleWrap", "module is null");
        }
        return "";
    }

    @Override
    public String decodeName(String Name) {
        ItemSource wrap = getWrappedModule();
        if (wrap != null)
            return wrap.decodeName(Name);
        return null;
    }

    @Override
    public void onAllModuleAdded() {
    }

    @Override
    public boolean isReady() {
        ItemSource wrap = getWrappedModule();
        if (wrap != null)
            return wrap.isReady();
        return false;
    }

    @Override
    public void setReady(boolean bReady) {
        ItemSource wrap = getWrappedModule();
        if (wrap != null)
            wrap.setReady(bReady);
    }

    @Override
    public void setWrapModule(PluginModule wrap) {
        // The cast throws ClassCastException if the module does not implement ItemSource; null
        // passes through and clears the wrapped module.
        wrappedModule = (ItemSource) wrap;
    }

    @Override
    public DishInfo2[] getSetMeals() {
        ItemSource wrap = getWrappedModule();
        if (wrap != null)
            return wrap.getSetMeals();
        return null;
    }

    @Override
    public DishInfo2 findSetMeal(String ruleName) {
        ItemSource wrap = getWrappedModule();
        if (wrap != null)
            return wrap.findSetMeal(ruleName);
        return null;
    }

    @Override
    public Dish[] getExtraItems() {
        ItemSource wrap = getWrappedModule();
        if (wrap != null)
            return wrap.getExtraItems();
        return null;
    }

    @Override
    public Dish[] getFoods() {
        ItemSource wrap = getWrappedModule();
        if (wrap != null)
            return wrap.getFoods();
        return null;
    }

    @Override
    public String resolveKey(String itemName) {
        ItemSource wrap = getWrappedModule();
        if (wrap != null)
            return wrap.resolveKey(itemName);
        return null;
    }

    @Override
    public void bind(ElementFactory factory, DataAccessor accessor) {
        ItemSource wrap = getWrappedModule();
        if (wrap != null)
            wrap.bind(factory, accessor);
    }

    @Override
    public SoldOutFood[] getEntries() {
        ItemSource wrap = getWrappedModule();
        if (wrap != null)
            return wrap.getEntries();
        return null;
    }

    @Override
    public SoldOutFood findEntry(String entryName) {
        ItemSource wrap = getWrappedModule();
        if (wrap != null)
            return wrap.findEntry(entryName);
        return null;
    }
}
