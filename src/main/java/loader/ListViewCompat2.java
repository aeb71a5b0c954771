/*
 * Static wrapper for ListView.scrollListBy, a method the platform added at API level 19 (KitKat).
 */
package loader;

import android.annotation.TargetApi;
import android.os.Build;
import android.widget.ListView;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class ListViewCompat2 {

    public static void scrollListBy(ListView listView, int y) {
        listView.scrollListBy(y);
    }
}
