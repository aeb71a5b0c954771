package unnamed;

import com.px.print.common.constant.PrintContext;
import com.px.print.common.constant.ReceiptType;
import com.px.print.template.OrderTemplate;
import com.px.print.common.constant.PrintType;

import java.util.ArrayList;
import java.util.List;

/**
 * Moves foods from one open table's order to another's (155/67, 转菜): by detail ids
 * (FoodMenuBuilder; a combo as "combo" + its detail id), or a quantity of one food (FoodAllocation,
 * which splits a larger line). Both orders are saved and announced and the moved foods are
 * printed on the food-transfer slips (ORDER_FOOD_TURN, PrintOrderBuilder.convertSwitchFoodOrder).
 */
public class PrintItemService {

    /** Moves the lines named by detailIds. */
    public static int printItemsArray(ModuleRegistry context, PrintContext2 session, String srcTableName, String destTableName, String[] detailIds) {
        return switchFoods(context, session, srcTableName, destTableName, detailIds, null, 0f);
    }

    /** Moves num of the food foodKey, single foods or combos alike (isSingle names which the client picked). */
    public static int printItemsFlag(ModuleRegistry context, PrintContext2 session, String srcTableName, String destTableName, String foodKey, float num, boolean isSingle) {
        AppLog.verboseFormat("ServiceSwitchFood", "switch %s x%s single=%s", foodKey, num, isSingle);
        return switchFoods(context, session, srcTableName, destTableName, null, foodKey, num);
    }

    /**
     * 10237 while the disk is full, 10146 for the same table, 10080 for an unknown table, 10182 for
     * a table locked by another client, 10089 when either table has no order, 10090 when the source
     * has no foods, 10098 when either is billed, 10008 when nothing matched, else 0.
     */
    public static int switchFoods(ModuleRegistry context, PrintContext2 session, String srcTableName, String destTableName, String[] detailIds, String foodKey, float num) {
        if (context.getRuntimeModule().isActive()) {
            return 10237;
        }
        if (srcTableName.equals(destTableName)) {
            return 10146;
        }
        SqliteDbManager dbManager = context.getDbManager();
        String action = "转菜";
        context.getOrderModule().lockWrite();
        context.getTableModule().lockWrite();
        try {
            dbManager.beginTransaction(action);
            OrderInfo6 srcTable = context.getTableModule().findItem(srcTableName);
            OrderInfo6 destTable = context.getTableModule().findItem(destTableName);
            if (srcTable == null || destTable == null) {
                return 10080;
            }
            if (!srcTable.matchesFilter(session) || !destTable.matchesFilter(session)) {
                return 10182;
            }
            ServerOrder src = srcTable.getTable();
            ServerOrder dest = destTable.getTable();
            if (src == null || dest == null) {
                return 10089;
            }
            if (!src.isOrdered()) {
                return 10090;
            }
            if (src.getFinishTime() > 0 || dest.getFinishTime() > 0) {
                return 10098;
            }
            OrderDetail2[] movedFoods;
            List<ComboFood> movedCombos;
            if (detailIds != null) {
                FoodMenuBuilder builder = new FoodMenuBuilder(detailIds, dest, src);
                builder.applyItemFoods();
                movedFoods = builder.getFoodArray();
                movedCombos = builder.combos;
            } else {
                FoodAllocation allocation = new FoodAllocation(context, foodKey, num, dest, src);
                allocation.applyItemFoods();
                movedFoods = allocation.getFoodArray();
                movedCombos = allocation.usedCombos;
            }
            boolean noCombos = movedCombos == null || movedCombos.isEmpty();
            if ((movedFoods == null || movedFoods.length == 0) && noCombos) {
                return 10008;
            }
            // a table opened without dishes holds an order once dishes come to it, as one ordered there
            if (!dest.isOrdered()) {
                dest.addOrderCount();
                destTable.setState(2);
            }
            // both bills are priced again with their new dishes, as the other dish services do
            RouteHelper.route(context, src);
            RouteHelper.route(context, dest);
            context.getOrderModule().saveOrder(src);
            context.getOrderModule().saveOrder(dest);
            context.getOpModule().recordFullDetail(session, 59, action, srcTableName + "->" + destTableName, src.getBillId());
            context.getEventModule().setPayData(5, srcTable);
            context.getEventModule().setPayData(5, destTable);

            // The slips show the moved single foods together, and each moved combo on its own,
            // with the old and the new table.
            List<OrderDetail2> singles = new ArrayList<>();
            for (int i = 0; movedFoods != null && i < movedFoods.length; i++) {
                boolean inCombo = false;
                for (int j = 0; !noCombos && j < movedCombos.size() && !inCombo; j++) {
                    inCombo = ArrayUtils3.indexOfObject(movedCombos.get(j).getSubFoods(), movedFoods[i]) >= 0;
                }
                if (!inCombo) {
                    singles.add(movedFoods[i]);
                }
            }
            String operatorName = session.getRootNode() == null ? "" : session.getRootNode().getDisplayName();
            if (!singles.isEmpty()) {
                printSlip(context, session, dest, PrintOrderBuilder.convertSwitchFoodOrder(singles.toArray(new OrderDetail2[singles.size()]),
                        operatorName, srcTable, destTable, dest, null, null));
            }
            for (int j = 0; !noCombos && j < movedCombos.size(); j++) {
                ComboFood combo = movedCombos.get(j);
                printSlip(context, session, dest, PrintOrderBuilder.convertSwitchFoodOrder(combo.getSubFoods(),
                        operatorName, srcTable, destTable, dest, "combo" + combo.getDetailId(), combo));
            }
            return 0;
        } finally {
            context.getTableModule().unLockWrite();
            context.getOrderModule().unLockWrite();
            dbManager.commitTransaction(action);
        }
    }

    public static void printSlip(ModuleRegistry context, PrintContext2 session, ServerOrder order, OrderTemplate template) {
        DevUser dev = session.getSettings();
        int err = context.getPrintServerModule().print(new PrintContext(PrintOrderBuilder.getDevType(session, order), dev != null ? dev.getDevId() : "0", PrintType.OREDER, order.getBillId()),
                new ReceiptType[]{ReceiptType.ORDER_FOOD_TURN}, template);
        AppLog.debugFormat("ServiceSwitchFood", "food switch print over, err = %d", err);
    }
}
