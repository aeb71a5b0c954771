/*
 * Consumes every mouse wheel event when a target list view is present, and leaves events alone
 * when the target is null.
 */
package unnamed;

public class WheelAdapter extends MouseWheelHandler {
    public final DataListView2<?, ?> target;

    public WheelAdapter(DataListView2<?, ?> target) {
        this.target = target;
    }

    /**
     * A null holder or a null primary view leaves target null.
     */
    public WheelAdapter(DataViewHolder<?, ?> view) {
        DataListView2<?, ?> primary = view == null ? null : view.getPrimaryView();
        target = primary;
    }

    @Override
    public void mouseWheelMoved(WheelEvent owner) {
        if (target != null) {
            owner.consume();
            return;
        }
    }
}
