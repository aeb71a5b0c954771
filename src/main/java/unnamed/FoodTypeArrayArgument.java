/*
 * Holds a list of DictionaryItem values behind the index-based get, setValue and setChild calls of
 * BooleanDataBase, with index 0 as its only slot. setValue(0, ...) replaces the list and
 * setChild(0, ...) appends to whichever list is current.
 */
package unnamed;

import java.util.ArrayList;

public class FoodTypeArrayArgument extends BooleanDataBase {

    public FoodTypeArrayArgument() {
        super();
        this.foodTypes = new ArrayList<DictionaryItem>();
    }

    public ArrayList<DictionaryItem> foodTypes;

    @Override
    public Object get(int index) {
        switch (index) {
            case 0:
                return foodTypes;
        }
        // Any index other than 0 yields null.
        return null;
    }

    @Override
    public void setValue(int index, Object value) {
        // Index 0 takes a list from value, or starts an empty list for setChild(0, ...).
        switch (index) {
            case 0: {
                this.foodTypes = value instanceof ArrayList ? (ArrayList<DictionaryItem>) value : new ArrayList<DictionaryItem>();
            }
        }
    }

    @Override
    public void setChild(int index, Argument child) {
        switch (index) {
            case 0:
                // The cast throws ClassCastException for a child that is not a DictionaryItem;
                // other indexes are ignored.
                this.foodTypes.add((DictionaryItem) child);
                break;
        }
    }

    @Override
    public String toString() {
        // Shows only the item count, e.g. dics=[3] for three items.
        return "FoodTypeArrayArgument{" +
                "dics=" + "[" + this.foodTypes.size() + "]" + "}";
    }

    /**
     * Returns the live list, so caller changes show in later get(0) calls.
     */
    public ArrayList<DictionaryItem> getFoodTypes() {
        return foodTypes;
    }
}
