package unnamed;

import java.util.Arrays;

/**
 * Urges the food of a table's order (the older ServiceUrgeFood; OrderServiceModule's urge entries,
 * 155/21 and 155/131, call it under these names): the urged foods get option bit
 * 0x1000, the order is saved and announced, the urge slips are printed by
 * JoinTableService.checkTableAction and the kitchen display module is told. The order module is
 * locked before the table module and released in reverse; the transaction is committed in every
 * case.
 */
public class TableTransferService {

    public static final String TAG = "ServiceUrgeFood";

    /** Urges every food of the order on the named table: 10080 for an unknown table, 10089 without an order. */
    public static int transferTableWithCheck(ModuleRegistry context, PrintContext2 session, int type, String tableName, String urgeId) {
        User user = session.getRootNode();
        AppLog.verboseFormat(TAG, "%s urgeFoodByTable %s %d %s", user.getName(), tableName, type, urgeId);
        SqliteDbManager dbManager = context.getDbManager();
        String action = "催菜";
        context.getOrderModule().lockWrite();
        context.getTableModule().lockWrite();
        try {
            dbManager.beginTransaction(action);
            OrderInfo6 table = context.getTableModule().findItem(tableName);
            if (table == null) {
                return 10080;
            }
            ServerOrder order = table.getTable();
            if (order == null) {
                return 10089;
            }
            OrderDetail2[] allFoods = order.getAllFoods();
            int[] oldOptions = new int[allFoods.length];
            for (int i = 0; i < allFoods.length; i++) {
                oldOptions[i] = allFoods[i].getOption();
                allFoods[i].setOption(oldOptions[i] | 0x1000);
            }
            // The marks are saved only when the urge succeeds; otherwise the previous options are
            // restored.
            int ret = JoinTableService.checkTableAction(context, session, order, table, type, urgeId);
            if (ret == 0) {
                context.getOrderModule().saveOrder(order);
                context.getEventModule().setPayData(5, table);
                context.getCxtModule().addItemDetailed(order, 3, urgeId, type);
            } else {
                for (int i = 0; i < allFoods.length; i++) {
                    allFoods[i].setOption(oldOptions[i]);
                }
            }
            return ret;
        } finally {
            context.getTableModule().unLockWrite();
            context.getOrderModule().unLockWrite();
            dbManager.commitTransaction(action);
        }
    }

    /** Urges one detail (or, for an id "combo" + detail id, one combo) of a bill: 10097 when the bill or its table is not found. */
    public static int transferTable(ModuleRegistry context, PrintContext2 session, int type, String billId, String urgeId) {
        return transferTables(context, session, type, billId, new String[]{urgeId});
    }

    /**
     * Urges each id of a bill on its own; the first failing id's result is returned, an empty list
     * gives 0.
     */
    public static int transferTables(ModuleRegistry context, PrintContext2 session, int type, String billId, String[] urgeIds) {
        User user = session.getRootNode();
        AppLog.verboseFormat(TAG, "%s urgeFoodByBillId %s %d %s", user.getName(), billId, type, Arrays.toString(urgeIds));
        SqliteDbManager dbManager = context.getDbManager();
        String action = urgeIds.length > 1 ? "批量催菜" : "催菜";
        context.getOrderModule().lockWrite();
        context.getTableModule().lockWrite();
        try {
            dbManager.beginTransaction(action);
            ServerOrder order = context.getOrderModule().findByBillId(billId);
            if (order == null) {
                return 10097;
            }
            OrderInfo6 table = order.getTable();
            if (table == null) {
                table = context.getTableModule().getItem(order.getTableId());
            }
            if (table == null) {
                return 10097;
            }
            int ret = 0;
            for (String urgeId : urgeIds) {
                if (TextUtils2.isNotEmpty(urgeId) && urgeId.startsWith("combo")) {
                    ComboFood[] combos = order.getComboFoods();
                    int size = combos == null ? 0 : combos.length;
                    for (int i = 0; i < size; i++) {
                        if (urgeId.substring(5).equals(combos[i].getDetailId())) {
                            OrderDetail2[] details = combos[i].getSubFoods();
                            if (details != null) {
                                for (OrderDetail2 detail : details) {
                                    if (detail != null) {
                                        detail.setOption(detail.getOption() | 0x1000);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    OrderDetail2 food = order.findSingleOrderDetail(urgeId);
                    if (food != null) {
                        food.setOption(food.getOption() | 0x1000);
                    }
                }
                int r = urgeSaved(context, session, order, table, type, urgeId);
                if (ret == 0) {
                    ret = r;
                }
            }
            return ret;
        } finally {
            context.getTableModule().unLockWrite();
            context.getOrderModule().unLockWrite();
            dbManager.commitTransaction(action);
        }
    }

    /**
     * Saves and announces the marked order, then prints the urge slips; the marks stay saved even
     * when the urge itself returns an error.
     */
    public static int urgeSaved(ModuleRegistry context, PrintContext2 session, ServerOrder order, OrderInfo6 table, int type, String urgeId) {
        context.getOrderModule().saveOrder(order);
        context.getEventModule().setPayData(5, table);
        int ret = JoinTableService.checkTableAction(context, session, order, table, type, urgeId);
        if (ret == 0) {
            context.getCxtModule().addItemDetailed(order, 3, urgeId, type);
        }
        return ret;
    }
}
