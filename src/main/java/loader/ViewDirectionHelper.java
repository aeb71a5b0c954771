package loader;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

/**
 * View calls that exist only from some API level on.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ViewDirectionHelper {

    /**
     * LAYOUT_DIRECTION_LTR before API 17.
     */
    public static int getLayoutDirection(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return view.getLayoutDirection();
        }
        return View.LAYOUT_DIRECTION_LTR;
    }

    /**
     * Nothing to stop before API 21, which has no nested scrolling.
     */
    public static void stopNestedScroll(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.stopNestedScroll();
        }
    }
}
