/*
 * Supplies item views by position, a view-type count, and each model's view type.
 */
package unnamed;

public interface ItemAdapter<V extends DataView<D>, D> {
    V getItem(int position);
    int getViewTypeCount();
    int getItemViewType(D model);
}
