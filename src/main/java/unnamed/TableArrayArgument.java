/*
 * Holds a DictionaryItem list at index 0. setChild appends one item, setValue replaces the whole
 * list, and get returns it; every other index is ignored or yields null.
 */
package unnamed;

import java.util.ArrayList;

public class TableArrayArgument extends BooleanDataBase {
    public ArrayList<DictionaryItem> dictionaries = new ArrayList<DictionaryItem>();

    @Override
    public void setValue(int index, Object value) {
        if (index == 0) {
            // Any value that is not an ArrayList, null included, resets the list to a new empty
            // one; the elements are not checked.
            this.dictionaries = value instanceof ArrayList ? (ArrayList<DictionaryItem>) value : new ArrayList<DictionaryItem>();
        }
    }

    @Override
    public Object get(int index) {
        if (index != 0) {
            return null;
        }
        return this.dictionaries;
    }

    @Override
    public String toString() {
        return "TableArrayArgument{dics=[" + this.dictionaries.size() + "]}";
    }

    public ArrayList<DictionaryItem> getDictionaries() {
        return this.dictionaries;
    }

    @Override
    public void setChild(int index, Argument argument) {
        if (index == 0) {
            // The cast throws ClassCastException if the child is not a DictionaryItem.
            this.dictionaries.add((DictionaryItem) argument);
        }
    }
}
