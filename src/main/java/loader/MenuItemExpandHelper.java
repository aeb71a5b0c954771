/*
 * Expands a menu item's action view through the platform call and returns whether it expanded.
 */
package loader;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.MenuItem;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class MenuItemExpandHelper {

    public static boolean expand(MenuItem item) {
        return item.expandActionView();
    }

}
