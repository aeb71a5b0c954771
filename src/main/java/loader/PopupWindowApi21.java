package loader;

import android.widget.PopupWindow;

import java.lang.reflect.Field;

/**
 * API 21 and 22 keep "overlap anchor" in a hidden field, reached by reflection; when it can't be
 * reached nothing is set.
 */
public class PopupWindowApi21 {
    private static Field overlapAnchorField;

    static {
        try {
            overlapAnchorField = PopupWindow.class.getDeclaredField("mOverlapAnchor");
            overlapAnchorField.setAccessible(true);
        } catch (Throwable e) {
            overlapAnchorField = null;
        }
    }

    public static void setOverlapAnchor(PopupWindow popupWindow, boolean overlapAnchor) {
        if (overlapAnchorField != null) {
            try {
                overlapAnchorField.set(popupWindow, overlapAnchor);
            } catch (Throwable e) {
                // left as it was
            }
        }
    }
}
