package unnamed;

/**
 * The cloud order screens' module (type "WebOrderView"): opens the order tabs and carries the
 * reservation actions that go through the client task.
 */
public interface ViewModule extends PluginModule {
    /** Modifies the reservation on the server. */
    void queueOrderSubmit(PreOrder preOrder);

    /** Lets the cashier pick a free or reserved table to open for the reservation. */
    void queueIdleDeskCheck(PreOrder preOrder, Runnable runnable);

    /** Lets the cashier pick the table the reservation's memo goes to. */
    void queueDeskLookup(PreOrder preOrder, Runnable runnable);

    /** Shows the order tabs at the given state and opens the order's popup on them. */
    void applyOrderAction(PreOrder order, int state);

    /** Places the reservation's order on a table; callback runs once it succeeded. */
    void submitOrder(PreOrder preOrder, Runnable callback);

    /** Shows the order tabs at the given state. */
    void startDeskAction(int state);
}
