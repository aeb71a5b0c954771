/*
 * Lets items report table events and actions, such as button clicks, to a handler.
 */
package unnamed;

public interface OrderActionCallback {
	public DevUser getRootView();

	public boolean onItemEvent(int action, TableOrderInfo table, int eventArg);

	/**
	 * 可以反馈item的操作，如:功能按钮点击等
	 */
	public boolean onItemAction(int view, int id, int action, Saveable2<? extends Saveable2<?>> data);
}
