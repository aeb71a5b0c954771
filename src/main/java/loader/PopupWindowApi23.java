package loader;

import android.annotation.TargetApi;
import android.os.Build;
import android.widget.PopupWindow;

@TargetApi(Build.VERSION_CODES.M)
public class PopupWindowApi23 {

    public static void setWindowLayoutType(PopupWindow popupWindow, int layoutType) {
        popupWindow.setWindowLayoutType(layoutType);
    }

    public static void setOverlapAnchor(PopupWindow popupWindow, boolean overlapAnchor) {
        popupWindow.setOverlapAnchor(overlapAnchor);
    }
}
