/*
 * Binds a list view to a property named PageView, whose value is what getFirstVisible returns.
 */
package unnamed;

public class PageViewTracker extends ViewBinder<DataListView2<?, ?>> {
    public PageViewTracker() {
    }

    @Override
    public void bindItem(DataListView2<?, ?> view, PropertySetter s, BitFlags2 states) {
        s.setName("PageView");
        s.setValue(view.getFirstVisible());
    }
}
