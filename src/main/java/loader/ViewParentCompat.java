package loader;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.ViewParent;

/**
 * The nested scrolling calls of ViewParent, which exist from API 21 on. Before that no parent takes
 * part: starts and flings give false, the rest do nothing. A parent that throws counts the same.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ViewParentCompat {

    private static boolean supported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean onStartNestedScroll(ViewParent parent, View child, View target, int axes) {
        try {
            return supported() && parent.onStartNestedScroll(child, target, axes);
        } catch (AbstractMethodError e) {
            return false;
        }
    }

    public static void onNestedScrollAccepted(ViewParent parent, View child, View target, int axes) {
        try {
            if (supported()) {
                parent.onNestedScrollAccepted(child, target, axes);
            }
        } catch (AbstractMethodError e) {
            // a parent built before API 21
        }
    }

    public static void onStopNestedScroll(ViewParent parent, View target) {
        try {
            if (supported()) {
                parent.onStopNestedScroll(target);
            }
        } catch (AbstractMethodError e) {
            // a parent built before API 21
        }
    }

    public static void onNestedScroll(ViewParent parent, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        try {
            if (supported()) {
                parent.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
            }
        } catch (AbstractMethodError e) {
            // a parent built before API 21
        }
    }

    public static void onNestedPreScroll(ViewParent parent, View target, int dx, int dy, int[] consumed) {
        try {
            if (supported()) {
                parent.onNestedPreScroll(target, dx, dy, consumed);
            }
        } catch (AbstractMethodError e) {
            // a parent built before API 21
        }
    }

    public static boolean onNestedFling(ViewParent parent, View target, float velocityX, float velocityY, boolean consumed) {
        try {
            return supported() && parent.onNestedFling(target, velocityX, velocityY, consumed);
        } catch (AbstractMethodError e) {
            return false;
        }
    }

    public static boolean onNestedPreFling(ViewParent parent, View target, float velocityX, float velocityY) {
        try {
            return supported() && parent.onNestedPreFling(target, velocityX, velocityY);
        } catch (AbstractMethodError e) {
            return false;
        }
    }
}
