/*
 * Selectable list entry with a label and index whose selection lives in the owning
 * RestoreDataTask: isSelected asks the owner whether this option is set, and a click tells the
 * owner to toggle it.
 */
package unnamed;

public class SelectableItem5 extends BaseItem {

    public final int index;
    public final String label;
    public final RestoreDataTask owner;

    public SelectableItem5(String label, int index, RestoreDataTask owner) {
        this.label = label;
        this.index = index;
        this.owner = owner;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public String getContent() {
        return label;
    }

    @Override
    public boolean isSelected() {
        return owner.isOptionSet(this);
    }

    @Override
    public void onClicked(DataView<ViewData> callback) {
        owner.toggleOption(this);
    }
}
