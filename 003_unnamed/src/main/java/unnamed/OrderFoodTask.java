package unnamed;

public class OrderFoodTask extends BaseKeyEventDispatcher {
    public final OrderFoodMainView foodOrder;

    /**
     * Registers the food list entries and one extra binding before any key is dispatched.
     */
    public OrderFoodTask(OrderFoodMainView foodOrder) {
        super("OrderFood");
        this.foodOrder = foodOrder;

        addEntries(foodOrder.getOrderPresenter()
                .getOrderInfo().getFoodList()
                .getItems(4));
        super.addEntry(new KeyBinding(0, 2, 38, 2));
    }

    @Override
    public void dispatchKey(int code, KeyEvent2 ke) {
        // Only events with key code 401 are acted on; all others return untouched.
        if(ke.getKeyCode() != 401) {
            return;
        }
        // Codes 1 to 15 each trigger one action and consume the event; any other code leaves it
        // unconsumed so other handlers can still see it.
        switch (code) {
            case 1:
                foodOrder.submitOrder();
                ke.consume();
                break;
            case 2:
                foodOrder.printOrder();
                ke.consume();
                break;
            case 3:
                foodOrder.checkout();
                ke.consume();
                break;
            case 4:
                foodOrder.holdOrder();
                ke.consume();
                break;
            case 5:
                foodOrder.refreshOrder();
                ke.consume();
                break;
            case 6:
                foodOrder.clearOrder();
                ke.consume();
                break;
            case 7:
                foodOrder.addMoreFood();
                ke.consume();
                break;
            case 8:
                foodOrder.removeFood();
                ke.consume();
                break;
            case 9:
                foodOrder.resetOrder();
                ke.consume();
                break;
            case 10:
                foodOrder.showSummary();
                ke.consume();
                break;
            case 11:
                foodOrder.openPayment();
                ke.consume();
                break;
            case 12:
                foodOrder.applyDiscount();
                ke.consume();
                break;
            case 13:
                foodOrder.toggleTable();
                ke.consume();
                break;
            case 14:
                foodOrder.confirmBill();
                ke.consume();
                break;
            case 15:
                foodOrder.closeOrder();
                ke.consume();
                break;
        }
    }
}
