package loader;

import android.os.Build;
import android.widget.ListView;

public final class ListViewCompat {
    
    /**
     * Scroll ListView by an offset
     *
     * @param listView ListView to scroll
     * @param offset   Value used to scroll the ListView
     */
    public static void scrollListViewBy(ListView listView, int offset){
        // API 19 (KITKAT) and above use ListViewCompat2; older levels use ListViewCompatBase.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            ListViewCompat2.scrollListBy(listView, offset);
        else
            ListViewCompatBase.scrollListBy(listView, offset);
    }
}
