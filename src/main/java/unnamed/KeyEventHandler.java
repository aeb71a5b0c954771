/*
 * Receives Android key events; the boolean result goes back to the caller.
 */
package unnamed;

import android.view.KeyEvent;

public interface KeyEventHandler {
	public boolean dispatchKeyEvent(KeyEvent event);
}
