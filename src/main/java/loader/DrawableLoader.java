package loader;

import android.annotation.TargetApi;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;

/**
 * Loads a drawable through the theme-aware Resources.getDrawable overload, which only exists from
 * Lollipop on, so callers must check the API level.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class DrawableLoader {
    public static Drawable getDrawable(Resources res, int resId, Resources.Theme theme) {
        return res.getDrawable(resId, theme);
    }
}
