/*
 * Turns key-pressed events into operations on an order-food view. The constructor registers the
 * key bindings of type 4 obtained from the app's set and adds one fixed binding. dispatchKey maps
 * action codes 1 to 15 onto the view's methods.
 */
package unnamed;

public class OrderFoodTask extends BaseKeyEventDispatcher {
    public final OrderFoodMainView foodOrder;

    public OrderFoodTask(OrderFoodMainView foodOrder) {
        super("OrderFood");
        this.foodOrder = foodOrder;

        // These configured bindings are added before the fixed one.
        addEntries(foodOrder.getApp().getSet().getLogger().getKeysByType(4));
        // This binding is added regardless of what the configuration holds.
        super.addEntry(new KeyBinding(0, 2, 38, 2));
    }

    @Override
    public void dispatchKey(int code, KeyEvent2 ke) {
        // Only key-pressed events (type 401) are acted on; all others return untouched.
        if(ke.getType() != 401) {
            return;
        }
        // Each handled code consumes the event so that it goes no further. Codes outside 1 to 15
        // leave the event unconsumed for other handlers.
        switch (code) {
            case 1:
                foodOrder.scheduleRefresh();
                ke.consume();
                break;
            case 2:
                foodOrder.reloadSearch();
                ke.consume();
                break;
            // Codes 3 and 4 raise and lower the dish count.
            case 3:
                foodOrder.increaseCount();
                ke.consume();
                break;
            case 4:
                foodOrder.decreaseCount();
                ke.consume();
                break;
            // Codes 5 and 6 move the line selection up and down.
            case 5:
                foodOrder.selectPrevLine();
                ke.consume();
                break;
            case 6:
                foodOrder.selectNextLine();
                ke.consume();
                break;
            // Codes 7 to 11 act on the whole order: clear the dishes, open the memo, reset,
            // refresh and submit.
            case 7:
                foodOrder.clearAllDishes();
                ke.consume();
                break;
            case 8:
                foodOrder.openMemo();
                ke.consume();
                break;
            case 9:
                foodOrder.resetOrder();
                ke.consume();
                break;
            case 10:
                foodOrder.refreshOrder();
                ke.consume();
                break;
            case 11:
                foodOrder.submitOrder();
                ke.consume();
                break;
            case 12:
                foodOrder.releaseFoodList();
                ke.consume();
                break;
            case 13:
                foodOrder.refreshFoodList();
                ke.consume();
                break;
            // Codes 14 and 15 page through the list.
            case 14:
                foodOrder.prevPage();
                ke.consume();
                break;
            case 15:
                foodOrder.nextPage();
                ke.consume();
                break;
        }
    }
}
