package unnamed;

import java.util.ArrayList;

/**
 * Pad reply model 26: the memos (or, for the cooking pad, memos and practices). Only index 0 is used: get gives the list, setChild appends to it in arrival order, and
 * setValue(0, ...) drops it.
 */
public class LabelArgument extends BooleanDataBase {
    public ArrayList<DictionaryItem> items = new ArrayList<DictionaryItem>();

    @Override
    public void setValue(int index, Object value) {
        if (index == 0) {
            this.items = null;
        }
    }

    @Override
    public Object get(int index) {
        if (index != 0) {
            return null;
        }
        return this.items;
    }

    @Override
    public String toString() {
        return "LabelArgument{items=[" + this.items.size() + "]}";
    }

    public ArrayList<DictionaryItem> getItems() {
        return this.items;
    }

    @Override
    public void setChild(int index, Argument argument) {
        if (index == 0) {
            this.items.add((DictionaryItem) argument);
        }
    }
}
