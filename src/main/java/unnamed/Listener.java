/*
 * Callback for a plain event and for a resize with four integer sizes.
 */
package unnamed;

public interface Listener {

	void onEvent();

	void onResize(int dw, int dh, int w, int h);

}
