package unnamed;

import com.px.print.common.constant.PrintContext;
import com.px.print.common.constant.PrintType;
import com.px.print.common.constant.ReceiptType;
import com.px.print.template.OrderTemplate;

import java.util.List;

/**
 * Prints an ORDER_URGE_SPLIT receipt for each combo or dish whose food id equals foodId.
 */
public class UrgeSplitPrinter extends FoodApplier {
    public final OrderInfo6 bill;
    public final String foodId;

    public int resultTag;
    public final PrintContext2 session;
    public final ModuleRegistry printService;

    public UrgeSplitPrinter(PrintContext2 session, String foodId, OrderInfo6 bill, ServerOrder item, ModuleRegistry printService) {
        super(item);
        this.bill = bill;
        this.foodId = foodId;
        this.session = session;
        this.printService = printService;
        // Stays 10114 until a matching combo or dish is printed, which sets it to 0; getSlotCount
        // reports it.
        resultTag = 10114;
    }

    @Override
    public int getSlotCount() {
        return resultTag;
    }

    @Override
    public void applyComboFood(ComboFood parent, int comboIndex, OrderDetail2 dish) {
        boolean validDish = UrgeFoodAllTask.isValidFood(dish);
        // Only a dish that passes UrgeFoodAllTask.isValidFood and matches foodId is printed, and it is printed
        // together with its parent combo.
        if (validDish && foodId.equals(dish.getFoodId())) {
            resultTag = 0;
            OrderDetail2[] mjs = new OrderDetail2[]{dish};
            ComboFood[] ogs = new ComboFood[]{parent};
            // With no settings the device id falls back to "0"; with no root node the display name
            // below is empty.
            String str = session.getSettings() == null ? "0" : session.getSettings().getDevId();
            PrintContext context = new PrintContext(PrintOrderBuilder.getDevType(session, item), str, PrintType.OREDER, item.getBillId());
            String str1 = session.getRootNode() == null ? "" : session.getRootNode().getDisplayName();
            OrderTemplate print = PrintOrderBuilder.convertDishOrder(printService, item, ogs, mjs, str1);
            printService.getPrintServerModule().print(context, new ReceiptType[]{ReceiptType.ORDER_URGE_SPLIT}, print);
        }
    }

    @Override
    public boolean canApplyCombo(int comboIndex, ComboFood parent) {
        // A matching combo is printed on its own, with no dishes, and false is returned; any other
        // combo, including null, returns true.
        if (parent != null && foodId.equals(parent.getFoodId())) {
            resultTag = 0;
            ComboFood[] ogs = new ComboFood[]{parent};
            String str = session.getSettings() == null ? "0" : session.getSettings().getDevId();
            PrintContext context = new PrintContext(PrintOrderBuilder.getDevType(session, item), str, PrintType.OREDER, item.getBillId());
            String str1 = session.getRootNode() == null ? "" : session.getRootNode().getDisplayName();
            OrderTemplate print = PrintOrderBuilder.convertDishOrder(printService, item, ogs, null, str1);
            printService.getPrintServerModule().print(context, new ReceiptType[]{ReceiptType.ORDER_URGE_SPLIT}, print);
            return false;
        }
        return true;
    }

    @Override
    public void applyFood(int index, OrderDetail2 dish) {
        boolean validDish = UrgeFoodAllTask.isValidFood(dish);
        if (validDish && foodId.equals(dish.getFoodId())) {
            resultTag = 0;
            OrderDetail2[] mjs = new OrderDetail2[]{dish};
            String str = session.getSettings() == null ? "0" : session.getSettings().getDevId();

            PrintContext context = new PrintContext(PrintOrderBuilder.getDevType(session, item), str, PrintType.OREDER, item.getBillId());
            String str1 = session.getRootNode() == null ? "" : session.getRootNode().getDisplayName();
            // A plain dish is printed with no combo array.
            OrderTemplate print = PrintOrderBuilder.convertDishOrder(printService, item, null, mjs, str1);
            printService.getPrintServerModule().print(context, new ReceiptType[]{ReceiptType.ORDER_URGE_SPLIT}, print);
        }
    }

    @Override
    public boolean shouldApplyFoods() {
        // Always returns true after sending the prompt.
        printService.getOpModule().recordFullDetail(session, 10, "单品催菜", bill.getName(), item.getBillId());
        return true;
    }
}
