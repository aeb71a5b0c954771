package loader;

import android.view.View;
import android.widget.ListView;

/**
 * Scrolling a ListView before API 19, which has no scrollListBy.
 */
public class ListViewCompatBase {

    /**
     * Keeps the first visible item and moves it up by y pixels.
     */
    public static void scrollListBy(ListView listView, int y) {
        int first = listView.getFirstVisiblePosition();
        if (first == ListView.INVALID_POSITION) {
            return;
        }
        View firstView = listView.getChildAt(0);
        if (firstView == null) {
            return;
        }
        listView.setSelectionFromTop(first, firstView.getTop() - y);
    }
}
