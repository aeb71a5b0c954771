/*
 * Callback that receives three integers and a saveable object.
 */
package unnamed;

public interface DataChangeListener {
    void dataChanged(int i, int j, int k, Saveable2<? extends Saveable2<?>> refreshable);
}
