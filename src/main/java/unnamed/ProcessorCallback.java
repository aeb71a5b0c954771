/*
 * Callbacks that judge and describe a ComboOrder, handle combo item events with or without a
 * FoodOrderCallback, and reset state.
 */
package unnamed;

public interface ProcessorCallback {
    boolean isEnabled(ComboOrder order);
    String getDisplayText(ComboOrder order);
    String getDescription(ComboOrder order);
    void handleEvent(ComboFoodItemWithNum comboItem);
    void handleEventWith(ComboFoodItemWithNum comboItem, FoodOrderCallback callback);
    void clearState();
}
