package unnamed;

/**
 * LineCategory that does nothing. Queries return false, 0 or null, and setters and actions are
 * empty. Callers must handle null from every object getter.
 */
public class NoOpDefaults implements LineCategory {
    @Override
    public int getWeight() {
        return 0;
    }

    @Override
    public boolean isHidden() {
        return false;
    }

    @Override
    public int getMaxCount() {
        return 0;
    }

    @Override
    public boolean isLocked() {
        return false;
    }

    @Override
    public void clear() {

    }

    @Override
    public void setListener(Listener listener) {

    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public void setDriver(OrderSession driver) {

    }

    @Override
    public String getType() {
        return null;
    }

    @Override
    public void setView(View2 view) {

    }

    @Override
    public void setEnabled(boolean enabled) {

    }

    @Override
    public boolean isExpanded() {
        return false;
    }

    @Override
    public boolean contains(OrderSession driver) {
        return false;
    }

    @Override
    public boolean isRequired() {
        return false;
    }

    @Override
    public FoodSellTime[] getSalablePeriodTimes() {
        // A fresh empty array on each call, never null, so callers can iterate without a check.
        return new FoodSellTime[0];
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public void reset() {

    }

    @Override
    public void removeDriver(OrderSession driver) {

    }

    @Override
    public void setVisible(boolean visibility) {

    }

    @Override
    public boolean isVisible() {
        return false;
    }

    @Override
    public int size() {
        return 0;
    }

    @Override
    public void refresh() {

    }

    @Override
    public void setSelected(boolean selected) {

    }

    @Override
    public boolean isSelected() {
        return false;
    }

    @Override
    public int getIndex() {
        // -1 rather than the 0 the other numeric getters return.
        return -1;
    }

    @Override
    public void notifyChanged() {

    }

    @Override
    public int getLevel() {
        return 0;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public MealSlot getFoodActivityDetail() {
        return null;
    }

    @Override
    public int getOrder() {
        return 0;
    }

    @Override
    public boolean isChecked() {
        return false;
    }

    @Override
    public ValueRecord getCommodityDetail() {
        return null;
    }

    @Override
    public String getCode() {
        return null;
    }

    @Override
    public ModuleRegistry2 getContext() {
        return null;
    }

    @Override
    public DishInfo2 getDishInfo() {
        return null;
    }

    @Override
    public OrderSession getDriverNode() {
        return null;
    }

    @Override
    public Canvas2 getOrderService() {
        return null;
    }

    @Override
    public Dish getDish() {
        return null;
    }

    @Override
    public boolean isDirty() {
        return false;
    }
}
