/*
 * Stands in for a menu entry with no behaviour: each query answers a fixed constant and each
 * setter or action discards its argument. It declares no fields, so no call changes what a later
 * call returns, and one instance can fill any number of cells.
 */
package unnamed;

/**
 * Border (menu entry) that does nothing; the food page fills its empty cells with it. Queries return false, 0 or null, and setters and actions are
 * empty. Callers must handle null from every object getter.
 */
public class NoOpDefaults implements Border {
    /**
     * Zero price alongside isOnSale false, so the entry adds nothing when prices are summed.
     */
    @Override
    public int getPrice() {
        return 0;
    }

    /**
     * Reports not sold out even though getRemainingCount is 0 and isStockOn is false, so a check
     * that reads only this flag treats the cell as available.
     */
    @Override
    public boolean isSoldOut() {
        return false;
    }

    @Override
    public int getCountLimit() {
        return 0;
    }

    @Override
    public boolean isLocked() {
        return false;
    }

    /**
     * No effect: isSoldOut stays false after this, setSoldOut(true), editSoldOut or
     * refreshSoldOut.
     */
    @Override
    public void markSoldOut() {

    }

    public void setListener(Listener listener) {

    }

    @Override
    public String getName() {
        return null;
    }

    /**
     * The driver is not stored, so contains answers false afterwards and removeDriver has nothing
     * to remove.
     */
    public void setDriver(OrderSession driver) {

    }

    @Override
    public String getType() {
        return null;
    }

    public void setView(View2 view) {

    }

    /**
     * isOnSale stays false whatever is passed here.
     */
    @Override
    public void setSelling(boolean enabled) {

    }

    @Override
    public boolean isCombo() {
        return false;
    }

    public boolean contains(OrderSession driver) {
        return false;
    }

    @Override
    public boolean isWeight() {
        return false;
    }

    @Override
    public FoodSellTime[] getSalablePeriodTimes() {
        // A fresh empty array on each call, never null, so callers can iterate without a check.
        return new FoodSellTime[0];
    }

    @Override
    public int getRemainingCount() {
        return 0;
    }

    @Override
    public String getId() {
        return null;
    }

    @Override
    public void clearSoldOut() {

    }

    public void removeDriver(OrderSession driver) {

    }

    @Override
    public void setSoldOut(boolean visibility) {

    }

    @Override
    public boolean isConst() {
        return false;
    }

    /**
     * Zero, consistent with contains never finding a driver.
     */
    public int size() {
        return 0;
    }

    @Override
    public void refreshSoldOut() {

    }

    /**
     * Selection is not kept; isChecked keeps reporting false after setSelected or setChecked.
     */
    @Override
    public void setSelected(boolean selected) {

    }

    @Override
    public boolean isStockOn() {
        return false;
    }

    public int getIndex() {
        // -1 rather than the 0 the other numeric getters return.
        return -1;
    }

    public void notifyChanged() {

    }

    @Override
    public int getSalablePeriodDay() {
        return 0;
    }

    @Override
    public boolean isOnSale() {
        return false;
    }

    @Override
    public MealSlot getFoodActivityDetail() {
        return null;
    }

    @Override
    public int getSortOrder() {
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

    /**
     * Gives null instead of a new OrderSession, so a caller cannot begin an order from this cell.
     */
    @Override
    public OrderSession createTask() {
        return null;
    }

    public Canvas2 getOrderService() {
        return null;
    }

    @Override
    public Dish getDish() {
        return null;
    }

    @Override
    public boolean isFixed() {
        return false;
    }

    /**
     * Null like getCode, not a lower-cased copy of it.
     */
    @Override
    public String getCodeLowerCase() {
        return null;
    }

    @Override
    public boolean isRealTime() {
        return false;
    }

    @Override
    public boolean isFoodAddition() {
        return false;
    }

    @Override
    public void editSoldOut(boolean setCount) {

    }

    @Override
    public void setChecked(boolean checked) {

    }
}
