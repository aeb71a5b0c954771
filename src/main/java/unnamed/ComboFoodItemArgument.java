/*
 * Field ids other than 0 are ignored on set, and they read back as null. setValue replaces the
 * whole list, while setChild appends to the current one, so the two can be mixed in either order.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Exposes a single field, id 0, holding a list of IndexedRecord children.
 */
public class ComboFoodItemArgument extends BooleanDataBase {

    public ArrayList<IndexedRecord> items = new ArrayList<>();

    @Override
    @SuppressWarnings("unchecked")
    public void setValue(int fieldId, Object value) {
        if (fieldId != 0) {
            return;
        }
        // A null or non-ArrayList value becomes a new empty list. The cast is unchecked, so
        // elements are not checked here.
        items = value instanceof ArrayList ? (ArrayList<IndexedRecord>) value : new ArrayList<>();
    }

    @Override
    public Object get(int fieldId) {
        if (fieldId != 0) {
            return null;
        } else {
            return items;
        }
    }

    @Override
    public String toString() {
        // Only the item count is printed, not the items.
        return "ComboFoodItemArrayArgument{" +
                "items=[" + items.size() + "]" +
                '}';
    }

    public ArrayList<IndexedRecord> getItems() {
        return items;
    }

    @Override
    public void setChild(int fieldId, Argument child) {
        if (fieldId != 0) {
            return;
        }
        // A child that is not an IndexedRecord throws ClassCastException.
        items.add((IndexedRecord) child);
    }
}
