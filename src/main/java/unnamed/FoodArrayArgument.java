/*
 * Argument that holds a list of food arguments at position 0. setValue(0, ...) installs or resets
 * the list, setChild(0, ...) appends to it, and get(0) or getFoods() returns it.
 */
package unnamed;

import java.util.ArrayList;

public class FoodArrayArgument extends BooleanDataBase {
    public ArrayList<FoodArgument> foods = new ArrayList<>();

    @Override
    public void setValue(int position, Object arg) {
        switch (position) {
            case 0:
                // Position 0 takes a list from arg, or starts an empty list for setChild(0, ...).
                if (arg instanceof ArrayList) {
                    // The cast is unchecked and the list is stored as given, so later setChild
                    // calls add to the caller's own list.
                    foods = (ArrayList<FoodArgument>) arg;
                } else {
                    foods = new ArrayList<>();
                }
                break;
        }
    }

    @Override
    public Object get(int position) {
        switch (position) {
            case 0:
                return foods;

            default:
                return null;
        }
    }

    @Override
    public String toString() {
        return "FoodArrayArgument{" +
                "foods=[" + foods.size() + "]" +
                '}';
    }

    public ArrayList<FoodArgument> getFoods() {
        return foods;
    }

    @Override
    public void setChild(int position, Argument argument) {
        if (position == 0) {
            // A non-FoodArgument throws ClassCastException here; any position other than 0 is
            // ignored.
            foods.add((FoodArgument) argument);
        }
    }
}
