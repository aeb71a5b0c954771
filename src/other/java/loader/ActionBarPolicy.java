/*
 * Answers action bar layout questions from a Context's resources and configuration. Every method
 * reads fresh values on each call and nothing is cached.
 */
package loader;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.view.ViewConfiguration;

public class ActionBarPolicy {
    public Context context;

    public ActionBarPolicy(Context context) {
        this.context = context;
    }

    /**
     * Return an ActionBarPolicy for the provided context.
     *
     * @param context Context to use for resource/config decisions
     */
    public static ActionBarPolicy create(Context context) {
        return new ActionBarPolicy(context);
    }

    public int getMaxPanelWidth() {
        // Integer half of the current width in pixels. Example: 1080 gives 540.
        return context.getResources().getDisplayMetrics().widthPixels / 2;
    }

    public boolean hasEmbeddedTabs() {
        return context.getResources().getBoolean(
                ResIds.abc_action_bar_embed_tabs);
    }

    /**
     * Returns 5 when the shorter side exceeds 600dp, and 4, 3 or 2 for smaller sizes. Example:
     * 800x1280dp gives 5, and 360x640dp passes both checks with width >= 360, giving 3. A
     * 411x731dp screen fails the inner check because 411 > 480 and 731 > 640, so it gives 4.
     */
    public int getScreenSizeBucket() {
        final Resources resources = context.getResources();
        final int widthDp = ResourceMetricsCompat
                .getScreenWidthDp(resources);
        final int heightDp = ResourceMetricsCompat
                .getScreenHeightDp(resources);

        if (Math.min(widthDp, heightDp) <= 600 && widthDp <= 600
                && (widthDp <= 960 || heightDp <= 720)
                && (widthDp <= 720 || heightDp <= 960)) {
            if (widthDp < 500 && (widthDp <= 640 || heightDp <= 480)
                    && (widthDp <= 480 || heightDp <= 640)) {
                if (widthDp >= 360) {
                    return 3;
                }
                return 2;
            }
            return 4;
        }
        return 5;
    }

    public boolean needsOverflowButton() {
        // From API 19 the answer is true whether or not a menu key exists.
        if (Build.VERSION.SDK_INT >= 19) {
            return true;
        }
        return !ViewConfigurationCompat.hasPermanentMenuKey(
                ViewConfiguration.get(context));
    }

    public int getStackedTabMaxWidth() {
        return context
                .getResources()
                .getDimensionPixelSize(
                        DimenIds.abc_action_bar_stacked_tab_max_width);
    }

    public int getActionBarHeight() {
        // The height comes from actionBarStyle and is 0 when the style sets none.
        TypedArray actionBar = context.obtainStyledAttributes(null,
                StyleableRes.ActionBar,
                AttrRes.actionBarStyle, 0);
        int height = actionBar.getLayoutDimension(
                StyleableRes.ActionBar_height, 0);

        Resources r = context.getResources();
        // When tabs are not embedded, the height is capped at the stacked max height.
        if (!hasEmbeddedTabs()) {
            // Stacked tabs; limit the height
            height = Math.min(height, r
                    .getDimensionPixelSize(
                            DimenIds.abc_action_bar_stacked_max_height));
        }
        // Recycled after the last read, so actionBar must not be used after this line.
        actionBar.recycle();
        return height;
    }
}
