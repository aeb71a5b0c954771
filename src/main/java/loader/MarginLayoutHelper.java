/*
 * Reads relative start and end margins, which MarginLayoutParams provides only from API level 17.
 */
package loader;

import android.annotation.TargetApi;
import android.view.ViewGroup;

@TargetApi(17)
public class MarginLayoutHelper {
    public static int getMarginStart(ViewGroup.MarginLayoutParams lp) {
        return lp.getMarginStart();
    }

    public static int getMarginEnd(ViewGroup.MarginLayoutParams lp) {
        return lp.getMarginEnd();
    }
}
