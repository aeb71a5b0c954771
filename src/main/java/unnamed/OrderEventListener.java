/*
 * Plugin callback for orders being added to, removed from or updated on a table.
 */
package unnamed;

/**
 * 餐台订单事件监听
 */
public interface OrderEventListener extends PluginModule {
	void onOrderAdded(ItemMatcher vo);
	
	void onOrderRemoved(ItemMatcher info);

	void onOrderUpdated(ElementFactory item,DataAccessor ex);
}
