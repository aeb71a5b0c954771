/*
 * A FoodApplier whose hooks print urge slips. shouldApplyFoods logs the urge and lets the pass go
 * on, canApplyCombo handles combo mode, and applyComboFood and applyFood handle food mode for sub
 * foods and loose foods. Each print builds an OREDER print context from the operator's device
 * type, the device id and the bill id, then sends an ORDER_URGE_SPLIT receipt built by
 * PrintOrderBuilder.convertDishOrder.
 */
package unnamed;

import com.px.print.common.constant.PrintContext;
import com.px.print.common.constant.PrintType;
import com.px.print.common.constant.ReceiptType;

/**
 * Prints a split urge slip for one dish or one combo of the order. A "combo" prefix on str selects
 * combo mode and is stripped; str is matched as an order line's detail id. Each match prints its own
 * slip. getSlotCount returns 10114 until something prints, then 0.
 */
public class SingleDishUrgeTask extends FoodApplier {
    /**
     * Starts at 10114 and is set to 0 by any print, and is never set back, so one match is enough
     * to return 0.
     */
    public int printedFlag = 10114;
    public final OrderInfo6 dish;
    public final PrintContext2 operator;
    public final ModuleRegistry context;
    public final boolean comboMode;
    public final String dishName;

    public SingleDishUrgeTask(PrintContext2 operator, String str, OrderInfo6 dish, ServerOrder order, ModuleRegistry context) {
        super(order);
        this.dish = dish;
        this.operator = operator;
        this.context = context;
        this.comboMode = str.startsWith("combo");
        // "combo" is five characters: "combo7" gives "7", and a plain "7" stays "7".
        this.dishName = this.comboMode ? str.substring(5) : str;
    }

    @Override
    public boolean shouldApplyFoods() {
        // Op code 10 is logged with the dish's name and the order's bill id, and the method
        // returns true so the pass proceeds.
        this.context.getOpModule().recordFullDetail(this.operator, 10, "单项催菜", this.dish.getName(), super.item.getBillId());
        return true;
    }

    @Override
    public void applyComboFood(ComboFood comboFood, int i, OrderDetail2 food) {
        // In food mode, dishes inside combos are matched by detail id too.
        if (!comboMode && UrgeFoodAllTask.isValidFood(food)) {
            if (dishName.equals(food.getDetailId())) {
                printedFlag = 0;
                OrderDetail2[] orderDetail2Arr = new OrderDetail2[]{food};
                ComboFood[] comboFoodArr = new ComboFood[]{comboFood};
                // The device id defaults to "0" when there are no settings, and the display name
                // to an empty string when there is no root node.
                String devId = operator.getSettings() == null ? "0" : operator.getSettings().getDevId();
                PrintContext printContext = new PrintContext(PrintOrderBuilder.getDevType(operator, super.item), devId, PrintType.OREDER, super.item.getBillId());
                String displayName = operator.getRootNode() == null ? "" : operator.getRootNode().getDisplayName();
                context.getPrintServerModule().print(printContext, new ReceiptType[]{ReceiptType.ORDER_URGE_SPLIT}, PrintOrderBuilder.convertDishOrder(context, super.item, comboFoodArr, orderDetail2Arr, displayName));
            }
        }
    }

    @Override
    public boolean canApplyCombo(int i, ComboFood comboFood) {
        // Returns true in food mode, for a null combo or for a non-matching id; it returns false
        // only after printing a matched combo.
        if (!comboMode || comboFood == null || !dishName.equals(comboFood.getDetailId())) {
            return true;
        }
        printedFlag = 0;
        ComboFood[] comboFoodArr = new ComboFood[]{comboFood};
        String devId = operator.getSettings() == null ? "0" : operator.getSettings().getDevId();
        PrintContext printContext = new PrintContext(PrintOrderBuilder.getDevType(operator, super.item), devId, PrintType.OREDER, super.item.getBillId());
        String displayName = operator.getRootNode() == null ? "" : operator.getRootNode().getDisplayName();
        // Passes only the matched combo, with a null detail array.
        context.getPrintServerModule().print(printContext, new ReceiptType[]{ReceiptType.ORDER_URGE_SPLIT}, PrintOrderBuilder.convertDishOrder(context, super.item, comboFoodArr, null, displayName));
        return false;
    }

    @Override
    public void applyFood(int i, OrderDetail2 food) {
        // Only valid foods whose detail id equals dishName print, and combo mode never prints
        // here.
        if (!comboMode && UrgeFoodAllTask.isValidFood(food) && dishName.equals(food.getDetailId())) {
            printedFlag = 0;
            OrderDetail2[] orderDetail2Arr = new OrderDetail2[]{food};
            String devId = operator.getSettings() == null ? "0" : operator.getSettings().getDevId();
            PrintContext printContext = new PrintContext(PrintOrderBuilder.getDevType(operator, super.item), devId, PrintType.OREDER, super.item.getBillId());
            String displayName = operator.getRootNode() == null ? "" : operator.getRootNode().getDisplayName();
            context.getPrintServerModule().print(printContext, new ReceiptType[]{ReceiptType.ORDER_URGE_SPLIT}, PrintOrderBuilder.convertDishOrder(context, super.item, null, orderDetail2Arr, displayName));
        }
    }

    @Override
    public int getSlotCount() {
        return printedFlag;
    }
}
