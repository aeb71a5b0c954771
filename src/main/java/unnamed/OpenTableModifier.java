/*
 * Changes the head count and, optionally, the opener of an open table, and returns 0 on success or
 * an error code. The checks run in order: an unknown non-empty opener gives 10180, an unknown
 * table 10080, a table failing the print context filter 10182, and a state of 0 or less 10089.
 * Updates run under the store's write lock and a transaction.
 */
package unnamed;

import java.util.Arrays;

public class OpenTableModifier {

    public static int modifyOpenTable(ModuleRegistry context, PrintContext2 pua,
                                      String tableId, int people, String openerId) {
        User openerInfo = null;
        if (TextUtils2.isNotEmpty(openerId) && ((openerInfo = context.getEventFilter().findByKey(openerId)) == null)) {
            return 10180;
        }

        TableManager store = context.getTableModule();
        OrderInfo6 rawState = store.findItem(tableId);
        AppLog.verboseFormat("ServiceModifyTable",
                "%s modifyOpenTable %s %d %s",
                pua.getRootNode().getName(), tableId, people, openerId);
        if (rawState != null) {
            if (!rawState.matchesFilter(pua)) {
                return 10182;
            }

            SqliteDbManager mgr = context.getDbManager();
            store.lockWrite();
            try {
                mgr.beginTransaction("修改抬头");
                // This early return still passes through the finally block, which unlocks the
                // store and commits the transaction.
                if (rawState.getState() <= 0) {
                    return 10089;
                }

                ServerOrder table = rawState.getTable();
                if (table != null) {
                    // The copy is taken before any change, so the callback below receives both the
                    // old and the new state.
                    ServerOrder oldTable = table.copy();

                    context.getOpModule().recordFullDetail(pua, 59, "修改抬头", tableId, table.getBillId());

                    // Head counts below 1 are raised to 1, so 0 and -3 both store 1.
                    people = people < 1 ? 1 : people;
                    table.setPeople(people);
                    if (openerInfo != null) {
                        OrderRecord6 dish = table.getBaseOrder();
                        dish.setOpenerId(openerInfo.getNumberId());
                        dish.setOpenerName(openerInfo.getDisplayName());
                    }

                    context.getOrderModule().getCallback().displayWithExtra("修改抬头", oldTable, table);

                    context.getOrderModule().saveOrder(table);

                    context.getCxtModule().addItems(table,
                            Arrays.asList(context.getOrderModule().getActiveOrders()));
                }

                // Runs even when the table has no ServerOrder, and 0 is still returned in that
                // case.
                context.getEventModule().setPayData(5, rawState);
            } finally {
                store.unLockWrite();
                mgr.commitTransaction("修改抬头");
            }

            return 0;
        }

        return 10080;
    }
}
