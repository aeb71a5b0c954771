/*
 * Acts as a visitor over the original order's combos and foods. Each matching entry is consumed
 * against remaining: it is taken whole if it fits, and split through OrderUtils2 if it does not.
 * Entries that do not match are collected as unused. Split-off parts are registered with the order
 * module. onApplied then rewrites the original's list with the unused entries and appends the kept
 * ones to target. Anything at or below 0.001 counts as used up, so float leftovers stop the
 * matching.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Moves up to `remaining` units of the line foodId names (a detail id, or "combo" + a combo's
 * detail id, as the till sends the dish's key) from the original order into target. An entry
 * holding more than is needed is split.
 */
public class FoodAllocation extends FoodApplier {
    public final ModuleRegistry container;
    public final String foodId;
    public final ServerOrder target;
    /**
     * Foods moved to target, whether whole foods, split-off parts or the sub-foods of taken
     * combos.
     */
    public final ArrayList<OrderDetail2> keptFoods = new ArrayList<>();
    public ArrayList<OrderDetail2> unusedFoods;
    public ArrayList<ComboFood> usedCombos;
    public ArrayList<ComboFood> unusedCombos;
    public float remaining;
    public OrderDetail2[] foodArray;

    public FoodAllocation(ModuleRegistry container, String foodId, float remaining, ServerOrder target, ServerOrder original) {
        super(original);
        this.container = container;
        this.foodId = foodId;
        this.remaining = remaining;
        this.target = target;
    }

    @Override
    public boolean canApplyCombos(ComboFood[] combos) {
        // canApplyCombo adds to both combo lists, so they must exist before it runs. They are
        // created only when combos exist and some amount is still wanted.
        if (combos != null && this.remaining > 0.001) {
            this.usedCombos = new ArrayList<>();
            this.unusedCombos = new ArrayList<>();
            return true;
        }

        return false;
    }

    @Override
    public boolean canApplyFoods(OrderDetail2[] foods) {
        if (foods != null) {
            // Created even when nothing remains, because applyFood still collects every
            // non-matching food into it.
            this.unusedFoods = new ArrayList<>(foods.length);
        }

        // Returns true while more than 0.001 units are still wanted.
        return this.remaining > 0.001;
    }

    /**
     * Null arrays add nothing.
     */
    public final void addKeptFoods(OrderDetail2[] f) {
        if (f != null) {
            for (int i = 0; i < f.length; i++) {
                this.keptFoods.add(f[i]);
            }
        }
    }

    @Override
    public boolean canApplyCombo(int index, ComboFood combo) {
        // Combos match on "combo" plus the detail id, so detail id 42 matches foodId "combo42".
        if (this.remaining > 0.001f && combo != null && this.foodId.equals("combo" + combo.getDetailId())) {
            // Example: with remaining 3, a combo of num 2 is taken whole and remaining drops to 1.
            // A combo of num 5 instead has a 3-unit sub-combo split off and moved, the combo
            // itself stays with the original, and remaining becomes 0.
            if (combo.getNum() <= this.remaining) {
                this.remaining -= combo.getNum();
                this.usedCombos.add(combo);
                this.addKeptFoods(combo.getSubFoods());
            } else {
                final ComboFood sub = OrderUtils2.splitGroup(combo, this.remaining);
                final OrderDetail2[] childFoods = sub.getSubFoods();
                if (childFoods != null && childFoods.length > 0) {
                    this.addKeptFoods(childFoods);
                    // The new child details are registered with the order module, and the
                    // sub-combo takes the first child's detail id.
                    this.container.getOrderModule().addDetails(childFoods);
                    sub.setDetailId(childFoods[0].getDetailId());
                }

                this.unusedCombos.add(combo);
                this.usedCombos.add(sub);
                this.remaining = 0.0f;
            }
        } else {
            this.unusedCombos.add(combo);
        }

        // Returns false in every branch.
        return false;
    }

    @Override
    public void applyFood(int ordinal, OrderDetail2 food) {
        if (this.remaining > 0.001f && food != null && this.foodId.equals(food.getDetailId())) {
            if (food.getNum() <= this.remaining) {
                this.remaining -= food.getNum();
                this.keptFoods.add(food);
            } else {
                // Example: a food of num 5 with remaining 2 yields a new 2-unit detail. That
                // detail is registered and moved to target, and the original food stays in the
                // unused list.
                final OrderDetail2 newFood = OrderUtils2.splitItem(food, this.remaining);
                final OrderDetail2[] foods = {newFood};
                this.container.getOrderModule().addDetails(foods);

                this.unusedFoods.add(food);
                this.keptFoods.add(newFood);
                this.remaining = 0.0f;
            }
        } else {
            this.unusedFoods.add(food);
        }
    }

    /**
     * Null until onApplied builds it from keptFoods.
     */
    public OrderDetail2[] getFoodArray() {
        return this.foodArray;
    }

    @Override
    public void onApplied() {
        // When no combo was taken (usedCombos is null or empty), only foods are moved.
        // Otherwise only combos are moved.
        this.foodArray = this.keptFoods.toArray(new OrderDetail2[this.keptFoods.size()]);
        if (this.usedCombos == null || (this.usedCombos.isEmpty() && this.unusedFoods != null)) {
            super.item.setFoods(this.unusedFoods.toArray(new OrderDetail2[this.unusedFoods.size()]));
            this.target.addFoods(this.foodArray);
        } else {
            super.item.setComboFoods(this.unusedCombos.toArray(new ComboFood[this.unusedCombos.size()]));
            this.target.addCombos(this.usedCombos.toArray(new ComboFood[this.usedCombos.size()]));
        }
    }
}
