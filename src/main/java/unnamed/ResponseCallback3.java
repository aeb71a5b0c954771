/*
 * Callback that receives a MessageData together with a MessageRouter.
 */
package unnamed;

public interface ResponseCallback3 {
	void onMessage(MessageData resp, MessageRouter router);
}
