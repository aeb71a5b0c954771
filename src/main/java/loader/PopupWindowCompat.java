package loader;

import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import java.lang.reflect.Method;

/**
 * Helper for accessing features in {@link PopupWindow}.
 */
public final class PopupWindowCompat {

    public interface PopupWindowCompatImpl {
        void setWindowLayoutType(PopupWindow popupWindow, int layoutType);

        void showAsDropDown(PopupWindow popupWindow, View anchor, int xoff, int yoff, int gravity);

        void setOverlapAnchor(PopupWindow popupWindow, boolean overlapAnchor);
    }

    public static class PopupWindowCompatBase implements PopupWindowCompatImpl {
        /**
         * Static and shared by every call. The lookup is attempted only once, whether or not it
         * succeeds.
         */
        public static Method setWindowLayoutTypeMethod;
        public static boolean setWindowLayoutTypeMethodAttempted;

        @Override
        public void setWindowLayoutType(PopupWindow popupWindow, int layoutType) {
            // If first calls race, each may repeat the lookup; they all get the same Method.
            if (!setWindowLayoutTypeMethodAttempted) {
                try {
                    setWindowLayoutTypeMethod = PopupWindow.class.getDeclaredMethod(
                            "setWindowLayoutType", new Class[] { int.class });
                    // The method is not public on these versions, so it is reached by reflection.
                    // If lookup fails, every later call silently does nothing.
                    setWindowLayoutTypeMethod.setAccessible(true);
                } catch (Exception e) {
                }

                setWindowLayoutTypeMethodAttempted = true;
            }

            if (setWindowLayoutTypeMethod != null) {
                try {
                    // Invocation failures are ignored, and the popup keeps its current layout
                    // type.
                    setWindowLayoutTypeMethod.invoke(popupWindow, layoutType);
                } catch (Exception e) {
                }
            }
        }

        @Override
        public void showAsDropDown(PopupWindow popupWindow, View anchor, int xoff, int yoff,
                int gravity) {
            // This accounts for the xoff offset being RTL sensitive
            if ((GravityCompat.stripLayoutDirection(gravity, ViewDirectionHelper.getLayoutDirection(
                    anchor)) & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT) {
                // Stripping turns START/END into LEFT/RIGHT without resolving direction. Example:
                // popup 300 px, anchor 100 px, xoff 0 gives xoff -200, so the right edges line up.
                xoff -= popupWindow.getWidth() - anchor.getWidth();
            }

            popupWindow.showAsDropDown(anchor, xoff, yoff);
        }

        @Override
        public void setOverlapAnchor(PopupWindow popupWindow, boolean overlapAnchor) {
            // No-op before API 21
        }
    }

    public static class PopupWindowCompatApi19 extends PopupWindowCompatBase {
        @Override
        public void showAsDropDown(PopupWindow popupWindow, View anchor, int xoff, int yoff,
                int gravity) {
            // From API 19, PopupWindow takes the gravity itself, so the manual offset above is not
            // applied.
            PopupWindowApi19.showAsDropDown(popupWindow, anchor, xoff, yoff, gravity);
        }
    }

    public static class PopupWindowCompatApi21 extends PopupWindowCompatApi19 {
        @Override
        public void setOverlapAnchor(PopupWindow popupWindow, boolean overlapAnchor) {
            PopupWindowApi21.setOverlapAnchor(popupWindow, overlapAnchor);
        }
    }

    public static class PopupWindowCompatApi23 extends PopupWindowCompatApi21 {
        @Override
        public void setWindowLayoutType(PopupWindow popupWindow, int layoutType) {
            PopupWindowApi23.setWindowLayoutType(popupWindow, layoutType);
        }

        @Override
        public void setOverlapAnchor(PopupWindow popupWindow, boolean overlapAnchor) {
            PopupWindowApi23.setOverlapAnchor(popupWindow, overlapAnchor);
        }
    }

    public static final PopupWindowCompatImpl IMPL;
    static {
        final int version = android.os.Build.VERSION.SDK_INT;
        // The newest matching implementation is picked at class load. Each level inherits any
        // older behaviour it does not override.
        if (version >= 23) {
            IMPL = new PopupWindowCompatApi23();
        } else if (version >= 21) {
            IMPL = new PopupWindowCompatApi21();
        } else if (version >= 19) {
            IMPL = new PopupWindowCompatApi19();
        } else {
            IMPL = new PopupWindowCompatBase();
        }
    }


    /**
     * Set the window layout type of the PopupWindow's internal window.
     * @param popupWindow target PopupWindow
     * @param layoutType Layout type for this window.
     */
    public static void setWindowLayoutType(PopupWindow popupWindow, int layoutType) {
        IMPL.setWindowLayoutType(popupWindow, layoutType);
    }

    /**
     * Display the content of a popup window anchored to a view.
     *
     * @param popupWindow target PopupWindow
     * @param anchor the view on which to pin the popup window
     * @param xoff A horizontal offset from the anchor in pixels
     * @param yoff A vertical offset from the anchor in pixels
     * @param gravity Alignment of the popup relative to the anchor
     */
    public static void showAsDropDown(PopupWindow popupWindow, View anchor, int xoff, int yoff,
            int gravity) {
        IMPL.showAsDropDown(popupWindow, anchor, xoff, yoff, gravity);
    }

    /**
     * Controls the overlap policy with respect to the anchor view for popup windows.
     *
     * @param popupWindow target PopupWindow
     * @param overlapAnchor True to allow popup windows that cover the anchor,
     *                      false otherwise
     */
    public static void setOverlapAnchor(PopupWindow popupWindow, boolean overlapAnchor) {
        IMPL.setOverlapAnchor(popupWindow, overlapAnchor);
    }
}
