/*
 * Prints an urge receipt for a single named dish on an order, driven by FoodApplier's callbacks. A
 * name prefixed with "combo" targets a whole combo by its name. Otherwise, each qualifying plain
 * or combo-member detail with that exact name is targeted. Every match prints an ORDER_URGE_SPLIT
 * receipt built from a one-element array and sets result to 0. The initial result therefore stays
 * visible through getSlotCount only when nothing matched.
 */
package unnamed;

import com.px.print.common.constant.PrintContext;
import com.px.print.common.constant.PrintType;
import com.px.print.common.constant.ReceiptType;

public class SingleDishUrgeHandler extends FoodApplier {
    public final boolean combo;
    public final String dishName;
    public final PrintContext2 posContext;
    public final ModuleRegistry moduleContext;
    public final OrderInfo6 table;
    /**
     * Reported by getSlotCount until some callback finds a match.
     */
    public int result = 10114;

    public SingleDishUrgeHandler(PrintContext2 posContext, String dishName, OrderInfo6 table, ServerOrder order, ModuleRegistry moduleContext) {
        super(order);
        this.table = table;
        this.posContext = posContext;
        this.moduleContext = moduleContext;
        // For example, "comboBeef" sets combo to true and dishName to "Beef", because the
        // five-character prefix is dropped.
        combo = dishName.startsWith("combo");
        this.dishName = combo ? dishName.substring(5) : dishName;
    }

    @Override
    public int getSlotCount() {
        return result;
    }

    @Override
    public boolean shouldApplyFoods() {
        // Records the urge under operation code 10 with the table name and bill id, then always
        // allows the foods to be applied.
        moduleContext.getOpModule().recordFullDetail(posContext, 10, "单项催菜", table.getName(),
                super.item.getBillId());
        return true;
    }

    @Override
    public boolean canApplyCombo(int orderNo, ComboFood comboFood) {
        if (combo && comboFood != null && dishName.equals(comboFood.getName())) {
            result = 0;
            ComboFood[] combos = {comboFood};
            // Falls back to device id "0" when there are no settings, and to an empty memo when
            // there is no root node.
            String devId = (posContext.getSettings() == null) ? "0" : posContext.getSettings().getDevId();
            PrintContext context = new PrintContext(PrintOrderBuilder.getDevType(posContext, super.item), devId, PrintType.OREDER, super.item.getBillId());
            String rootNodeMemo = (posContext.getRootNode() == null) ? "" : posContext.getRootNode().getMemo();
            moduleContext.getPrintServerModule()
                    .print(context, new ReceiptType[]{ReceiptType.ORDER_URGE_SPLIT},
                            PrintOrderBuilder.convertDishOrder(moduleContext, super.item, combos, null, rootNodeMemo));
            // Returns false only for the matched combo and true for every other combo.
            return false;
        }
        return true;
    }

    /**
     * Only plain-dish mode prints here. UrgeFoodAllTask.isValidFood decides which details qualify.
     */
    @Override
    public void applyFood(int orderNo, OrderDetail2 o) {
        // Runs only in plain-dish mode. A detail must pass isValidFood and have exactly the target
        // name, and each such detail prints separately.
        if (!combo && UrgeFoodAllTask.isValidFood(o)
                && dishName.equals(o.getName())) {
            result = 0;
            OrderDetail2[] foods = {o};
            String devId = (posContext.getSettings() == null) ? "0" : posContext.getSettings().getDevId();
            PrintContext context = new PrintContext(PrintOrderBuilder.getDevType(posContext, super.item), devId, PrintType.OREDER, super.item.getBillId());
            String rootNodeMemo = (posContext.getRootNode() == null) ? "" : posContext.getRootNode().getMemo();
            moduleContext.getPrintServerModule()
                    .print(context, new ReceiptType[]{ReceiptType.ORDER_URGE_SPLIT},
                            PrintOrderBuilder.convertDishOrder(moduleContext, super.item, null, foods, rootNodeMemo));
        }
    }

    /**
     * Compares the detail's name, so each qualifying combo detail that matches triggers its own
     * print call.
     */
    @Override
    public void applyComboFood(ComboFood comboFood, int i, OrderDetail2 o) {
        // Uses the same test as applyFood but for details inside combos, so a dish inside a combo
        // is matched by its own name.
        if (!combo && UrgeFoodAllTask.isValidFood(o)
                && dishName.equals(o.getName())) {
            result = 0;
            OrderDetail2[] foods = {o};
            String devId = (posContext.getSettings() == null) ? "0" : posContext.getSettings().getDevId();
            PrintContext context = new PrintContext(PrintOrderBuilder.getDevType(posContext, super.item), devId, PrintType.OREDER, super.item.getBillId());
            String rootNodeMemo = (posContext.getRootNode() == null) ? "" : posContext.getRootNode().getMemo();
            moduleContext.getPrintServerModule()
                    .print(context, new ReceiptType[]{ReceiptType.ORDER_URGE_SPLIT},
                            PrintOrderBuilder.convertDishOrder(moduleContext, super.item, null, foods, rootNodeMemo));
        }
    }

}
