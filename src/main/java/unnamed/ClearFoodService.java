/*
 * Empties the ordered dishes of a table's order and saves the emptied order. clearOrderedFoods
 * takes the table write lock and begins a database transaction. It then opens the table by name
 * and rejects orders that are not marked ordered. After that it records the operation, calls
 * clearFoods and passes the secondary result to the event module. clearFoods first passes each
 * food detail's negated quantity to the food module's advanceItem, then blanks the foods, combo
 * foods, bill argument and memos, shows the change, sends the pre-print cancel notice and saves
 * the order.
 */
package unnamed;

public class ClearFoodService {
    public static void clearFoods(ModuleRegistry registry, ServerOrder order) {
        AppLog.debugFormat("ServiceClearFood", "clear Food order=%s", order.toBase64WithVersion(24301));
        OrderDetail2[] allFoods = order.getAllFoods();
        if (allFoods != null) {
            StorageModule foodModule = registry.getFoodModule();
            for (int index = allFoods.length - 1; index >= 0; index--) {
                OrderDetail2 detail = allFoods[index];
                // Null slots and print-only details are skipped, so they never reach the food
                // module.
                if (!(detail == null || detail.isPrintDetail())) {
                    Dish item = foodModule.findItem(detail.getFoodId());
                    foodModule.advanceItem(item, -detail.getNum(), detail);
                }
            }
        }
        // Copied before any field is cleared, so the display callback gets both the old order and
        // the emptied one.
        ServerOrder previous = order.copy();
        order.setFoods(null);
        order.setComboFoods(null);
        order.setBillArg("");
        order.setBillArgVersion(0);
        order.getMemos().clear();
        registry.getOrderModule().getCallback().displayWithExtra("清空已点菜品", previous, order);
        OrderUtils2.notifyPrePrintCancel(registry, order);
        registry.getOrderModule().saveOrder(order);
    }

    public static int clearOrderedFoods(ModuleRegistry registry, PrintContext2 context, String tableName) {
        TableManager tableStore = registry.getTableModule();
        ResultPair result = new ResultPair();
        SqliteDbManager db = registry.getDbManager();
        tableStore.lockWrite();
        try {
            db.beginTransaction("清空已点菜品");
            int code = TableOpenChecks.openTableByName(registry, context, tableName, result);
            if (code != 0) {
                // Any nonzero code from opening the table is passed straight back to the caller;
                // the finally block still unlocks and commits.
                return code;
            }
            ServerOrder order = result.getPrimary();
            if (!order.isOrdered()) {
                // 10090 means the opened order has nothing ordered, so nothing is cleared or
                // recorded.
                return 10090;
            }
            registry.getOpModule().recordFullDetail(context, 54, "清空已点菜品", tableName, order.getBillId());
            clearFoods(registry, order);
            registry.getEventModule().setPayData(5, result.getSecondary());
            return 0;
        } finally {
            // Runs on every path, including early returns, so the lock is always released and the
            // transaction committed.
            tableStore.unLockWrite();
            db.commitTransaction("清空已点菜品");
        }
    }
}
