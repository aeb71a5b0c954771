/*
 * A list item whose checked flag starts from the session's isValid state and is toggled by clicks;
 * the session is changed only when commitChange is called.
 */
package unnamed;

public class SelectableItem4 extends BaseItem {
    public boolean checked;

    public int index = 0;
    public FoodTypeListView listener;
    public final OrderSession session;

    public SelectableItem4(OrderSession session, int index, FoodTypeListView listener2) {
        this.session = session;
        checked = session.isValid();
        this.index = index;
        this.listener = listener2;
    }

    public void commitChange() {
        // Only a difference from the current session state triggers refresh, so two clicks before
        // committing change nothing.
        if (this.checked != this.session.isValid()) {
            this.session.refresh();
        }
    }

    @Override
    public String getContent() {
        return this.session.getOrderInfo().getName();
    }

    @Override
    public boolean isSelected() {
        return this.checked;
    }

    @Override
    public void onClicked(DataView<ViewData> listItem) {
        this.checked = !this.checked;
        listItem.bindViewData(this);
        if (this.listener != null) {
            this.listener.syncTypeCheckBox(this.index);
            this.listener.refreshSelectAll();
        }
    }

    /**
     * Does not rebind the view or notify the listener.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
