package loader;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.widget.PopupWindow;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class PopupWindowApi19 {

    public static void showAsDropDown(PopupWindow popupWindow, View anchor, int xoff, int yoff, int gravity) {
        popupWindow.showAsDropDown(anchor, xoff, yoff, gravity);
    }
}
