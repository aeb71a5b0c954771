package unnamed;

/**
 * Changes the deposit and its memo on an open table (155/101, 修改押金), the deposit that opening
 * a table sets (TableOpenService.createOpenOrder).
 */
public class TableMemoService {

    /**
     * 10237 while the disk is full, 10080 for an unknown table, 10182 for a table locked by another
     * client, 10089 without an order, 10098 for a billed one, else 0. A deposit up to 0.001 removes
     * it; any other is printed on the deposit slip.
     */
    public static int setTableMemo(ModuleRegistry context, PrintContext2 session, String tableName, float deposit, String depositMemo) {
        if (context.getRuntimeModule().isActive()) {
            return 10237;
        }
        SqliteDbManager dbManager = context.getDbManager();
        String action = "修改押金";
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
            if (order.getFinishTime() > 0) {
                return 10098;
            }
            order.setDeposit(deposit > 0.001 ? new Deposit(deposit, depositMemo, Clock.now()) : null);
            context.getOrderModule().saveOrder(order);
            context.getOpModule().recordFullDetail(session, 59, action, tableName + ":" + deposit, order.getBillId());
            context.getEventModule().setPayData(5, table);
            if (deposit > 0.001) {
                TableOpenService.printDeposit(context, order.getDeposit(), table, order.getPeople(), session);
            }
            return 0;
        } finally {
            context.getTableModule().unLockWrite();
            context.getOrderModule().unLockWrite();
            dbManager.commitTransaction(action);
        }
    }
}
