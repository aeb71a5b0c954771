/*
 * An abstract size listener that reports the list view's page count as its height and its current
 * page as its width, and ignores changes of item width.
 */
package unnamed;

public abstract class ViewSizeListener implements InfoListener {

    public final DataListView2<?, ?> view;

    public ViewSizeListener(ViewFactory uiFactory, DataListView2<?, ?> view) {
        this.view = view;
    }

    public int getViewHeight() {
        return this.view.getItemCount2();
    }

    public int getViewWidth() {
        return this.view.getLastVisible();
    }

    @Override
    public void onItemWidthChange(int width) {
    }
}
