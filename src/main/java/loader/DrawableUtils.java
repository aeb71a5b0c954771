/*
 * Static helpers that wrap a drawable at most once and snap it to its current state.
 */
package loader;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class DrawableUtils {
    public static Drawable wrapDrawable(Drawable drawable) {
        // WrappedDrawable instances are returned unchanged, so wrapping never nests; anything
        // else, null included, goes into a new DrawableWrapper.
        if (!(drawable instanceof WrappedDrawable)) {
            drawable = new DrawableWrapper(drawable);
        }
        return drawable;
    }

    public static void jumpToCurrentState(Drawable drawable) {
        drawable.jumpToCurrentState();
    }
}
