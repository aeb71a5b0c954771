/*
 * Declares a single method that takes an Android MotionEvent and returns a boolean.
 */
package unnamed;

import android.view.MotionEvent;

public interface TouchDispatcher {
    boolean dispatchTouchEvent(MotionEvent e);
}
