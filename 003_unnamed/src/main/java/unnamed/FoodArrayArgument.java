package unnamed;

import java.util.ArrayList;

public class FoodArrayArgument extends BooleanDataBase {
    public ArrayList<FoodArgument> foods = new ArrayList<>();

    @Override
    public void setValue(int position, Object arg) {
        switch (position) {
            case 0:
                // Position 0 discards the list and ignores arg. After that, setChild(0, ...) and
                // toString would hit a null list.
                foods = null;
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
            // The argument must be a FoodArgument, or the cast throws ClassCastException.
            foods.add((FoodArgument) argument);
        }
    }
}
