package unnamed;

import java.util.ArrayList;

/**
 * Pad reply model 23: the set meals (or, for the cooking pad, their categories and prices). Only index 0 is used: get gives the list, setChild appends to it in arrival order, and
 * setValue(0, ...) drops it.
 */
public class CellArgument extends ItemListArgument {

    /** The list is the ArrayList that ItemListArgument makes. */
    @Override
    public ArrayList<DictionaryItem> getItems() {
        return (ArrayList<DictionaryItem>) this.items;
    }

    @Override
    public String toString() {
        return "CellArgument{items=[" + this.items.size() + "]}";
    }
}
