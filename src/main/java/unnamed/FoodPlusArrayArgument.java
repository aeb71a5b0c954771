package unnamed;

import java.util.ArrayList;

/**
 * Pad reply model 19 in debug mode: every dish with its prices, units and practices. Only index 0 is used: get gives the list, setChild appends to it in arrival order, and
 * setValue(0, ...) takes the list given, or starts an empty one.
 */
public class FoodPlusArrayArgument extends BooleanDataBase {
    public ArrayList<FoodPlusArgument> foods = new ArrayList<FoodPlusArgument>();

    @Override
    public void setValue(int index, Object value) {
        if (index == 0) {
            this.foods = value instanceof ArrayList ? (ArrayList<FoodPlusArgument>) value : new ArrayList<FoodPlusArgument>();
        }
    }

    @Override
    public Object get(int index) {
        if (index != 0) {
            return null;
        }
        return this.foods;
    }

    @Override
    public String toString() {
        return "FoodPlusArrayArgument{foods=[" + this.foods.size() + "]}";
    }

    public ArrayList<FoodPlusArgument> getFoods() {
        return this.foods;
    }

    @Override
    public void setChild(int index, Argument argument) {
        if (index == 0) {
            this.foods.add((FoodPlusArgument) argument);
        }
    }
}
