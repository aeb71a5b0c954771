/*
 * Callbacks for an updated table order row and for data changes at a position.
 */
package unnamed;

public interface ModelListener {
    void onItemUpdated(int pos, TableOrderInfo item, int index);

    void dataChanged(int pos, int index, int type, Saveable2<? extends Saveable2<?>> data);
}
