/*
 * Walks an order's foods and combos, and handles each item whose detail id is listed in
 * comboNames. When removeMatched is set, the item is marked confirmed and then removed from the
 * order module; otherwise its confirmed flag is cleared. A matched combo also has its non-null
 * sub-foods handled here, and canApplyCombo returns false for it. resultCode starts at 10122 and
 * drops to 0 once anything matches, and getSlotCount reports it.
 */
package unnamed;

import com.px.print.PrintSession;

public class ComboPrintFilter extends FoodApplier {
    public final String[] comboNames;
    public final boolean removeMatched;
    public int resultCode;
    public final ModuleRegistry printDispatcher;

    public ComboPrintFilter(String[] names, ServerOrder order, boolean removeMatched, PrintSession printSession, ModuleRegistry printDispatcher) {
        super(order);
        this.resultCode = 10122;
        this.comboNames = names;
        this.removeMatched = removeMatched;
        this.printDispatcher = printDispatcher;
    }

    @Override
    public boolean canApplyCombo(int index, ComboFood combo) {
        // Combo keys carry a prefix: detail id 7 must appear as "combo7" in comboNames. Plain
        // foods and combo sub-foods are looked up by their bare detail id.
        if (ArrayUtils3.indexOfObject(this.comboNames, "combo" + combo.getDetailId()) >= 0) {
            if (this.removeMatched) {
                this.printDispatcher.getOrderModule().removeDetail(combo);
            }
            OrderDetail2[] foods = combo.getSubFoods();
            if (foods != null) {
                for (int i = 0; i < foods.length; i++) {
                    OrderDetail2 food = foods[i];
                    if (food != null) {
                        filterItem(combo, food);
                    }
                }
            }
            return false;
        }
        return true;
    }

    public final void filterItem(ComboFood combo, OrderDetail2 food) {
        if (this.removeMatched) {
            food.markConfirmed();
            this.printDispatcher.getOrderModule().removeDetail(food);
        } else if (food.isConfirmed()) {
            food.clearConfirmed();
        }
        // Any single match sets this to 0, and nothing here sets it back to 10122.
        this.resultCode = 0;
    }

    @Override
    public void applyFood(int index, OrderDetail2 food) {
        if (ArrayUtils3.indexOfObject(this.comboNames, food.getDetailId()) >= 0) {
            filterItem(null, food);
        }
    }

    @Override
    public void applyComboFood(ComboFood combo, int index, OrderDetail2 food) {
        if (ArrayUtils3.indexOfObject(this.comboNames, food.getDetailId()) >= 0) {
            filterItem(combo, food);
        }
    }

    @Override
    public int getSlotCount() {
        return this.resultCode;
    }
}
