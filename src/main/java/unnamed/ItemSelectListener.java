/*
 * Callback told which item is now selected.
 */
package unnamed;

public interface ItemSelectListener {
    void onSelectItemChanged(Object selectedItem);
}
