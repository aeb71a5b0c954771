/*
 * Declares three order callbacks: a priority for each CmClient, a message for each event, and a
 * per-event enabled check.
 */
package unnamed;

/**
 * 订单操作请求，事件
 */
public interface OrderCallback {
	int getPriority(CmClient client);
	void setMessage(int event, String message);
	boolean isEnabled(int event);
}
