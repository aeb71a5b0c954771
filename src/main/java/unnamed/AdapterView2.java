/*
 * Declares a view host with a data list, a differ, and a change notification.
 */
package unnamed;

import java.util.List;

public interface AdapterView2<V extends DataView<D>,D> extends ViewDataHost<V,D> {
    V getView();

    void setDiffer(ListDiffer<V, D> differ);

    void addItem( List<D> items,D item);

    List<D> getItems();

    void notifyChanged();
}
