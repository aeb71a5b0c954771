/*
 * Implements InfoListener with empty callbacks. Its queries report no first query, no real
 * pagination and a total of zero, and setFirstQuery and loadNewPage do nothing.
 */
package unnamed;

public class PageLoader implements InfoListener {
    @Override
    public void onInfoChange() {
    }

    @Override
    public void onItemWidthChange(int width) {
    }

    public boolean isFirstQuery() {
        return false;
    }

    public void setFirstQuery(boolean z) {
    }

    public void loadNewPage(Object data) {
    }

    public boolean isRealPagination() {
        return false;
    }

    public int getTotalCount() {
        return 0;
    }
}
