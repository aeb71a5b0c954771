/*
 * Callback pair reporting an item's position and source when it is added or removed.
 */
package unnamed;

public interface ItemEventListener {

    void onItemAdded(int pos, PrintContext2 source);

    void onItemRemoved(int pos, PrintContext2 source);
}
