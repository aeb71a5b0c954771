/*
 * Argument holding one list of DictionaryItem entries at index 0; get returns null for any other
 * index.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ItemListArgument extends BooleanDataBase {

    public List<DictionaryItem> items = new ArrayList<DictionaryItem>();

    public ItemListArgument() {
    }

    public List<DictionaryItem> getItems() {
        return items;
    }

    @Override
    public Object get(int elementId) {
        if (elementId == 0) {
            return items;
        }
        return null;
    }

    @Override
    public void setValue(int arg0, Object array) {
        if (arg0 == 0) {
            // Anything but an ArrayList, null included, replaces the list with a new empty one.
            this.items = array instanceof ArrayList ? (ArrayList<DictionaryItem>) array : new ArrayList<DictionaryItem>();
        }
    }

    @Override
    public void setChild(int arg0, Argument v2) {
        if (arg0 == 0) {
            // Children at index 0 are appended to the current list.
            this.items.add((DictionaryItem) v2);
        }
    }

}
