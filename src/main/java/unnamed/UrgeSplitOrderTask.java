/*
 * Sends urge prints for the order items whose dish belongs to one category, identified by foodId.
 * shouldApplyFoods records the operation and checks that the category exists in dictionary list 3,
 * and stops with 10083 if it does not. For each plain or combo item, applyFoodItem then looks up
 * the dish, keeps only those whose commodity type equals foodId, and prints each match on its own.
 * resultCode starts at 10114 and becomes 0 once any item is printed. getSlotCount reports it.
 */
package unnamed;

import com.px.print.common.constant.PrintContext;
import com.px.print.common.constant.PrintType;
import com.px.print.common.constant.ReceiptType;

import java.util.List;

public class UrgeSplitOrderTask extends FoodApplier {
    public final OrderInfo6 table;
    public final String foodId;
    public final PrintContext2 session;
    public int resultCode;
    public final ModuleRegistry services;

    public UrgeSplitOrderTask(PrintContext2 session, String foodId, OrderInfo6 table, ServerOrder order, ModuleRegistry services) {
        super(order);
        this.table = table;
        this.foodId = foodId;
        this.session = session;
        this.services = services;
        // Stays 10114 unless at least one item matches and is printed.
        this.resultCode = 10114;
    }

    @Override
    public boolean shouldApplyFoods() {
        this.services.getOpModule().recordFullDetail(this.session, 11, "菜类催菜", this.table.getName(), super.item.getBillId());
        List<Category2> units = this.services.getDicModule().listItems(3);
        Category2 targetUnit = null;
        if (units != null) {
            for (int i = 0; i < units.size(); i++) {
                Category2 unit = units.get(i);
                // Keys are compared with equals on the dictionary side, so a null key in the list
                // would throw.
                if (unit.getKey().equals(this.foodId)) {
                    targetUnit = unit;
                    break;
                }
            }
        }
        if (targetUnit == null) {
            this.resultCode = 10083;
            return false;
        }
        return true;
    }

    @Override
    public void applyComboFood(ComboFood comboFood, int index, OrderDetail2 food) {
        applyFoodItem(comboFood, food);
    }

    @Override
    public void applyFood(int index, OrderDetail2 food) {
        applyFoodItem(null, food);
    }

    public final boolean applyFoodItem(ComboFood comboFood, OrderDetail2 food) {
        if (!UrgeFoodAllTask.isValidFood(food)) {
            return false;
        }
        // The item's food id is looked up with getItemByName.
        Dish foodUnit = this.services.getFoodModule().getItemByName(food.getFoodId());
        if (foodUnit == null) {
            return false;
        }
        if (!this.foodId.equals(foodUnit.getCommodityType())) {
            return false;
        }
        this.resultCode = 0;
        // Each matching item gets its own print job that holds only that item and its combo, which
        // is null for plain items.
        OrderDetail2[] foods = new OrderDetail2[]{food};
        ComboFood[] combos = new ComboFood[]{comboFood};
        // Uses printer id "0" when the session has no settings, and an empty user id when it has
        // no root node.
        String printerId = this.session.getSettings() == null ? "0" : this.session.getSettings().getDevId();
        PrintContext context = new PrintContext(PrintOrderBuilder.getDevType(this.session, super.item), printerId, PrintType.OREDER, super.item.getBillId());
        String userId = this.session.getRootNode() == null ? "" : this.session.getRootNode().getNumberId();
        this.services.getPrintServerModule().print(context, new ReceiptType[]{ReceiptType.ORDER_URGE_SPLIT}, PrintOrderBuilder.convertDishOrder(this.services, super.item, combos, foods, userId));
        return true;
    }

    @Override
    public int getSlotCount() {
        return this.resultCode;
    }
}
