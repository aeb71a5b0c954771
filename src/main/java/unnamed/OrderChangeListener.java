/*
 * Callback for order messages, message codes and item selection changes.
 */
package unnamed;

public interface OrderChangeListener {

    void onMessage(String msgId);

    void onMessageCode(final String msgId, int reason);

    void onItemSelected(DishCartItem item, boolean checked);
}
