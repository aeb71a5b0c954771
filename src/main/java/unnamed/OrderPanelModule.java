/*
 * Plugin module for the order panel: it sets an order's status, the mode and the selection, and
 * submits, cancels or confirms orders with a callback.
 */
package unnamed;

public interface OrderPanelModule extends PluginModule {
	void updateOrderStatus(Order order, int status);

	void submitOrder(Order order, Runnable callback);

	void cancelOrder(Order order, Runnable callback);

	void confirmOrder(Order order, Runnable callback);

	void setMode(int mode);

	void selectOrder(Order order);
}
