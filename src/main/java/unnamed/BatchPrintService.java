package unnamed;

import com.px.print.common.constant.PrintContext;
import com.px.print.common.constant.PrintType;
import com.px.print.common.constant.ReceiptType;

import java.util.ArrayList;

/**
 * Holds foods of an open table back (等叫) or calls them up to the kitchen (叫起), 155/91; the
 * single-table form of JoinTableService's joined-table call-up. The ids are detail ids, "combo" +
 * a combo's detail id for a whole combo, or "all" alone for the whole order. A held food carries
 * option bit 1 (markConfirmed); calling it up clears the bit and sets the called-up bit 0x2000
 * (markAdjusted). Called-up foods are printed on the call-up slips (ORDER_SERVING_MERGE and
 * ORDER_SERVING_SPLIT) and the kitchen display is told the new state (1 held, 2 called up).
 */
public class BatchPrintService {

    /**
     * 10008 without ids, 10237 while the disk is full, 10080 for an unknown table, 10182 for a
     * table locked by another client, 10089 without an order, 10090 for an order without foods,
     * 10098 for a billed one, 10116 when no food changed, else 0.
     */
    public static int printItems(ModuleRegistry context, PrintContext2 session, String tableName, boolean wait, String[] ids) {
        if (ids == null || ids.length < 1) {
            return 10008;
        }
        if (context.getRuntimeModule().isActive()) {
            return 10237;
        }
        SqliteDbManager dbManager = context.getDbManager();
        String action = wait ? "等叫" : "叫起";
        context.getOrderModule().lockWrite();
        context.getTableModule().lockWrite();
        try {
            dbManager.beginTransaction(action);
            OrderInfo6 table = context.getTableModule().findItem(tableName);
            if (table == null) {
                return 10080;
            }
            if (!table.matchesFilter(session)) {
                return 10182;
            }
            ServerOrder order = table.getTable();
            if (order == null) {
                return 10089;
            }
            if (!order.isOrdered()) {
                return 10090;
            }
            if (order.getFinishTime() > 0) {
                return 10098;
            }
            boolean all = ids.length == 1 && "all".equals(ids[0]);
            ArrayList<OrderDetail2> changedFoods = new ArrayList<>();
            ArrayList<ComboFood> changedCombos = new ArrayList<>();
            ArrayList<String> changedIds = new ArrayList<>();
            OrderDetail2[] foods = order.getFoods();
            for (int i = 0; foods != null && i < foods.length; i++) {
                if ((all || ArrayUtils3.indexOfObject(ids, foods[i].getDetailId()) >= 0) && setWait(foods[i], wait)) {
                    changedFoods.add(foods[i]);
                    changedIds.add(foods[i].getDetailId());
                }
            }
            ComboFood[] combos = order.getComboFoods();
            for (int i = 0; combos != null && i < combos.length; i++) {
                if (all || ArrayUtils3.indexOfObject(ids, "combo" + combos[i].getDetailId()) >= 0) {
                    boolean changed = false;
                    OrderDetail2[] items = combos[i].getSubFoods();
                    for (int j = 0; items != null && j < items.length; j++) {
                        if (setWait(items[j], wait)) {
                            changed = true;
                            changedIds.add(items[j].getDetailId());
                        }
                    }
                    if (changed) {
                        setWait(combos[i], wait);
                        changedCombos.add(combos[i]);
                    }
                }
            }
            if (changedIds.isEmpty()) {
                return 10116;
            }
            context.getOrderModule().saveOrder(order);
            context.getOpModule().recordFullDetail(session, 46, action, tableName, order.getBillId());
            context.getEventModule().setPayData(5, table);
            context.getCxtModule().addItemTags(order, changedIds.toArray(new String[changedIds.size()]), wait ? 1 : 2);
            if (!wait) {
                OrderDetail2[] calledFoods = changedFoods.toArray(new OrderDetail2[changedFoods.size()]);
                ComboFood[] calledCombos = changedCombos.toArray(new ComboFood[changedCombos.size()]);
                DevUser dev = session.getSettings();
                PrintContext printContext = new PrintContext(PrintOrderBuilder.getDevType(session, order), dev != null ? dev.getDevId() : "0", PrintType.OREDER, order.getBillId());
                context.getPrintServerModule().print(printContext, new ReceiptType[]{ReceiptType.ORDER_SERVING_MERGE},
                        PrintOrderBuilder.convertKitchenWholeOrder(context, order, true, calledFoods, calledCombos));
                context.getPrintServerModule().print(printContext, new ReceiptType[]{ReceiptType.ORDER_SERVING_SPLIT},
                        PrintOrderBuilder.convertKitchenSplitOrder(context, order, true, calledFoods, calledCombos));
            }
            return 0;
        } finally {
            context.getTableModule().unLockWrite();
            context.getOrderModule().unLockWrite();
            dbManager.commitTransaction(action);
        }
    }

    /** Holds the food back, or calls a held one up; true when it changed. Refunded foods stay. */
    public static boolean setWait(OrderDetail2 food, boolean wait) {
        if (food.isRefund()) {
            return false;
        }
        if (wait) {
            if (food.isConfirmed()) {
                return false;
            }
            food.markConfirmed();
            return true;
        }
        if (!food.isConfirmed()) {
            return false;
        }
        food.clearConfirmed();
        food.markAdjusted();
        return true;
    }
}
