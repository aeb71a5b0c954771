/*
 * Splits an order's foods and combos between the wrapped item and a target order, by whether each
 * line's detail id appears in keys. The per-item hooks add to lists that only the canApply hooks
 * create, so those hooks must run first. onApplied then moves matched lines to target and leaves
 * the rest on the wrapped item.
 */
package unnamed;

import java.util.ArrayList;

public class FoodMenuBuilder extends FoodApplier {

    public ArrayList<OrderDetail2> otherFoods;
    public ArrayList<ComboFood> otherCombos;
    public final ArrayList<OrderDetail2> matchedFoods = new ArrayList<>();
    public final String[] keys;

    public ArrayList<ComboFood> combos;
    public final ServerOrder target;

    public OrderDetail2[] foodArray;

    public FoodMenuBuilder(String[] keys, ServerOrder target, ServerOrder item) {
        super(item);
        this.keys = keys;
        this.target = target;

    }

    @Override
    public boolean canApplyCombos(ComboFood[] combos) {
        if (combos != null) {
            this.combos = new ArrayList<>();
            otherCombos = new ArrayList<>();
            return true;
        }
        return false;

    }

    @Override
    public boolean canApplyFoods(OrderDetail2[] foods) {
        if (foods != null) {
            otherFoods = new ArrayList<>(foods.length);
            return true;
        }
        return false;
    }

    public final void addMatchedFoods(OrderDetail2[] foods) {
        if (foods != null) {
            for (int i = 0; i < foods.length; i++) {
                this.matchedFoods.add(foods[i]);
            }
        }
    }

    @Override
    public boolean canApplyCombo(int pos, ComboFood combo) {
        // Combos are matched with a "combo" prefix, so detail id 5 must appear in keys as
        // "combo5"; the method returns false whether or not the combo matched.
        if (ArrayUtils3.indexOfObject(keys, "combo" + combo.getDetailId()) >= 0) {
            combos.add(combo);
        } else {
            otherCombos.add(combo);
        }
        return false;
    }

    @Override
    public void applyFood(int pos, OrderDetail2 food) {
        if (ArrayUtils3.indexOfObject(keys, food.getDetailId()) >= 0) {
            matchedFoods.add(food);
        } else {
            otherFoods.add(food);
        }
    }

    public OrderDetail2[] getFoodArray() {
        return foodArray;
    }

    @Override
    public void onApplied() {
        // The wrapped item's foods are replaced only when something matched; with no match it
        // keeps its original foods and otherFoods is unused.
        if (this.matchedFoods.size() > 0) {
            foodArray = matchedFoods.toArray(new OrderDetail2[matchedFoods.size()]);
            target.addFoods(foodArray);
            this.item.setFoods(otherFoods.toArray(new OrderDetail2[otherFoods.size()]));
        }
        if (combos != null && combos.size() > 0) {
            item.setComboFoods(otherCombos.toArray(new ComboFood[otherCombos.size()]));
            target.addCombos(combos.toArray(new ComboFood[combos.size()]));
            // Sub-foods of moved combos are appended after target.addFoods has run, so they appear
            // in foodArray but are not passed to target.addFoods.
            for (int i = 0; i < combos.size(); i++) {
                addMatchedFoods(combos.get(i).getSubFoods());
                foodArray = matchedFoods.toArray(new OrderDetail2[matchedFoods.size()]);
            }
        }
    }
}
