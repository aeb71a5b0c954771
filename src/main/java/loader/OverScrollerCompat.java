/*
 * Reads the current fling velocity from an object that must be an OverScroller, otherwise the cast
 * throws.
 */
package loader;

import android.annotation.TargetApi;
import android.os.Build;
import android.widget.OverScroller;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class OverScrollerCompat {

    public static float getVelocity(Object scroller) {
        return ((OverScroller) scroller).getCurrVelocity();
    }
}
