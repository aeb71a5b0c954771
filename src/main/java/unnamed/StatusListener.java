/*
 * Callback for text status messages and a completion notice.
 */
package unnamed;

public interface StatusListener {
	void onMessage(String message);
	void onComplete();
}
