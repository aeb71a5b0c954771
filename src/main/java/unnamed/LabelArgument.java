package unnamed;

import java.util.ArrayList;

/**
 * Pad reply model 26: the memos (or, for the cooking pad, memos and practices). Only index 0 is used: get gives the list, setChild appends to it in arrival order, and
 * setValue(0, ...) drops it.
 */
public class LabelArgument extends ItemListArgument {

    /** The list is the ArrayList that ItemListArgument makes. */
    @Override
    public ArrayList<DictionaryItem> getItems() {
        return (ArrayList<DictionaryItem>) this.items;
    }

    @Override
    public String toString() {
        return "LabelArgument{items=[" + this.items.size() + "]}";
    }
}
